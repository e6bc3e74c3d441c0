/*
 * Holds a VIP customer and its latest negotiation text. parseList turns an already parsed
 * JSONArray into a new list of beans. Unlike the parseList methods of FriendBean and SearchBean it
 * takes no text, so the caller extracts the array first. The receiver is only a parser.
 */
package net.norlanex.negotiation.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.norlanex.negotiation.utils.JSONUtils;

/**
 * Important (VIP) customer with its latest negotiation record.
 */
public class VipCustomerBean {
	private String addtime;
	private String brand_id;
	private String id;
	private String img_url;
	private String name;
	private String percent;
	private String talk_content;
	private String tel;
	private String type;

	public String getAddtime() {
		return addtime;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getName() {
		return name;
	}

	public String getPercent() {
		return percent;
	}

	public String getTalk_content() {
		return talk_content;
	}

	public String getTel() {
		return tel;
	}

	public String getType() {
		return type;
	}

	/**
	 * Reads an array of customer objects.
	 */
	public ArrayList<VipCustomerBean> parseList(JSONArray array) throws JSONException {
		ArrayList<VipCustomerBean> list = new ArrayList<VipCustomerBean>();
		// array must not be null, because length() would throw NullPointerException. An empty
		// array gives an empty list.
		for (int i = 0; i < array.length(); i++) {
			// A non-object element throws JSONException. That aborts the call, and the beans built
			// so far are lost.
			JSONObject o = array.getJSONObject(i);
			VipCustomerBean bean = new VipCustomerBean();
			bean.addtime = JSONUtils.getString(o, "addtime", "");
			bean.brand_id = JSONUtils.getString(o, "brand_id", "");
			bean.id = JSONUtils.getString(o, "id", "");
			bean.img_url = JSONUtils.getString(o, "img_url", "");
			bean.name = JSONUtils.getString(o, "name", "");
			// percent is kept as the server's text. A missing key gives "", which a numeric
			// display must handle.
			bean.percent = JSONUtils.getString(o, "percent", "");
			bean.talk_content = JSONUtils.getString(o, "talk_content", "");
			bean.tel = JSONUtils.getString(o, "tel", "");
			bean.type = JSONUtils.getString(o, "type", "");
			list.add(bean);
		}
		return list;
	}
}
