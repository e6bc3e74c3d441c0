/*
 * Holds one opened city as strings, with no parsing. remain_days stays text and must be converted
 * before any arithmetic.
 */
package net.norlanex.negotiation.qtb.bean;

/**
 * City the user has opened, with the days that remain.
 */
public class OpenedCityBean {
	private String id;
	private String name;
	private String orderId;
	private String qtb_cost;
	/**
	 * Kept exactly as set; it is null until setRemain_days is called.
	 */
	private String remain_days;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getQtb_cost() {
		return qtb_cost;
	}

	public void setQtb_cost(String qtb_cost) {
		this.qtb_cost = qtb_cost;
	}

	public String getRemain_days() {
		return remain_days;
	}

	public void setRemain_days(String remain_days) {
		this.remain_days = remain_days;
	}
}
