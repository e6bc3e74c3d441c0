/*
 * Holds one customer row as strings, filled through setters and read through getters, with no
 * parsing or checks, so values such as percent and vip stay text. getMobile and getTel both return
 * the tel field, so setTel changes what each of them returns.
 */
package net.norlanex.negotiation.bean;

/**
 * Customer row of the customer lists.
 */
public class CustomerBean {
	private String brand_id;
	private String id;
	private String name;
	private String pic_url;
	/**
	 * No method of this class assigns real_name. It stays null unless something writes the field
	 * directly.
	 */
	private String real_name;
	private String tel;
	private String type;
	/**
	 * Like real_name, user_id has a getter but no setter in this class.
	 */
	private String user_id;
	private String addtime;
	private String content;
	private String percent;
	private String vip;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The customer's phone, which the lists send as tel. */
	public String getMobile() {
		// There is no separate mobile field: this returns tel, so a null tel gives a null mobile.
		return tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
