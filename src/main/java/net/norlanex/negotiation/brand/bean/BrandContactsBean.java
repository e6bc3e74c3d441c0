/*
 * Holds one contact as strings. BrandContactsFragment fills it field by field from its JSON list,
 * with "" for a missing key and "0" for a missing free_call.
 */
package net.norlanex.negotiation.brand.bean;

/**
 * Contact person of a brand or shop. state "1" means already added as a customer.
 */
public class BrandContactsBean {
	private String agentName;
	private String area;
	private String email;
	/**
	 * The field and its accessors keep the JSON key's underscore name.
	 */
	private String free_call;
	private String id;
	private String job;
	private String name;
	/**
	 * Compared as text, so a state of "1" and one of " 1" differ.
	 */
	private String state;
	private String tel;

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFree_call() {
		return free_call;
	}

	public void setFree_call(String free_call) {
		this.free_call = free_call;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
