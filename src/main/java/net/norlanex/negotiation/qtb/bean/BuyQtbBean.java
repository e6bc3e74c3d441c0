package net.norlanex.negotiation.qtb.bean;

/**
 * Package of qtb that can be bought: its price and the qtb it gives.
 */
public class BuyQtbBean {
	private String id;
	private String price;
	private String qtb;
	private String title;

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getQtb() {
		return qtb;
	}

	public String getTitle() {
		return title;
	}
}
