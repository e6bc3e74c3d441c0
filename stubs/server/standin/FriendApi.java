/*
 * Part of the stand-in backend server: the friends (好友) calls — friend list with letter and
 * keyword filters, friend applications (send, list, accept, delete), delete friend, search users
 * by phone, match the phone book against registered users and the caller's customers, friend
 * recommendations from the last phone book, and the caller's remark for a friend. A friendship is
 * one record for both users, made when an application is accepted.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendApi {

	/** A friendship between users a and b (the same record, and id, for both). */
	static class Friendship {
		String id;
		String a;
		String b;
		String acceptTime;

		String other(String userId) {
			return a.equals(userId) ? b : a;
		}

		boolean has(String userId) {
			return a.equals(userId) || b.equals(userId);
		}
	}

	/** A friend application from one user to another: state "1" pending, "2" accepted. */
	static class Apply {
		String id;
		String from;
		String to;
		String state;
		String addTime;
	}

	/** Applications a page of friendToAddApplications holds. */
	private static final int APPLY_PAGE = 10;

	private static final Object LOCK = new Object();
	private static final List<Friendship> FRIENDSHIPS = new ArrayList<>();
	/** Applications, oldest first. */
	private static final List<Apply> APPLIES = new ArrayList<>();
	/** Remarks by the user who wrote them, then by the user they name. */
	private static final Map<String, Map<String, String>> REMARKS = new HashMap<>();
	/** The numbers of each user's last uploaded phone book. */
	private static final Map<String, Set<String>> PHONE_BOOKS = new HashMap<>();

	static {
		Store.onReset(() -> {
			synchronized (LOCK) {
				FRIENDSHIPS.clear();
				APPLIES.clear();
				REMARKS.clear();
				PHONE_BOOKS.clear();
			}
		});
	}

	/** The user's friends, in the order the friendships were made. */
	public static List<Store.User> friends(Store.User user) {
		List<Store.User> friends = new ArrayList<>();
		synchronized (LOCK) {
			for (Friendship friendship : FRIENDSHIPS) {
				if (friendship.has(user.id)) {
					Store.User friend = Store.get().byId(friendship.other(user.id));
					if (friend != null) {
						friends.add(friend);
					}
				}
			}
		}
		return friends;
	}

	/** Whether the two users are friends. */
	public static boolean areFriends(Store.User a, Store.User b) {
		synchronized (LOCK) {
			return a != null && b != null && friendship(a.id, b.id) != null;
		}
	}

	/** Whether an application from one user to the other waits for an answer. */
	public static boolean applied(Store.User from, Store.User to) {
		synchronized (LOCK) {
			return pending(from.id, to.id) != null;
		}
	}

	/** The remark the owner gave the other user (changeRemark), or "". */
	public static String remark(Store.User owner, Store.User other) {
		synchronized (LOCK) {
			Map<String, String> remarks = REMARKS.get(owner.id);
			String remark = remarks == null ? null : remarks.get(other.id);
			return remark == null ? "" : remark;
		}
	}

	private static Friendship friendship(String a, String b) {
		for (Friendship friendship : FRIENDSHIPS) {
			if (friendship.has(a) && friendship.other(a).equals(b)) {
				return friendship;
			}
		}
		return null;
	}

	/** The pending application from one user to the other, or null. */
	private static Apply pending(String from, String to) {
		for (Apply apply : APPLIES) {
			if (apply.from.equals(from) && apply.to.equals(to) && apply.state.equals("1")) {
				return apply;
			}
		}
		return null;
	}

	/** The pending applications the user has received. */
	static int newApplies(Store.User user) {
		int count = 0;
		synchronized (LOCK) {
			for (Apply apply : APPLIES) {
				if (apply.to.equals(user.id) && apply.state.equals("1")) {
					count++;
				}
			}
		}
		return count;
	}

	/** The name the viewer sees for the user: the viewer's remark, real name, nickname, phone. */
	private static String shownName(Store.User viewer, Store.User user) {
		String remark = remark(viewer, user);
		if (!remark.isEmpty()) {
			return remark;
		}
		return !empty(user.realName) ? user.realName : !empty(user.nickName) ? user.nickName : user.username;
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static String text(String text) {
		return text == null ? "" : text;
	}

	/** The index letter of a name: its first letter, or the pinyin's for a Chinese character; "#" otherwise. */
	static String letter(String name) {
		if (empty(name)) {
			return "#";
		}
		char first = name.charAt(0);
		if (first < 128) {
			return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
		}
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
		return pinyin == null || pinyin.length == 0 || pinyin[0].isEmpty() ? "#"
				: String.valueOf(Character.toUpperCase(pinyin[0].charAt(0)));
	}

	/** The name's pinyin (letters kept as they are), for sorting. */
	private static String spell(String name) {
		StringBuilder spell = new StringBuilder();
		for (char c : text(name).toCharArray()) {
			String[] pinyin = c < 128 ? null : PinyinHelper.toHanyuPinyinStringArray(c);
			spell.append(pinyin == null || pinyin.length == 0 ? String.valueOf(Character.toLowerCase(c)) : pinyin[0]);
		}
		return spell.toString();
	}

	/** Digits of a phone number without the +86 prefix. */
	private static String number(String phone) {
		String digits = text(phone).trim().replaceAll("[^0-9+]", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		}
		return digits.replace("+", "");
	}

	/** A friend list item: the friendship id, the friend's user fields and the caller's remark. */
	private static JSONObject friendJson(Store.User viewer, Friendship friendship, Store.User friend) throws JSONException {
		return new JSONObject().put("id", friendship.id).put("user_id", friend.id).put("uid", friend.id)
				.put("username", friend.username).put("mobile", friend.username).put("real_name", text(friend.realName))
				.put("nick_name", text(friend.nickName)).put("remark_name", remark(viewer, friend))
				.put("face", text(friend.face)).put("accept_time", friendship.acceptTime).put("friend_ship", "2");
	}

	/** An applicant or found user: ids, phone, names, face. */
	private static JSONObject userJson(Store.User user) throws JSONException {
		return new JSONObject().put("user_id", user.id).put("username", user.username).put("mobile", user.username)
				.put("real_name", text(user.realName)).put("nick_name", text(user.nickName)).put("face", text(user.face));
	}

	/**
	 * can_apply of a search result: "2" friends, "0" the caller or a user the caller's application
	 * already waits for (no request can be sent), "1" a request can be sent (SearchAdapter sends
	 * for any value but "0").
	 */
	private static String searchCanApply(Store.User user, Store.User found) {
		if (friendship(user.id, found.id) != null) {
			return "2";
		}
		return found.id.equals(user.id) || pending(user.id, found.id) != null ? "0" : "1";
	}

	/**
	 * can_apply of a phone-book match or recommendation: "2" friends, "1" the caller's application
	 * waits, "0" a request can be sent (FriendRecommendAdaptar sends only for "0").
	 */
	private static String contactCanApply(Store.User user, Store.User found) {
		if (friendship(user.id, found.id) != null) {
			return "2";
		}
		return pending(user.id, found.id) != null ? "1" : "0";
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("friend/list", FriendApi::list);
		routes.put("friend/apply_list", FriendApi::applyList);
		routes.put("friend/accept", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			synchronized (LOCK) {
				Apply apply = null;
				for (Apply each : APPLIES) {
					if (each.id.equals(r.p("id")) && each.to.equals(user.id)) {
						apply = each;
					}
				}
				if (apply == null || Store.get().byId(apply.from) == null) {
					return fail("好友申请不存在");
				}
				if (!apply.state.equals("1")) {
					return fail("已添加该好友");
				}
				apply.state = "2";
				if (friendship(apply.from, apply.to) == null) {
					Friendship friendship = new Friendship();
					friendship.id = Store.get().nextId();
					friendship.a = apply.from;
					friendship.b = apply.to;
					friendship.acceptTime = StandInServer.now();
					FRIENDSHIPS.add(friendship);
				}
				// The applicant's own request to the caller, if any, is answered too.
				Apply back = pending(apply.to, apply.from);
				if (back != null) {
					back.state = "2";
				}
			}
			return ok(null, "已添加");
		});
		routes.put("friend/del_apply", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			synchronized (LOCK) {
				for (Apply apply : APPLIES) {
					if (apply.id.equals(r.p("id")) && (apply.to.equals(user.id) || apply.from.equals(user.id))) {
						APPLIES.remove(apply);
						return ok(null, "已删除");
					}
				}
			}
			return fail("好友申请不存在");
		});
		routes.put("friend/apply", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			Store.User named = Store.get().byName(r.p("to_username").trim());
			Store.User target = named != null ? named : Store.get().byName(number(r.p("to_username")));
			if (target == null) {
				return fail("该用户不存在");
			}
			if (target.id.equals(user.id)) {
				return fail("不能添加自己为好友");
			}
			synchronized (LOCK) {
				if (friendship(user.id, target.id) != null) {
					return fail("不可重复添加好友");
				}
				if (pending(user.id, target.id) != null) {
					return fail("已发送过好友申请，请等待对方验证");
				}
				// An earlier, answered application to the same user gives way to the new one.
				APPLIES.removeIf(apply -> apply.from.equals(user.id) && apply.to.equals(target.id));
				Apply apply = new Apply();
				apply.id = Store.get().nextId();
				apply.from = user.id;
				apply.to = target.id;
				apply.state = "1";
				apply.addTime = StandInServer.now();
				APPLIES.add(apply);
			}
			return ok(null, "已发送好友申请");
		});
		routes.put("friend/delete", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			synchronized (LOCK) {
				// The friendship id, or the friend's user id.
				for (Friendship friendship : FRIENDSHIPS) {
					if (friendship.has(user.id) && (friendship.id.equals(r.p("id")) || friendship.other(user.id).equals(r.p("id")))) {
						FRIENDSHIPS.remove(friendship);
						return ok(null, "已删除");
					}
				}
			}
			return fail("好友不存在");
		});
		routes.put("friend/remark", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			Store.User friend = Store.get().byId(r.p("fid"));
			if (friend == null) {
				return fail("用户不存在");
			}
			String remark = r.p("remark").trim();
			synchronized (LOCK) {
				Map<String, String> remarks = REMARKS.computeIfAbsent(user.id, k -> new HashMap<>());
				if (remark.isEmpty()) {
					remarks.remove(friend.id);
				} else {
					remarks.put(friend.id, remark);
				}
			}
			return ok(new JSONObject().put("fid", friend.id).put("remark", remark), "已保存");
		});
		routes.put("friend/search", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			String keyword = r.p("keyword").replace("-", "").trim();
			if (keyword.isEmpty()) {
				return fail("请输入手机号码");
			}
			List<Store.User> found = new ArrayList<>();
			synchronized (Store.get()) {
				for (Store.User each : Store.get().users) {
					if (each.username.contains(keyword) || text(each.realName).contains(keyword)) {
						found.add(each);
					}
				}
			}
			// The exact phone first.
			found.sort(Comparator.comparing((Store.User each) -> !each.username.equals(keyword)));
			JSONArray data = new JSONArray();
			synchronized (LOCK) {
				for (Store.User each : found.subList(0, Math.min(20, found.size()))) {
					data.put(userJson(each).put("can_apply", searchCanApply(user, each)));
				}
			}
			return data.length() == 0 ? fail("没有找到该用户") : ok(data);
		});
		routes.put("friend/recommend", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			JSONArray data = new JSONArray();
			synchronized (LOCK) {
				for (String phone : PHONE_BOOKS.getOrDefault(user.id, new LinkedHashSet<>())) {
					Store.User found = Store.get().byName(phone);
					if (found != null && !found.id.equals(user.id) && friendship(user.id, found.id) == null) {
						data.put(userJson(found).put("can_apply", contactCanApply(user, found)));
					}
				}
			}
			return ok(data);
		});
		routes.put("friend/match_mobile", FriendApi::matchMobile);
	}

	/** friend/list: the caller's friends with the letter and keyword filters; page 0 holds them all. */
	private static Object list(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String pinyin = r.p("pinyin").trim().toUpperCase();
		String keyword = r.p("keyword").replace("-", "").trim();
		List<JSONObject> items = new ArrayList<>();
		synchronized (LOCK) {
			List<Friendship> mine = new ArrayList<>();
			for (Friendship friendship : FRIENDSHIPS) {
				if (friendship.has(user.id) && Store.get().byId(friendship.other(user.id)) != null) {
					mine.add(friendship);
				}
			}
			List<Object[]> found = new ArrayList<>();
			for (Friendship friendship : mine) {
				Store.User friend = Store.get().byId(friendship.other(user.id));
				String name = shownName(user, friend);
				if (!pinyin.isEmpty() && !letter(name).equals(pinyin)) {
					continue;
				}
				if (!keyword.isEmpty() && !(name.contains(keyword) || friend.username.contains(keyword)
						|| text(friend.realName).contains(keyword) || text(friend.nickName).contains(keyword))) {
					continue;
				}
				found.add(new Object[] {letter(name).equals("#") ? "{" + spell(name) : spell(name), friendJson(user, friendship, friend)});
			}
			found.sort(Comparator.comparing(item -> (String) item[0]));
			for (Object[] item : found) {
				items.add((JSONObject) item[1]);
			}
		}
		// Two screens load only page 0 and search it locally, so page 0 holds every friend.
		int page = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 0;
		JSONObject data = new JSONObject().put("page", new JSONObject().put("count", String.valueOf(items.size()))
				.put("page", String.valueOf(page)));
		// No "lists" when there are none: the recipient picker tells "no friends under this letter" by it.
		if (!items.isEmpty()) {
			data.put("lists", page == 0 ? new JSONArray(items) : new JSONArray());
		}
		return ok(data);
	}

	/** friend/apply_list: applications the caller received, newest first, 10 a page from page 0. */
	private static Object applyList(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String keyword = r.p("keyword").replace("-", "").trim();
		List<JSONObject> items = new ArrayList<>();
		synchronized (LOCK) {
			for (int i = APPLIES.size() - 1; i >= 0; i--) {
				Apply apply = APPLIES.get(i);
				Store.User from = Store.get().byId(apply.from);
				if (!apply.to.equals(user.id) || from == null) {
					continue;
				}
				if (!keyword.isEmpty() && !(from.username.contains(keyword) || text(from.realName).contains(keyword)
						|| text(from.nickName).contains(keyword))) {
					continue;
				}
				items.add(userJson(from).put("id", apply.id).put("state", apply.state).put("add_time", apply.addTime));
			}
		}
		int page = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 0;
		long from = (long) page * APPLY_PAGE;
		if (from >= items.size()) {
			// What the screens read as "no applications".
			return ok(new JSONArray());
		}
		List<JSONObject> shown = items.subList((int) from, (int) Math.min(items.size(), from + APPLY_PAGE));
		return ok(new JSONObject().put("new_apply", String.valueOf(newApplies(user)))
				.put("page", new JSONObject().put("count", String.valueOf(items.size())).put("page", String.valueOf(page)))
				.put("lists", new JSONArray(shown)));
	}

	/**
	 * friend/match_mobile: the phone book (JSON text: [{"mobile":[numbers], "name":…}, …]) matched
	 * against registered users and the caller's customers, one row per contact that matches: the
	 * user's fields with can_apply, and is_customer/cust_name/cust_tel for a customer. The numbers
	 * are kept for friend/recommend.
	 */
	private static Object matchMobile(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		JSONArray book;
		try {
			book = new JSONArray(r.p("mobile").trim().isEmpty() ? "[]" : r.p("mobile"));
		} catch (JSONException e) {
			return fail("通讯录格式错误");
		}
		Set<String> numbers = new LinkedHashSet<>();
		List<Customer> customers = customers(user);
		JSONArray data = new JSONArray();
		for (int i = 0; i < book.length(); i++) {
			JSONObject contact = book.optJSONObject(i);
			if (contact == null) {
				continue;
			}
			List<String> phones = new ArrayList<>();
			JSONArray mobiles = contact.optJSONArray("mobile");
			if (mobiles == null) {
				mobiles = new JSONArray().put(contact.optString("mobile"));
			}
			for (int j = 0; j < mobiles.length(); j++) {
				String phone = number(mobiles.optString(j));
				if (!phone.isEmpty() && !phones.contains(phone)) {
					phones.add(phone);
				}
			}
			numbers.addAll(phones);
			Store.User found = null;
			Customer customer = null;
			String custTel = "";
			for (String phone : phones) {
				if (found == null) {
					found = Store.get().byName(phone);
				}
				for (Customer each : customers) {
					if (customer == null && each.phones.contains(phone)) {
						customer = each;
						custTel = phone;
					}
				}
			}
			if (found == null && customer == null) {
				continue;
			}
			JSONObject row = new JSONObject().put("name", contact.optString("name")).put("mobile_string", String.join(",", phones));
			if (found != null) {
				synchronized (LOCK) {
					row.put("id", found.id).put("user_id", found.id).put("username", found.username).put("mobile", found.username)
							.put("real_name", text(found.realName)).put("nick_name", text(found.nickName))
							.put("face", text(found.face)).put("can_apply", contactCanApply(user, found));
				}
			} else {
				row.put("id", customer.id).put("user_id", "").put("username", "").put("mobile", "").put("real_name", "")
						.put("nick_name", "").put("face", "").put("can_apply", "0");
			}
			row.put("is_customer", customer == null ? "" : "1").put("cust_id", customer == null ? "" : customer.id)
					.put("cust_name", customer == null ? "" : customer.name).put("cust_tel", custTel);
			data.put(row);
		}
		synchronized (LOCK) {
			PHONE_BOOKS.put(user.id, numbers);
		}
		return ok(data);
	}

	/** A customer of the caller with its phone numbers. */
	private static class Customer {
		String id;
		String name;
		Set<String> phones = new LinkedHashSet<>();
	}

	/** The caller's customers and their numbers (mobile and tel). */
	private static List<Customer> customers(Store.User user) throws Exception {
		List<Customer> out = new ArrayList<>();
		for (JSONObject each : CustomerApi.customers(user)) {
			Customer customer = new Customer();
			customer.id = each.optString("id");
			customer.name = each.optString("name");
			for (String key : new String[] {"mobile", "tel"}) {
				JSONArray values = each.optJSONArray(key);
				if (values == null) {
					values = new JSONArray();
					for (String value : each.optString(key).split(":;|\n")) {
						values.put(value);
					}
				}
				for (int i = 0; i < values.length(); i++) {
					String phone = number(values.optString(i));
					if (!phone.isEmpty()) {
						customer.phones.add(phone);
					}
				}
			}
			out.add(customer);
		}
		return out;
	}
}
