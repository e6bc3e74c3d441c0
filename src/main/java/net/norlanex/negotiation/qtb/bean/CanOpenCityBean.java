package net.norlanex.negotiation.qtb.bean;

/**
 * City that can be opened with qtb; my tells whether it is already the user's.
 */
public class CanOpenCityBean {
	private String id;
	private String my;
	private String name;
	private String qtb_cost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMy() {
		return my;
	}

	public void setMy(String my) {
		this.my = my;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQtb_cost() {
		return qtb_cost;
	}

	public void setQtb_cost(String qtb_cost) {
		this.qtb_cost = qtb_cost;
	}
}
