/*
 * Holds one user found by a phone search. parseList turns the text of a JSON array into a new list
 * of beans and leaves the receiver untouched. A missing key becomes "", and a non-array text or a
 * non-object element throws JSONException.
 */
package net.norlanex.negotiation.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.norlanex.negotiation.utils.JSONUtils;

/**
 * User found by a phone number search; can_apply tells whether a friend request can be sent.
 */
public class SearchBean {
	private String can_apply;
	private String face;
	private String mobile;
	private String real_name;
	private String user_id;
	private String username;

	public String getCan_apply() {
		return can_apply;
	}

	public String getFace() {
		return face;
	}

	public String getMobile() {
		return mobile;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Reads a JSON array of users.
	 */
	public ArrayList<SearchBean> parseList(String json) throws JSONException {
		ArrayList<SearchBean> list = new ArrayList<SearchBean>();
		// "[]" gives an empty list, which callers can use to show that nothing was found.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			SearchBean bean = new SearchBean();
			// can_apply is copied as the server's text. Any value, including "" for an absent key,
			// is kept as it is for the caller to interpret.
			bean.can_apply = JSONUtils.getString(o, "can_apply", "");
			bean.face = JSONUtils.getString(o, "face", "");
			bean.mobile = JSONUtils.getString(o, "mobile", "");
			bean.real_name = JSONUtils.getString(o, "real_name", "");
			bean.user_id = JSONUtils.getString(o, "user_id", "");
			bean.username = JSONUtils.getString(o, "username", "");
			list.add(bean);
		}
		return list;
	}
}
