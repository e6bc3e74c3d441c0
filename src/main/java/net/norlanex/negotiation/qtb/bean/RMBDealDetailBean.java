/*
 * Holds one RMB recharge order as plain strings. Money and status are carried as text, so any
 * number or state code must be parsed by the caller, and unset fields stay null.
 */
package net.norlanex.negotiation.qtb.bean;

/**
 * One RMB recharge order.
 */
public class RMBDealDetailBean {
	private String id;
	/**
	 * Kept as the exact string it was set to, so decimals and formatting are unchanged.
	 */
	private String money;
	private String order_id;
	private String payment;
	private String status;
	private String time_order;
	private String user_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime_order() {
		return time_order;
	}

	public void setTime_order(String time_order) {
		this.time_order = time_order;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
