package net.norlanex.negotiation.bean;

/**
 * Task tip on the home page. The has* and is* flags hold "1" when set.
 */
public class TaskTipBean {
	private String date;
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
}
