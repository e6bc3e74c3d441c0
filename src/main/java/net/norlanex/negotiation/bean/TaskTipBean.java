/*
 * Holds one home-page task tip as strings filled by setters. The flag fields are not turned into
 * booleans, so callers compare them with "1" and treat any other value as unset, including null
 * from a field that was never set.
 */
package net.norlanex.negotiation.bean;

/**
 * Task tip on the home page. The has* and is* flags hold "1" when set.
 */
public class TaskTipBean {
	/**
	 * Kept as the text it was set with. No date format is enforced.
	 */
	private String date;
	/**
	 * Any value other than "1", such as "0", "" or null, leaves this flag unset.
	 */
	private String hasauthor;
	private String haspic;
	private String hasusers;
	private String hasvoice;
	private String isrecord;
	private String isremind;
	private String issystem;
	private String name;
	private String title;

	public String getDate() {
		return date;
	}

	public String getHasauthor() {
		return hasauthor;
	}

	public String getHaspic() {
		return haspic;
	}

	public String getHasusers() {
		return hasusers;
	}

	public String getHasvoice() {
		return hasvoice;
	}

	public String getIsrecord() {
		return isrecord;
	}

	public String getIsremind() {
		return isremind;
	}

	public String getIssystem() {
		return issystem;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHasauthor(String hasauthor) {
		this.hasauthor = hasauthor;
	}

	public void setHaspic(String haspic) {
		this.haspic = haspic;
	}

	public void setHasusers(String hasusers) {
		this.hasusers = hasusers;
	}

	public void setHasvoice(String hasvoice) {
		this.hasvoice = hasvoice;
	}

	public void setIsrecord(String isrecord) {
		this.isrecord = isrecord;
	}

	public void setIsremind(String isremind) {
		this.isremind = isremind;
	}

	public void setIssystem(String issystem) {
		this.issystem = issystem;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
