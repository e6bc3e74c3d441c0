/*
 * Part of the stand-in backend server: the negotiation records (洽谈记录, app "talk") of the
 * users' customers, their uploaded voices and pictures, and the record share page
 * http://talk.sample-crm.example/talk/<uid>/<id>.html. A record is seen by its customer's owner,
 * its author and the users who take part in it (join).
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalkApi {

	/** One negotiation record. */
	static class Talk {
		String id;
		String custId;
		String authorId;
		String loc;
		String thisTime;
		String nextTime;
		String content;
		String contentHtml;
		String percent;
		List<String> voice = new ArrayList<>();
		List<String> voicePlaytime = new ArrayList<>();
		List<String> pic = new ArrayList<>();
		List<String> join = new ArrayList<>();
		String addTime;
		String updateTime;
	}

	/** The records by id, in the order they were made. */
	private static final Map<String, Talk> TALKS = new LinkedHashMap<>();

	static {
		Store.onReset(() -> {
			synchronized (TALKS) {
				TALKS.clear();
			}
		});
	}

	/** The record as the callers read it (talk_list item, message talk_info), or null. */
	public static JSONObject talk(String id) {
		synchronized (TALKS) {
			Talk talk = TALKS.get(id);
			return talk == null ? null : json(talk, null);
		}
	}

	/** The customer's newest record (the first of its record list), or null. */
	public static JSONObject lastTalk(String custId) {
		synchronized (TALKS) {
			List<Talk> talks = ofCustomer(custId);
			return talks.isEmpty() ? null : json(talks.get(0), null);
		}
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("talk/list", TalkApi::list);
		routes.put("talk/edit", TalkApi::edit);
		routes.put("talk/delete", TalkApi::delete);
		routes.put("talk.sample-crm.example/talk/*", TalkApi::sharePage);
		routes.put("talk-test.sample-crm.example/talk/*", TalkApi::sharePage);
	}

	/** talk/list: the customer's records the caller may see, newest first, paged. */
	private static Object list(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		JSONObject customer = customer(r.p("cust_id"));
		if (customer == null) {
			return fail("联系人不存在");
		}
		boolean owner = owns(user, r.p("cust_id"));
		JSONArray items = new JSONArray();
		synchronized (TALKS) {
			List<Talk> seen = new ArrayList<>();
			for (Talk talk : ofCustomer(r.p("cust_id"))) {
				if (owner || sees(user, talk)) {
					seen.add(talk);
				}
			}
			for (Talk talk : page(seen, r.p("page"), r.p("perpage"))) {
				items.put(json(talk, user).put("name", customer.optString("name")));
			}
		}
		return ok(new JSONObject().put("name", customer.optString("name")).put("talk_list", items));
	}

	/** talk/edit: makes a record (no id) or changes one; answers its customer's id. */
	private static Object edit(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String custId = r.p("cust_id");
		if (custId.isEmpty()) {
			return fail("请选择客户");
		}
		if (!r.p("this_time").matches("\\d+")) {
			return fail("请填写洽谈时间！");
		}
		synchronized (TALKS) {
			Talk talk = r.p("id").isEmpty() ? new Talk() : TALKS.get(r.p("id"));
			if (talk == null) {
				return fail("记录不存在");
			}
			if (talk.id != null && !talk.authorId.equals(user.id) && !owns(user, talk.custId)) {
				return fail("只能修改自己的记录");
			}
			if (customer(custId) == null || !owns(user, custId)) {
				return fail("联系人不存在");
			}
			if (talk.id == null) {
				talk.id = Store.get().nextId();
				talk.authorId = user.id;
				talk.addTime = StandInServer.now();
			}
			// The files first: a file that can't be read leaves the record as it was.
			List<String> voices = r.list("voice");
			List<String> playtimes = r.list("voice_playtime");
			List<String> voice = new ArrayList<>();
			List<String> voicePlaytime = new ArrayList<>();
			for (int i = 0; i < voices.size(); i++) {
				String url = keepFile(voices.get(i), "voice");
				if (url != null) {
					String playtime = i < playtimes.size() ? playtimes.get(i).trim() : "";
					voice.add(url);
					voicePlaytime.add(playtime.matches("\\d+(\\.\\d+)?") ? playtime : "0");
				}
			}
			List<String> pics = new ArrayList<>();
			for (String pic : r.list("pic")) {
				String url = keepFile(pic, "pic");
				if (url != null) {
					pics.add(url);
				}
			}
			talk.voice = voice;
			talk.voicePlaytime = voicePlaytime;
			talk.pic = pics;
			talk.custId = custId;
			talk.loc = r.p("loc");
			talk.thisTime = r.p("this_time");
			talk.nextTime = r.p("next_time");
			talk.contentHtml = r.p("content");
			talk.content = stripHtml(talk.contentHtml);
			Matcher percent = Pattern.compile("^\\s*(\\d+)").matcher(r.p("percent"));
			talk.percent = percent.find() ? percent.group(1) : "";
			talk.join = userIds(r.p("join"));
			talk.updateTime = StandInServer.now();
			TALKS.put(talk.id, talk);
			StandInServer.log("record " + talk.id + " of customer " + custId + " by " + talk.authorId);
			return ok(new JSONObject().put("id", talk.id).put("cust_id", custId));
		}
	}

	/** talk/delete: removes a record of the caller's (as author or as its customer's owner). */
	private static Object delete(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		synchronized (TALKS) {
			Talk talk = TALKS.get(r.p("id"));
			if (talk == null) {
				return fail("记录不存在");
			}
			if (!talk.authorId.equals(user.id) && !owns(user, talk.custId)) {
				return fail("只能删除自己的记录");
			}
			TALKS.remove(talk.id);
		}
		return ok(null, "已删除");
	}

	/** The share page /talk/<uid>/<id>.html: the record, if that user sees it. */
	private static Object sharePage(StandInServer.Request r) throws Exception {
		Matcher address = Pattern.compile("/talk/(\\w+)/(\\w+)\\.html").matcher(r.path);
		JSONObject talk = address.matches() ? talk(address.group(2)) : null;
		Store.User user = talk == null ? null : Store.get().byId(address.group(1));
		if (user == null || !canSee(user, talk.getString("id"))) {
			return null;
		}
		JSONObject customer = customer(talk.getString("customer_id"));
		StringBuilder body = new StringBuilder();
		body.append("<p>客户：").append(escape(customer == null ? "" : customer.optString("name"))).append("</p>")
				.append("<p>洽谈时间：").append(escape(date(talk.getString("this_time")))).append("</p>")
				.append("<p>地点：").append(escape(talk.getString("loc"))).append("</p>");
		if (!talk.getString("percent").isEmpty()) {
			body.append("<p>洽谈进度：").append(talk.getString("percent")).append("%</p>");
		}
		body.append("<div>").append(talk.getString("content_html")).append("</div>");
		JSONArray pics = talk.getJSONArray("pic");
		for (int i = 0; i < pics.length(); i++) {
			body.append("<p><img src=\"").append(escape(pics.getString(i))).append("\" width=\"100%\"/></p>");
		}
		JSONArray voices = talk.getJSONArray("voice");
		for (int i = 0; i < voices.length(); i++) {
			body.append("<p><audio controls src=\"").append(escape(voices.getString(i))).append("\"></audio> ")
					.append(talk.getJSONArray("voice_playtime").getString(i)).append("\"</p>");
		}
		body.append(members(talk.getJSONArray("join"))).append("<p>记录人：")
				.append(escape(talk.getJSONObject("author").getString("real_name"))).append("</p>");
		return html("洽谈记录", body.toString());
	}

	/** Whether the user sees the record (its customer's owner, author or a participant). */
	static boolean canSee(Store.User user, String id) {
		synchronized (TALKS) {
			Talk talk = TALKS.get(id);
			return talk != null && (sees(user, talk) || owns(user, talk.custId));
		}
	}

	private static boolean sees(Store.User user, Talk talk) {
		return talk.authorId.equals(user.id) || talk.join.contains(user.id);
	}

	/** The customer's records, newest (by negotiation time, then by making) first. */
	private static List<Talk> ofCustomer(String custId) {
		List<Talk> talks = new ArrayList<>();
		for (Talk talk : TALKS.values()) {
			if (talk.custId.equals(custId)) {
				talks.add(0, talk);
			}
		}
		talks.sort(Comparator.comparing((Talk talk) -> Long.valueOf(talk.thisTime)).reversed());
		return talks;
	}

	/** The record; with a viewer its participants tell whether they are the viewer's friends. */
	private static JSONObject json(Talk talk, Store.User viewer) {
		try {
			JSONArray join = new JSONArray();
			for (String id : talk.join) {
				join.put(member(id, viewer));
			}
			return new JSONObject().put("id", talk.id).put("customer_id", talk.custId)
					.put("content", talk.content).put("content_html", talk.contentHtml).put("loc", talk.loc)
					.put("this_time", talk.thisTime).put("next_time", talk.nextTime).put("percent", talk.percent)
					.put("voice", new JSONArray(talk.voice)).put("voice_playtime", new JSONArray(talk.voicePlaytime))
					.put("pic", new JSONArray(talk.pic)).put("join", join).put("author", author(talk.authorId))
					.put("add_time", talk.addTime).put("update_time", talk.updateTime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// Shared with ScheduleApi.

	/** One page (1-based; "" = 1) of the items, perpage of them (10 when not a number). */
	static <T> List<T> page(List<T> items, String page, String perpage) {
		int number = page.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(page)) : 1;
		int size = perpage.matches("\\d{1,6}") && Integer.parseInt(perpage) > 0 ? Integer.parseInt(perpage) : 10;
		long from = (long) (number - 1) * size;
		return from >= items.size() ? new ArrayList<T>()
				: new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
	}

	/** The known users among the comma-joined ids, each once. */
	static List<String> userIds(String joined) {
		LinkedHashSet<String> ids = new LinkedHashSet<>();
		for (String id : joined.split(",")) {
			if (Store.get().byId(id.trim()) != null) {
				ids.add(id.trim());
			}
		}
		return new ArrayList<>(ids);
	}

	/** The customer (not a card) of the id, or null. */
	static JSONObject customer(String id) {
		JSONObject customer = CustomerApi.customer(id);
		return customer == null || customer.optString("kind").equals("card") ? null : customer;
	}

	/** Whether the user owns the customer. */
	static boolean owns(Store.User user, String custId) {
		Store.User owner = CustomerApi.owner(custId);
		return owner != null && owner.id.equals(user.id);
	}

	/**
	 * A participant as the callers read it: id, real_name, username, mobile and, with a viewer,
	 * friend_ship ("2" = the viewer's friend).
	 */
	static JSONObject member(String id, Store.User viewer) throws JSONException {
		Store.User user = Store.get().byId(id);
		JSONObject member = new JSONObject().put("id", id).put("real_name", user == null ? "" : user.realName)
				.put("username", user == null ? "" : user.username).put("mobile", user == null ? "" : user.username);
		return viewer == null ? member : member.put("friend_ship", FriendApi.areFriends(viewer, user) ? "2" : "0");
	}

	/** The author: uid and real_name (the username when the user gave no name). */
	static JSONObject author(String id) throws JSONException {
		Store.User user = Store.get().byId(id);
		String name = user == null ? "" : user.realName == null || user.realName.isEmpty() ? user.username : user.realName;
		return new JSONObject().put("uid", id).put("real_name", name);
	}

	/** The editor's HTML as the plain text the lists show. */
	static String stripHtml(String html) {
		return html.replaceAll("(?i)<br\\s*/?>|</(p|div)>", "\n").replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&").trim();
	}

	/**
	 * A file sent as a data: URI is kept and its address answered; an address (http) stays; anything
	 * else (a device path that was not sent) is dropped as null.
	 */
	static String keepFile(String value, String kind) {
		Matcher data = Pattern.compile("data:([^;,]*)(;base64)?,(.*)", Pattern.DOTALL).matcher(value.trim());
		if (data.matches()) {
			String type = data.group(1).isEmpty() ? "application/octet-stream" : data.group(1);
			byte[] body = data.group(2) != null ? Base64.getMimeDecoder().decode(data.group(3))
					: data.group(3).getBytes(StandardCharsets.UTF_8);
			String subtype = type.substring(type.indexOf('/') + 1);
			String ext = subtype.equals("jpeg") ? ".jpg" : subtype.matches("[a-z0-9]+") ? "." + subtype : "";
			return Store.get().putFile(kind + Store.get().nextId() + ext, type, body);
		}
		return value.startsWith("http://") || value.startsWith("https://") ? value.trim() : null;
	}

	/** "yyyy-MM-dd HH:mm" of a unix-seconds string. */
	static String date(String seconds) {
		return seconds.matches("\\d+")
				? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(seconds) * 1000))
				: seconds;
	}

	static String members(JSONArray join) throws JSONException {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < join.length(); i++) {
			JSONObject member = join.getJSONObject(i);
			String name = member.getString("real_name").isEmpty() ? member.getString("username") : member.getString("real_name");
			names.append(names.length() > 0 ? "、" : "").append(escape(name));
		}
		return names.length() == 0 ? "" : "<p>参与人：" + names + "</p>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static StandInServer.Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return new StandInServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
