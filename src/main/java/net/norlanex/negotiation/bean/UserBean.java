/*
 * Holds the party of a conversation. parse reads a user object from JSON text into a new bean and
 * leaves the receiver untouched. Each missing key becomes "".
 */
package net.norlanex.negotiation.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import net.norlanex.negotiation.utils.JSONUtils;

/**
 * Party of a conversation.
 */
public class UserBean {
	private String face;
	private String nick_name;
	private String real_name;
	private String remark_name;
	private String username;

	public String getFace() {
		return face;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getRemark_name() {
		return remark_name;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Reads a user object; an empty text gives a user whose fields are all "".
	 */
	public UserBean parse(String json) throws JSONException {
		// TextUtils.isEmpty is true for both null and "", so either one gives an empty JSONObject,
		// and every lookup below falls back to "" instead of throwing. Other text that is not an
		// object still throws JSONException.
		JSONObject o = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
		UserBean bean = new UserBean();
		bean.face = JSONUtils.getString(o, "face", "");
		bean.nick_name = JSONUtils.getString(o, "nick_name", "");
		bean.real_name = JSONUtils.getString(o, "real_name", "");
		bean.remark_name = JSONUtils.getString(o, "remark_name", "");
		bean.username = JSONUtils.getString(o, "username", "");
		return bean;
	}
}
