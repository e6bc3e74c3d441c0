/*
 * Holds one qtb transaction as plain strings. Nothing is parsed or checked, so num and add_time
 * keep whatever text was set, and a field that is never set stays null.
 */
package net.norlanex.negotiation.qtb.bean;

/**
 * One qtb transaction.
 */
public class QtbDealDetailBean {
	/**
	 * Text, not a date type; any ordering or formatting by time is left to the caller.
	 */
	private String add_time;
	private String add_user;
	private String id;
	private String note;
	/**
	 * The amount as text; a sign or a decimal part, if present, is kept as given.
	 */
	private String num;
	private String order_id;
	private String type;
	private String user_id;
	private String way;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}
}
