/*
 * Holds a friend, and parseList turns the text of a JSON array of friend objects into a new list
 * of beans. The receiver is only a parser and none of its fields change. Keys missing from an
 * object become "". contact_name and friend_ship are not read from the JSON and are left to their
 * setters.
 */
package net.norlanex.negotiation.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.norlanex.negotiation.utils.JSONUtils;

/**
 * Friend (or member of a record or schedule). id is the friendship id, user_id the friend's user
 * id; contact_name is the friend's name in the phone book. Records and schedules are passed as
 * Serializable with their members, so it is Serializable.
 */
public class FriendBean implements Serializable {
	private String accept_time;
	/**
	 * Not filled by parseList. A parsed friend keeps it null until setContact_name is called.
	 */
	private String contact_name;
	private String face;
	private String id;
	private String mobile;
	private String nick_name;
	private String real_name;
	private String remarkName;
	private String user_id;
	private String username;
	private String friend_ship;

	public String getAccept_time() {
		return accept_time;
	}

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

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setFriend_ship(String friend_ship) {
		this.friend_ship = friend_ship;
	}

	/**
	 * Reads a JSON array of friends.
	 */
	public ArrayList<FriendBean> parseList(String json) throws JSONException {
		ArrayList<FriendBean> list = new ArrayList<FriendBean>();
		// Text that is not a JSON array throws JSONException. An empty array "[]" gives an empty
		// list, not null.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object. That aborts the whole call, and
			// the beans built so far are dropped with the list.
			JSONObject o = array.getJSONObject(i);
			FriendBean bean = new FriendBean();
			bean.accept_time = JSONUtils.getString(o, "accept_time", "");
			bean.face = JSONUtils.getString(o, "face", "");
			bean.id = JSONUtils.getString(o, "id", "");
			bean.mobile = JSONUtils.getString(o, "mobile", "");
			bean.nick_name = JSONUtils.getString(o, "nick_name", "");
			bean.real_name = JSONUtils.getString(o, "real_name", "");
			// The JSON key is remark_name while the field is remarkName, so renaming either side
			// breaks this mapping silently: the value would just become "".
			bean.remarkName = JSONUtils.getString(o, "remark_name", "");
			bean.user_id = JSONUtils.getString(o, "user_id", "");
			bean.username = JSONUtils.getString(o, "username", "");
			list.add(bean);
		}
		return list;
	}
}
