/*
 * Holds one friend application. parse builds a fresh bean from the text of one JSON object,
 * reading each listed key through JSONUtils.getString with "" as the value for a missing key.
 * contact_name is not read from the JSON, so it stays null until setContact_name is called.
 */
package net.norlanex.negotiation.bean;

import org.json.JSONException;
import org.json.JSONObject;

import net.norlanex.negotiation.utils.JSONUtils;

/**
 * Friend application received by the user. state "1" means it waits for an answer;
 * contact_name is the applicant's name in the phone book.
 */
public class FriendApplyBean {
	private String contact_name;
	private String face;
	private String id;
	private String mobile;
	private String real_name;
	private String state;
	private String user_id;
	private String username;

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getFace() {
		return face;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getState() {
		return state;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Reads one application object.
	 */
	public FriendApplyBean parse(String json) throws JSONException {
		// new JSONObject throws JSONException for text that is not a JSON object, and parse passes
		// that exception to the caller.
		JSONObject o = new JSONObject(json);
		// The result is a new bean and the receiver's fields are not touched, so any instance,
		// even an empty one, can act as the parser.
		FriendApplyBean bean = new FriendApplyBean();
		bean.face = JSONUtils.getString(o, "face", "");
		bean.id = JSONUtils.getString(o, "id", "");
		bean.mobile = JSONUtils.getString(o, "mobile", "");
		bean.real_name = JSONUtils.getString(o, "real_name", "");
		bean.state = JSONUtils.getString(o, "state", "");
		bean.user_id = JSONUtils.getString(o, "user_id", "");
		bean.username = JSONUtils.getString(o, "username", "");
		return bean;
	}
}
