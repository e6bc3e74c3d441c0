/*
 * Part of the stand-in backend server: each user's customers (客户: own contacts, shop and brand
 * contacts, key customers) and scanned business cards (名片夹). Cards and customers share one id
 * space, so the detail and edit calls take either. They are what users add, kept in memory.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomerApi {

	/** The multi-valued fields of a customer or card, kept as JSON arrays of strings. */
	private static final String[] LISTS = {"job", "company", "mobile", "tel", "fax", "email", "address", "wechat"};

	/**
	 * Customers (kind "customer") and cards (kind "card") by id, in the order they were made: id,
	 * uid (owner), kind, type, type_id, brand_id, name, the LISTS arrays, contact_id, vip,
	 * vip_time, img (card image), img_url (avatar), add_time.
	 */
	private static final Map<String, JSONObject> ENTRIES = new LinkedHashMap<>();

	static {
		Store.onReset(() -> {
			synchronized (ENTRIES) {
				ENTRIES.clear();
			}
		});
	}

	/** The stored customer or card (a copy; the LISTS fields are arrays), or null. */
	public static JSONObject customer(String id) {
		synchronized (ENTRIES) {
			JSONObject entry = ENTRIES.get(id);
			return entry == null ? null : copy(entry);
		}
	}

	/** The user who owns the customer or card, or null. */
	public static Store.User owner(String id) {
		String uid;
		synchronized (ENTRIES) {
			JSONObject entry = ENTRIES.get(id);
			if (entry == null) {
				return null;
			}
			uid = entry.optString("uid");
		}
		return Store.get().byId(uid);
	}

	/**
	 * The user's customer of the type ("1" brand, "2" shop, "3" own) made from the contact (a
	 * brand or shop contact id, or for type "3" a card id), or null.
	 */
	public static JSONObject byContact(Store.User user, String type, String contactId) {
		synchronized (ENTRIES) {
			for (JSONObject entry : ENTRIES.values()) {
				if (isCustomer(entry) && entry.optString("uid").equals(user.id) && !contactId.isEmpty()
						&& entry.optString("type").equals(type) && entry.optString("contact_id").equals(contactId)) {
					return copy(entry);
				}
			}
			return null;
		}
	}

	/** Copies of the user's customers (not cards), by name's pinyin. */
	public static List<JSONObject> customers(Store.User user) {
		return mine(user, "customer");
	}

	/** Whether the user has the brand's or shop's contact person (type "1" or "2") as a customer. */
	public static boolean hasContact(Store.User user, String contactId) {
		return byContact(user, "1", contactId) != null || byContact(user, "2", contactId) != null;
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("customer/list", CustomerApi::list);
		routes.put("customer/detail", CustomerApi::detail);
		routes.put("customer/add", CustomerApi::add);
		routes.put("customer/add_by_card", CustomerApi::addByCard);
		routes.put("customer/edit", CustomerApi::edit);
		routes.put("customer/delete", CustomerApi::delete);
		routes.put("customer/vip_list", CustomerApi::vipList);
		routes.put("customer/set_vip", CustomerApi::setVip);
		routes.put("customer/cancel_vip", CustomerApi::cancelVip);
		routes.put("customer/talk_customers", CustomerApi::talkCustomers);
		routes.put("card/list", CustomerApi::cardList);
		routes.put("card/delete", CustomerApi::deleteCard);
		routes.put("card/upload", CustomerApi::upload);
		routes.put("card/upload_url", CustomerApi::upload);
	}

	/**
	 * customer/list: the caller's customers by name's pinyin, filtered by letter and keyword, paged.
	 * The customer picker sends its letter grid's "ALL" cell, like "", for every letter.
	 */
	private static Object list(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String letter = r.p("pinyin").trim().toUpperCase(Locale.US).replace("ALL", "");
		String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject customer : mine(user, "customer")) {
			if ((letter.isEmpty() || letter.equals(initial(customer.optString("name"))))
					&& (keyword.isEmpty() || matches(customer, keyword))) {
				found.add(customer);
			}
		}
		JSONArray lists = new JSONArray();
		for (JSONObject customer : TalkApi.page(found, r.p("page"), r.p("perpage").isEmpty() ? "20" : r.p("perpage"))) {
			lists.put(item(customer));
		}
		return ok(new JSONObject().put("lists", lists));
	}

	/** customer/talk_customers: the caller's customers for a record, the latest talked-to first. */
	private static Object talkCustomers(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject customer : mine(user, "customer")) {
			items.add(item(customer));
		}
		items.sort(Comparator.comparing((JSONObject item) -> item.has("last_talk")
				? -item.optJSONObject("last_talk").optLong("update_time") : 0L));
		return ok(new JSONObject().put("lists", new JSONArray(items)));
	}

	/** customer/vip_list: the caller's key customers, the latest marked first, paged. */
	private static Object vipList(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		List<JSONObject> vips = new ArrayList<>();
		for (JSONObject customer : mine(user, "customer")) {
			if (customer.optString("vip").equals("1")) {
				vips.add(customer);
			}
		}
		vips.sort(Comparator.comparing((JSONObject customer) -> -customer.optLong("vip_time")));
		JSONArray lists = new JSONArray();
		for (JSONObject customer : TalkApi.page(vips, r.p("page"), r.p("perpage"))) {
			JSONObject item = item(customer);
			JSONObject talk = item.optJSONObject("last_talk");
			lists.put(item.put("talk_content", talk == null ? "" : talk.optString("content"))
					.put("addtime", item.getString("add_time_format")));
		}
		return ok(new JSONObject().put("lists", lists));
	}

	/** customer/detail: one customer or card; cards may be read by anyone (they are sent in messages). */
	private static Object detail(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		JSONObject entry = customer(r.p("id"));
		boolean own = entry != null && entry.optString("uid").equals(user.id);
		if (entry == null || !own && isCustomer(entry)) {
			return fail("联系人不存在");
		}
		JSONObject data = new JSONObject();
		for (String key : new String[] {"id", "uid", "type", "type_id", "brand_id", "name", "contact_id", "vip", "img",
				"img_url", "add_time"}) {
			data.put(key, entry.optString(key));
		}
		// One value per line: CardBean splits the lines, the info page shows the text as it is.
		for (String key : LISTS) {
			data.put(key, joined(entry.getJSONArray(key), "\n"));
		}
		data.put("mobile_origin", data.getString("mobile")).put("tel_origin", data.getString("tel"));
		JSONObject brand = seedRow("brands", entry.optString("brand_id"));
		data.put("brand", brand == null ? "" : brand.optString("name")).put("img_url", avatar(entry));
		// A brand contact is dialled through the paid flow unless the brand lets it be called free;
		// one's own contacts and cards are free.
		JSONObject contact = seedRow("brand_contacts", entry.optString("contact_id"));
		boolean paid = entry.optString("type").equals("1") && (contact == null || !contact.optString("free_call").equals("1"));
		data.put("free", own && !paid ? "1" : "0");
		// The registered user behind its mobiles and the friendship, in user/card's keys ("2" = friends).
		Store.User other = userOf(entry, user);
		data.put("user_id", other == null ? "" : other.id).put("username", other == null ? "" : other.username)
				.put("friend_ship", other != null && FriendApi.areFriends(user, other) ? "2" : "0");
		return ok(data);
	}

	/** customer/add: a new customer of the caller (type "3" when none is sent). */
	private static Object add(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String type = r.p("type").isEmpty() ? "3" : r.p("type");
		if (!type.matches("[123]")) {
			return fail("客户类型有误");
		}
		if (r.p("name").trim().isEmpty()) {
			return fail("姓名不能为空");
		}
		String contactId = r.p("contact_id");
		if (byContact(user, type, contactId) != null) {
			return fail("该联系人已是您的客户");
		}
		JSONObject customer = newEntry(user, "customer");
		customer.put("type", type).put("type_id", r.p("type_id")).put("brand_id", type.equals("1") ? r.p("type_id") : "")
				.put("contact_id", contactId);
		fill(customer, r);
		// A customer made from the caller's card (one received in a message is first copied to a new,
		// still empty card) shows the card's image, and the empty card takes the customer's fields.
		synchronized (ENTRIES) {
			JSONObject card = ENTRIES.get(contactId);
			if (type.equals("3") && card != null && !isCustomer(card) && card.optString("uid").equals(user.id)) {
				customer.put("img", card.optString("img"));
				if (card.optString("name").isEmpty()) {
					fill(card, r);
				}
			}
			ENTRIES.put(customer.getString("id"), customer);
		}
		return ok(new JSONObject().put("id", customer.getString("id")), "添加成功");
	}

	/** customer/add_by_card: makes the caller's card a customer (type "3") linked to it. */
	private static Object addByCard(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		JSONObject card = customer(r.p("card_id"));
		if (card == null || isCustomer(card) || !card.optString("uid").equals(user.id)) {
			return fail("名片不存在");
		}
		if (card.optString("name").trim().isEmpty()) {
			return fail("名片没有姓名");
		}
		if (byContact(user, "3", card.getString("id")) != null) {
			return fail("该名片已添加为联系人");
		}
		JSONObject customer = newEntry(user, "customer");
		customer.put("type", "3").put("type_id", "").put("brand_id", "").put("contact_id", card.getString("id"))
				.put("name", card.getString("name")).put("img", card.optString("img"));
		for (String key : LISTS) {
			customer.put(key, card.getJSONArray(key));
		}
		keep(customer);
		return ok(new JSONObject().put("id", customer.getString("id")), "添加成功");
	}

	/** customer/edit: overwrites the fields of the caller's own contact or card (contact_id = its id). */
	private static Object edit(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		synchronized (ENTRIES) {
			JSONObject entry = ENTRIES.get(r.p("contact_id"));
			if (entry == null || !entry.optString("uid").equals(user.id)) {
				return fail("联系人不存在");
			}
			if (isCustomer(entry) && !entry.optString("type").equals("3")) {
				return fail("只能修改自己添加的联系人");
			}
			if (r.p("name").trim().isEmpty()) {
				return fail("姓名不能为空");
			}
			fill(entry, r);
			return ok(new JSONObject().put("id", entry.getString("id")), "已保存");
		}
	}

	/** customer/delete: removes the caller's customer (a card it was made from stays). */
	private static Object delete(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		synchronized (ENTRIES) {
			JSONObject entry = ENTRIES.get(r.p("id"));
			if (entry == null || !isCustomer(entry) || !entry.optString("uid").equals(user.id)) {
				return fail("联系人不存在");
			}
			ENTRIES.remove(r.p("id"));
		}
		return ok(null, "删除成功");
	}

	/** customer/set_vip: marks the caller's customers (comma-joined ids) as key customers. */
	private static Object setVip(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		List<String> ids = new ArrayList<>();
		for (String id : r.p("ids").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return fail("请选择客户");
		}
		synchronized (ENTRIES) {
			for (String id : ids) {
				JSONObject entry = ENTRIES.get(id);
				if (entry == null || !isCustomer(entry) || !entry.optString("uid").equals(user.id)) {
					return fail("联系人不存在");
				}
			}
			long time = System.currentTimeMillis();
			for (String id : ids) {
				ENTRIES.get(id).put("vip", "1").put("vip_time", time++);
			}
		}
		return ok(null, "设置成功");
	}

	/** customer/cancel_vip: the customer is no longer a key customer. */
	private static Object cancelVip(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		synchronized (ENTRIES) {
			JSONObject entry = ENTRIES.get(r.p("id"));
			if (entry == null || !isCustomer(entry) || !entry.optString("uid").equals(user.id)) {
				return fail("联系人不存在");
			}
			entry.put("vip", "0");
		}
		return ok(null, "已取消");
	}

	/**
	 * card/list: the caller's cards by name's pinyin, filtered by letter and keyword, each with the
	 * registered user behind its mobiles, the friendship with that user and the customer made from it.
	 */
	private static Object cardList(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String letter = r.p("pinyin").trim().toUpperCase(Locale.US);
		String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		JSONArray list = new JSONArray();
		for (JSONObject card : mine(user, "card")) {
			if (!(letter.isEmpty() || letter.equals(initial(card.optString("name"))))
					|| !(keyword.isEmpty() || matches(card, keyword))) {
				continue;
			}
			JSONObject item = new JSONObject();
			for (String key : new String[] {"id", "uid", "img", "name", "add_time"}) {
				item.put(key, card.optString(key));
			}
			for (String key : LISTS) {
				item.put(key, joined(card.getJSONArray(key), ":;"));
			}
			item.put("pinyin", initial(card.optString("name"))).put("format_time", format(card.optString("add_time")));
			Store.User other = userOf(card, user);
			if (other != null) {
				item.put("user", new JSONObject().put("id", other.id).put("username", other.username).put("face", other.face));
				// friend/delete takes the friend's user id as well as the friendship's id.
				item.put("friend", !FriendApi.areFriends(user, other) ? "" : new JSONObject().put("id", other.id)
						.put("state", "2").put("uid", user.id).put("fid", other.id).put("can_apply", "2"));
			} else {
				item.put("user", "").put("friend", "");
			}
			JSONObject customer = byContact(user, "3", card.getString("id"));
			item.put("cust_info", customer == null ? "" : new JSONObject().put("id", customer.getString("id"))
					.put("name", customer.getString("name")));
			list.put(item);
		}
		return ok(new JSONObject().put("list", list));
	}

	/** card/delete: removes the caller's card (a customer made from it stays). */
	private static Object deleteCard(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		synchronized (ENTRIES) {
			JSONObject entry = ENTRIES.get(r.p("id"));
			if (entry == null || isCustomer(entry) || !entry.optString("uid").equals(user.id)) {
				return fail("名片不存在");
			}
			ENTRIES.remove(r.p("id"));
		}
		return ok(null, "删除成功");
	}

	/**
	 * card/upload (img: base64 JPEG) and card/upload_url (img_url: an image address): sets the image
	 * of the caller's card or contact (id), or with no id makes a new card with it; answers data.id.
	 */
	private static Object upload(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String img = r.p("img_url");
		if (r.p("act").equals("upload")) {
			byte[] jpeg = Base64.getMimeDecoder().decode(r.p("img"));
			if (jpeg.length == 0) {
				return fail("请上传名片图片");
			}
			img = Store.get().putFile("card" + Store.get().nextId() + ".jpg", "image/jpeg", jpeg);
		}
		synchronized (ENTRIES) {
			JSONObject entry;
			if (r.p("id").isEmpty()) {
				entry = newEntry(user, "card");
				entry.put("type", "3").put("type_id", "").put("brand_id", "").put("contact_id", "").put("name", "");
				for (String key : LISTS) {
					entry.put(key, new JSONArray());
				}
				ENTRIES.put(entry.getString("id"), entry);
			} else {
				entry = ENTRIES.get(r.p("id"));
				if (entry == null || !entry.optString("uid").equals(user.id)) {
					return fail("名片不存在");
				}
			}
			entry.put("img", img);
			return ok(new JSONObject().put("id", entry.getString("id")).put("img", img));
		}
	}

	// Helpers

	private static boolean isCustomer(JSONObject entry) {
		return entry.optString("kind").equals("customer");
	}

	/** The registered user of the entry's first mobile that is one, or null (also when that is the viewer). */
	private static Store.User userOf(JSONObject entry, Store.User viewer) throws JSONException {
		Store.User found = null;
		JSONArray mobiles = entry.getJSONArray("mobile");
		for (int i = 0; i < mobiles.length() && found == null; i++) {
			found = Store.get().byName(mobiles.getString(i));
		}
		return found == null || found.id.equals(viewer.id) ? null : found;
	}

	/** Copies of the user's entries of the kind, by name's pinyin (then age). */
	private static List<JSONObject> mine(Store.User user, String kind) {
		List<JSONObject> found = new ArrayList<>();
		synchronized (ENTRIES) {
			for (JSONObject entry : ENTRIES.values()) {
				if (entry.optString("uid").equals(user.id) && entry.optString("kind").equals(kind)) {
					found.add(copy(entry));
				}
			}
		}
		found.sort(Comparator.comparing((JSONObject entry) -> sortKey(entry.optString("name"))));
		return found;
	}

	/** Whether the name, a phone or a company holds the (lower-case) keyword. */
	private static boolean matches(JSONObject entry, String keyword) {
		StringBuilder text = new StringBuilder(entry.optString("name"));
		for (String key : new String[] {"mobile", "tel", "company"}) {
			text.append('\n').append(joined(entry.optJSONArray(key), "\n"));
		}
		return text.toString().toLowerCase(Locale.ROOT).contains(keyword);
	}

	/** A customer as the list callers read it, with its newest negotiation record. */
	private static JSONObject item(JSONObject customer) throws JSONException {
		JSONObject item = new JSONObject();
		for (String key : new String[] {"id", "name", "type", "type_id", "brand_id", "vip", "img_url", "add_time"}) {
			item.put(key, customer.optString(key));
		}
		JSONArray mobiles = customer.getJSONArray("mobile");
		JSONArray tels = customer.getJSONArray("tel");
		item.put("mobile", mobiles.length() > 0 ? mobiles.getString(0) : "");
		item.put("tel", mobiles.length() > 0 ? mobiles.getString(0) : tels.length() > 0 ? tels.getString(0) : "");
		item.put("img_url", avatar(customer)).put("add_time_format", format(customer.optString("add_time")));
		// Called outside ENTRIES' lock: TalkApi asks this class while holding its own.
		JSONObject talk = TalkApi.lastTalk(customer.getString("id"));
		item.put("percent", talk == null ? "" : talk.optString("percent"));
		if (talk != null) {
			item.put("last_talk", new JSONObject().put("content", talk.optString("content"))
					.put("update_time", talk.optString("update_time")));
		}
		return item;
	}

	/** Sets name and the LISTS fields from the request (blank values dropped). */
	private static void fill(JSONObject entry, StandInServer.Request r) throws JSONException {
		entry.put("name", r.p("name").trim());
		for (String key : LISTS) {
			JSONArray values = new JSONArray();
			for (String value : r.list(key)) {
				if (value != null && !value.trim().isEmpty()) {
					values.put(value.trim());
				}
			}
			entry.put(key, values);
		}
	}

	private static JSONObject newEntry(Store.User user, String kind) throws JSONException {
		return new JSONObject().put("id", Store.get().nextId()).put("uid", user.id).put("kind", kind)
				.put("vip", "0").put("img", "").put("img_url", "").put("add_time", StandInServer.now());
	}

	private static void keep(JSONObject entry) throws JSONException {
		synchronized (ENTRIES) {
			ENTRIES.put(entry.getString("id"), entry);
		}
	}

	private static JSONObject copy(JSONObject entry) {
		try {
			return new JSONObject(entry.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String joined(JSONArray values, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; values != null && i < values.length(); i++) {
			text.append(i > 0 ? separator : "").append(values.optString(i));
		}
		return text.toString();
	}

	/** The display time of a 10-digit unix-seconds string. */
	private static String format(String seconds) {
		return seconds.matches("\\d+")
				? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Long.parseLong(seconds) * 1000)) : "";
	}

	/** The avatar: a brand contact shows its brand's logo. */
	private static String avatar(JSONObject entry) {
		JSONObject brand = seedRow("brands", entry.optString("brand_id"));
		return entry.optString("img_url").isEmpty() && brand != null ? brand.optString("logo") : entry.optString("img_url");
	}

	/** The row of a seed array (the brand seed's brands, brand_contacts) with the id, or null. */
	private static JSONObject seedRow(String key, String id) {
		JSONArray rows = Store.get().seed.optJSONArray(key);
		for (int i = 0; rows != null && !id.isEmpty() && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			if (row != null && row.optString("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static final HanyuPinyinOutputFormat PINYIN = new HanyuPinyinOutputFormat();

	static {
		PINYIN.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		PINYIN.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** The pinyin (or the character itself) of one character, lower case. */
	private static String pinyin(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN);
			return readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c));
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return String.valueOf(Character.toLowerCase(c));
		}
	}

	/** The letter index of a name: its first letter's (or character's pinyin's) capital, else "#". */
	static String initial(String name) {
		String trimmed = name.trim();
		if (trimmed.isEmpty()) {
			return "#";
		}
		char first = pinyin(trimmed.charAt(0)).charAt(0);
		return first >= 'a' && first <= 'z' ? String.valueOf((char) (first - 32)) : "#";
	}

	/** The order of names: "#" names last, the others by their pinyin. */
	private static String sortKey(String name) {
		StringBuilder key = new StringBuilder(initial(name).equals("#") ? "~" : "");
		for (char c : name.trim().toCharArray()) {
			key.append(pinyin(c)).append(' ');
		}
		return key.toString();
	}
}
