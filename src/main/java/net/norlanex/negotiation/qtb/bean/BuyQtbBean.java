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

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQtb() {
		return qtb;
	}

	public void setQtb(String qtb) {
		this.qtb = qtb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
