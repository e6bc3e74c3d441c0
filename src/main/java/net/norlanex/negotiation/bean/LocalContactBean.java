package net.norlanex.negotiation.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import net.norlanex.negotiation.utils.JSONUtils;

/**
 * Phone-book contact, merged with what the server knows of its numbers: the registered user
 * (user_id, username, ...) or the user's customer (isCustomer, cust_name, cust_tel). shouZiMu is the
 * upper-case first letter of the name. It is passed in an Intent as Serializable.
 */
public class LocalContactBean implements Serializable {
	private String avatar;
	/** "2": already a friend; "0" for a phone-book row the server has not answered, as the merged list sets it. */
	private String can_apply = "0";
	private String company;
	private String cust_name;
	private String cust_tel;
	private String face;
	private String id;
	private String isCustomer;
	private String mobile;
	private String mobileString;
	private String[] mobileStrings;
	private String name;
	private String nick_name;
	private String phoneNumber;
	private String real_name;
	private String shouZiMu;
	private String user_id;
	private String username;
	/**
	 * True until a friend request is sent from the recommendation list, which then shows the row as
	 * added.
	 */
	private boolean isadd = true;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCan_apply() {
		return can_apply;
	}

	public void setCan_apply(String can_apply) {
		this.can_apply = can_apply;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCust_name() {
		return cust_name;
	}

	public String getCust_tel() {
		return cust_tel;
	}

	public String getFace() {
		return face;
	}

	public String getId() {
		return id;
	}

	public String getIsCustomer() {
		return isCustomer;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobileString() {
		return mobileString;
	}

	public String[] getMobileStrings() {
		return mobileStrings;
	}

	public void setMobileStrings(String[] mobileStrings) {
		this.mobileStrings = mobileStrings;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getShouZiMu() {
		return shouZiMu;
	}

	public void setShouZiMu(String shouZiMu) {
		this.shouZiMu = shouZiMu;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public boolean isIsadd() {
		return isadd;
	}

	public void setIsadd(boolean isadd) {
		this.isadd = isadd;
	}

	/**
	 * Reads one contact object from the server.
	 */
	public LocalContactBean parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		LocalContactBean bean = new LocalContactBean();
		bean.can_apply = JSONUtils.getString(o, "can_apply", "");
		bean.cust_name = JSONUtils.getString(o, "cust_name", "");
		bean.cust_tel = JSONUtils.getString(o, "cust_tel", "");
		bean.face = JSONUtils.getString(o, "face", "");
		bean.id = JSONUtils.getString(o, "id", "");
		bean.isCustomer = JSONUtils.getString(o, "is_customer", "");
		bean.mobile = JSONUtils.getString(o, "mobile", "");
		bean.mobileString = JSONUtils.getString(o, "mobile_string", "");
		bean.name = JSONUtils.getString(o, "name", "");
		bean.nick_name = JSONUtils.getString(o, "nick_name", "");
		bean.real_name = JSONUtils.getString(o, "real_name", "");
		bean.user_id = JSONUtils.getString(o, "user_id", "");
		bean.username = JSONUtils.getString(o, "username", "");
		return bean;
	}
}
