/*
 * Part of the stand-in backend server: the chat messages between users (app "msg") — the
 * conversation list with unread counts (20 a page), one conversation (marked read as it is read),
 * send (text, or a negotiation record, schedule, user card or scanned card attached by id), mark
 * read and delete a conversation for the caller. Attachments are answered with the current details
 * of what they point to.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class MessageApi {

	/** One message; an attachment id is "0" when there is none. */
	static class Message {
		String id;
		String from;
		String to;
		String content;
		String talkId;
		String scheId;
		String fredId;
		String cardId;
		String addTime;
		/** "" until the receiver reads it. */
		String readTime = "";
		/** The users who deleted the conversation holding it. */
		final Set<String> hiddenFor = new HashSet<>();

		boolean between(String a, String b) {
			return from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a);
		}

		boolean seenBy(String userId) {
			return (from.equals(userId) || to.equals(userId)) && !hiddenFor.contains(userId);
		}

		String other(String userId) {
			return from.equals(userId) ? to : from;
		}
	}

	/** Conversations a page of the list holds. */
	private static final int PAGE = 20;

	/** All messages, oldest first. */
	private static final List<Message> MESSAGES = new ArrayList<>();

	static {
		Store.onReset(() -> {
			synchronized (MESSAGES) {
				MESSAGES.clear();
			}
		});
	}

	/**
	 * Sends a message from one user to another (content and attachment ids; null or "" = none) and
	 * answers its id.
	 */
	public static String send(Store.User from, Store.User to, String content, String talkId, String scheId, String fredId,
			String cardId) {
		Message message = new Message();
		message.id = Store.get().nextId();
		message.from = from.id;
		message.to = to.id;
		message.content = content == null ? "" : content;
		message.talkId = attachment(talkId);
		message.scheId = attachment(scheId);
		message.fredId = attachment(fredId);
		message.cardId = attachment(cardId);
		message.addTime = StandInServer.now();
		synchronized (MESSAGES) {
			MESSAGES.add(message);
		}
		return message.id;
	}

	private static String attachment(String id) {
		return id == null || id.trim().isEmpty() ? "0" : id.trim();
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("msg/session_list", MessageApi::sessionList);
		routes.put("msg/content", MessageApi::content);
		routes.put("msg/send", MessageApi::sendCall);
		routes.put("msg/read", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			String now = StandInServer.now();
			synchronized (MESSAGES) {
				for (Message message : MESSAGES) {
					if (message.to.equals(user.id) && message.from.equals(r.p("uid")) && message.readTime.isEmpty()) {
						message.readTime = now;
					}
				}
			}
			return ok(null, "已标记");
		});
		routes.put("msg/delete", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			boolean found = false;
			synchronized (MESSAGES) {
				for (Message message : MESSAGES) {
					if (message.between(user.id, r.p("uid")) && message.hiddenFor.add(user.id)) {
						found = true;
					}
				}
			}
			return found ? ok(null, "删除成功") : fail("会话不存在");
		});
	}

	/** msg/send: one message to each of the comma-joined user ids. */
	private static Object sendCall(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		List<Store.User> to = new ArrayList<>();
		for (String id : new LinkedHashSet<>(java.util.Arrays.asList(r.p("to_uid").split(",")))) {
			Store.User each = Store.get().byId(id.trim());
			if (each != null && !each.id.equals(user.id)) {
				to.add(each);
			}
		}
		if (to.isEmpty()) {
			return fail("请选择接收人");
		}
		String content = r.p("content").trim();
		String talkId = attachment(r.p("at_talkid"));
		String scheId = attachment(r.p("at_scheid"));
		String fredId = attachment(r.p("at_fredid"));
		String cardId = attachment(r.p("at_cardid"));
		if (content.isEmpty() && talkId.equals("0") && scheId.equals("0") && fredId.equals("0") && cardId.equals("0")) {
			return fail("请输入消息内容");
		}
		if (!talkId.equals("0") && TalkApi.talk(talkId) == null) {
			return fail("洽谈记录不存在");
		}
		if (!scheId.equals("0") && ScheduleApi.schedule(scheId) == null) {
			return fail("日程不存在");
		}
		if (!fredId.equals("0") && Store.get().byId(fredId) == null) {
			return fail("用户不存在");
		}
		if (!cardId.equals("0") && (CustomerApi.owner(cardId) == null || !CustomerApi.owner(cardId).id.equals(user.id))) {
			return fail("名片不存在");
		}
		JSONArray ids = new JSONArray();
		for (Store.User each : to) {
			ids.put(send(user, each, content, talkId, scheId, fredId, cardId));
		}
		return ok(new JSONObject().put("ids", ids), "已发送");
	}

	/** msg/session_list: one row per conversation of the caller, latest first, 20 a page from page 1. */
	private static Object sessionList(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		// The latest message and the unread count of each conversation, latest conversation first.
		Map<String, Message> last = new LinkedHashMap<>();
		Map<String, Integer> unread = new LinkedHashMap<>();
		synchronized (MESSAGES) {
			for (int i = MESSAGES.size() - 1; i >= 0; i--) {
				Message message = MESSAGES.get(i);
				if (!message.seenBy(user.id) || Store.get().byId(message.other(user.id)) == null) {
					continue;
				}
				String other = message.other(user.id);
				last.putIfAbsent(other, message);
				if (message.to.equals(user.id) && message.readTime.isEmpty()) {
					unread.merge(other, 1, Integer::sum);
				}
			}
		}
		List<String> sessions = new ArrayList<>(last.keySet());
		int page = r.p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
		String newFriend = String.valueOf(FriendApi.newApplies(user));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE; i < sessions.size() && i < page * PAGE; i++) {
			Message message = last.get(sessions.get(i));
			Store.User other = Store.get().byId(sessions.get(i));
			list.put(new JSONObject().put("id", message.id).put("from_uid", message.from).put("to_uid", message.to)
					.put("content", preview(message)).put("add_time", message.addTime)
					.put("add_time_format", shortTime(message.addTime)).put("stid", "0")
					.put("state", message.readTime.isEmpty() ? "0" : "1").put("read_time", message.readTime)
					.put("session_uid", other.id).put("session_userinfo", userInfo(user, other))
					.put("new_message", String.valueOf(unread.getOrDefault(other.id, 0))).put("new_friend", newFriend));
		}
		return ok(new JSONObject().put("msg_list", list).put("page", new JSONObject()
				.put("count", String.valueOf(sessions.size())).put("page", String.valueOf(page))));
	}

	/**
	 * msg/content: the conversation with one user, newest first (the chat shows the list reversed,
	 * newest at the bottom); what the caller received is marked read.
	 */
	private static Object content(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		Store.User other = Store.get().byId(r.p("uid"));
		JSONObject userInfo = new JSONObject().put("my", userInfo(user, user))
				.put("other", other == null ? new JSONObject() : userInfo(user, other));
		if (other == null) {
			// The chat screen reads user_info even when the call fails.
			return fail("用户不存在").put("data", new JSONObject().put("user_info", userInfo).put("msg_cont", new JSONArray()));
		}
		List<Message> messages = new ArrayList<>();
		String now = StandInServer.now();
		synchronized (MESSAGES) {
			for (Message message : MESSAGES) {
				if (message.between(user.id, other.id) && message.seenBy(user.id)) {
					messages.add(0, message);
					if (message.to.equals(user.id) && message.readTime.isEmpty()) {
						message.readTime = now;
					}
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Message message : messages) {
			list.put(messageJson(message));
		}
		return ok(new JSONObject().put("user_info", userInfo).put("msg_cont", list));
	}

	/** One message with the details of its attachments as they are now. */
	private static JSONObject messageJson(Message message) throws Exception {
		JSONObject json = new JSONObject().put("id", message.id).put("from_uid", message.from).put("to_uid", message.to)
				.put("content", message.content).put("at_talkid", message.talkId).put("at_scheid", message.scheId)
				.put("at_fredid", message.fredId).put("at_cardid", message.cardId).put("add_time", message.addTime)
				.put("state", message.readTime.isEmpty() ? "0" : "1").put("read_time", message.readTime);
		if (!message.talkId.equals("0")) {
			JSONObject talk = TalkApi.talk(message.talkId);
			// "" when the record is gone: the chat then shows no record.
			json.put("talk_info", talk == null ? "" : talk);
			if (talk != null) {
				json.put("cust_info", customerInfo(talk.optString("customer_id")));
			}
		}
		if (!message.scheId.equals("0")) {
			JSONObject schedule = ScheduleApi.schedule(message.scheId);
			json.put("sche_info", schedule == null ? "" : schedule);
			if (schedule != null) {
				json.put("cust_info", customerInfo(schedule.optString("cust_id")));
			}
		}
		if (!message.fredId.equals("0")) {
			Store.User friend = Store.get().byId(message.fredId);
			JSONObject info = new JSONObject().put("id", message.fredId);
			if (friend != null) {
				JSONObject card = AccountApi.card(friend);
				info.put("real_name", card.optString("name", text(friend.realName))).put("nick_name", text(friend.nickName))
						.put("username", friend.username).put("job", joined(card, "job")).put("company", joined(card, "company"))
						.put("face", text(friend.face));
			}
			json.put("fred_info", info);
		}
		if (!message.cardId.equals("0")) {
			JSONObject card = CustomerApi.customer(message.cardId);
			JSONObject info = new JSONObject().put("id", message.cardId);
			if (card != null) {
				info.put("name", card.optString("name")).put("job", joined(card, "job")).put("company", joined(card, "company"))
						.put("img", card.optString("img"));
			}
			json.put("card_info", info);
		}
		return json;
	}

	/** The record's or schedule's customer as the chat shows it: name, img, company (the first). */
	private static JSONObject customerInfo(String custId) throws Exception {
		JSONObject customer = custId.isEmpty() ? null : CustomerApi.customer(custId);
		if (customer == null) {
			return new JSONObject().put("id", custId).put("name", "").put("img", "").put("company", "");
		}
		return new JSONObject().put("id", custId).put("name", customer.optString("name"))
				.put("img", customer.optString("img_url").isEmpty() ? customer.optString("img") : customer.optString("img_url"))
				.put("company", joined(customer, "company").split(":;")[0]);
	}

	/** A card list field (array or text) as one text joined by ":;", as the list screens split it. */
	private static String joined(JSONObject card, String key) {
		JSONArray values = card.optJSONArray(key);
		if (values == null) {
			return card.optString(key).replace("\n", ":;");
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < values.length(); i++) {
			String value = values.optString(i).trim();
			if (!value.isEmpty()) {
				out.append(out.length() > 0 ? ":;" : "").append(value);
			}
		}
		return out.toString();
	}

	/** A party of a conversation: ids, names (with the viewer's remark for the other party), phone, face. */
	private static JSONObject userInfo(Store.User viewer, Store.User user) throws JSONException {
		return new JSONObject().put("id", user.id).put("uid", user.id).put("username", user.username)
				.put("real_name", text(user.realName)).put("nick_name", text(user.nickName))
				.put("remark_name", viewer == user ? "" : FriendApi.remark(viewer, user)).put("face", text(user.face));
	}

	/** What the conversation list shows of a message: its text, or what it carries. */
	private static String preview(Message message) {
		if (!message.content.isEmpty()) {
			return message.content;
		}
		if (!message.talkId.equals("0")) {
			return "[洽谈记录]";
		}
		if (!message.scheId.equals("0")) {
			return "[日程提醒]";
		}
		return !message.fredId.equals("0") ? "[好友名片]" : "[名片]";
	}

	/** A time as the conversation list shows it: the hour today, else the day. */
	private static String shortTime(String seconds) {
		TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(zone);
		Date date = new Date(Long.parseLong(seconds) * 1000);
		boolean today = day.format(date).equals(day.format(new Date()));
		SimpleDateFormat format = new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm");
		format.setTimeZone(zone);
		return format.format(date);
	}

	private static String text(String text) {
		return text == null ? "" : text;
	}
}
