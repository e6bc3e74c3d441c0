/*
 * Part of the stand-in backend server: the "qtb" coin calls (balance, coin ledger, cash orders for
 * coin packages, cities opened with coins, paid dialling). Packages, prices and the city prices
 * (cities of BrandApi; price "0" = free city) come from seed-qtb.json. Every user starts with 0
 * coins. Cash orders are paid through the payment service, which is not rebuilt here: an order stays
 * unpaid and a purchase adds no coins; only a test may set a balance (setBalance).
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QtbApi {

	/** How long one purchase opens a city (prices are per year). */
	private static final long YEAR = 365L * 24 * 3600;
	private static final String SHORT = "洽谈币余额不足，请先充值";

	/** A city a user opened: the order that opened it last and when it runs out (unix seconds). */
	private static class Opened {
		String orderId;
		long until;
	}

	private static final Map<String, Integer> BALANCES = new HashMap<>();
	/** Coin ledger entries of all users, oldest first. */
	private static final List<JSONObject> LEDGER = new ArrayList<>();
	/** Cash orders for coin packages of all users, oldest first. */
	private static final List<JSONObject> ORDERS = new ArrayList<>();
	/** Opened cities by user id and city id. */
	private static final Map<String, Map<String, Opened>> OPENED = new HashMap<>();

	static {
		Store.onReset(() -> {
			synchronized (QtbApi.class) {
				BALANCES.clear();
				LEDGER.clear();
				ORDERS.clear();
				OPENED.clear();
			}
		});
	}

	/** For tests only (no call of the app reaches it): sets the user's coin balance. */
	public static synchronized void setBalance(Store.User user, int coins) {
		BALANCES.put(user.id, coins);
	}

	/** Ids of the cities the user has opened and whose time has not run out. */
	public static synchronized List<String> openedCities(Store.User user) {
		List<String> ids = new ArrayList<>();
		if (user != null && OPENED.containsKey(user.id)) {
			for (Map.Entry<String, Opened> city : OPENED.get(user.id).entrySet()) {
				if (city.getValue().until > seconds()) {
					ids.add(city.getKey());
				}
			}
		}
		return ids;
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("qtb/qtb", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			return ok(new JSONObject().put("qtb", String.valueOf(balance(user)))
					.put("city", String.valueOf(openedCities(user).size())));
		});
		routes.put("qtb/qtb_list", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			return ok(new JSONArray(NewsApi.page(mine(LEDGER, user), r.p("page"), r.p("perpage"))));
		});
		routes.put("qtb/charge_list", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			return ok(new JSONArray(NewsApi.page(mine(ORDERS, user), r.p("page"), r.p("perpage"))));
		});
		routes.put("qtb/qtb_package", r -> {
			JSONArray packages = new JSONArray();
			JSONArray seed = Store.get().seed.getJSONArray("qtb_packages");
			for (int i = 0; i < seed.length(); i++) {
				JSONObject item = seed.getJSONObject(i);
				packages.put(new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
						.put("qtb", item.getString("qtb")).put("price", item.getString("price")));
			}
			return ok(packages);
		});
		routes.put("qtb/add_charge", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			JSONObject item = null;
			JSONArray seed = Store.get().seed.getJSONArray("qtb_packages");
			for (int i = 0; i < seed.length(); i++) {
				if (seed.getJSONObject(i).getString("id").equals(r.p("id"))) {
					item = seed.getJSONObject(i);
				}
			}
			if (item == null) {
				return fail("套餐不存在");
			}
			String id = Store.get().nextId();
			// Status "1" = unpaid: the payment service would make it "2" (paid) and add the coins.
			JSONObject order = new JSONObject().put("id", id).put("user_id", user.id).put("money", item.getString("price"))
					.put("payment", "支付宝").put("status", "1").put("time_order", StandInServer.now())
					.put("order_id", orderId("QTB", id)).put("qtb", item.getString("qtb"));
			synchronized (QtbApi.class) {
				ORDERS.add(order);
			}
			return ok(new JSONObject().put("id", id).put("order_id", order.getString("order_id"))
					.put("money", order.getString("money")).put("qtb", order.getString("qtb")), "下单成功");
		});
		routes.put("qtb/del_charge", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			synchronized (QtbApi.class) {
				for (Iterator<JSONObject> orders = ORDERS.iterator(); orders.hasNext();) {
					JSONObject order = orders.next();
					if (order.getString("id").equals(r.p("id")) && order.getString("user_id").equals(user.id)) {
						orders.remove();
						return ok(null, "删除成功");
					}
				}
			}
			return fail("记录不存在");
		});
		routes.put("qtb/city_list", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			List<String> mine = openedCities(user);
			JSONArray list = new JSONArray();
			for (JSONObject city : cities()) {
				if (!city.getString("qtb_cost").equals("0")) {
					list.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
							.put("qtb_cost", city.getString("qtb_cost")).put("my", mine.contains(city.getString("id")) ? "1" : "0"));
				}
			}
			return ok(list);
		});
		routes.put("qtb/cityfree_list", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			List<String> mine = openedCities(user);
			Map<String, List<JSONObject>> letters = new TreeMap<>();
			for (JSONObject city : cities()) {
				if (city.getString("qtb_cost").equals("0")) {
					String pinyin = city.optString("pinyin");
					char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
					String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
					letters.computeIfAbsent(letter, k -> new ArrayList<>()).add(new JSONObject().put("id", city.getString("id"))
							.put("name", city.getString("name")).put("pinyin", pinyin).put("qtb_cost", "0")
							.put("my", mine.contains(city.getString("id")) ? "1" : "0"));
				}
			}
			// The app reads data.names(): no free city is an empty list, as {} would have no names.
			if (letters.isEmpty()) {
				return ok(new JSONArray());
			}
			JSONObject data = new JSONObject();
			for (Map.Entry<String, List<JSONObject>> letter : letters.entrySet()) {
				Collections.sort(letter.getValue(), (a, b) -> a.optString("pinyin").compareTo(b.optString("pinyin")));
				data.put(letter.getKey(), new JSONArray(letter.getValue()));
			}
			return ok(data);
		});
		// Also HttpData.MyCity (the cities shops may be listed in), which reads id and name.
		routes.put("qtb/my_city", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			List<JSONObject> cities = cities();
			JSONArray list = new JSONArray();
			synchronized (QtbApi.class) {
				Map<String, Opened> opened = OPENED.get(user.id);
				for (JSONObject city : cities) {
					Opened open = opened == null ? null : opened.get(city.getString("id"));
					if (open != null && open.until > seconds()) {
						long days = (open.until - seconds() + 24 * 3600 - 1) / (24 * 3600);
						list.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
								.put("qtb_cost", city.getString("qtb_cost")).put("order_id", open.orderId)
								.put("remain_days", String.valueOf(days)));
					}
				}
			}
			return ok(list);
		});
		routes.put("qtb/pay_city", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			JSONObject city = null;
			for (JSONObject each : cities()) {
				if (each.getString("id").equals(r.p("id"))) {
					city = each;
				}
			}
			if (city == null) {
				return fail("城市不存在");
			}
			// The city's own price is charged, whatever amount the app sends.
			int cost = Integer.parseInt(city.getString("qtb_cost"));
			synchronized (QtbApi.class) {
				String id = Store.get().nextId();
				String orderId = orderId("CITY", id);
				if (!spend(user, cost, "1", orderId, "开通城市：" + city.getString("name"))) {
					return fail(SHORT);
				}
				Map<String, Opened> opened = OPENED.computeIfAbsent(user.id, k -> new HashMap<>());
				Opened open = opened.get(city.getString("id"));
				// Opening a city that is still open adds a year to its time.
				long from = open != null && open.until > seconds() ? open.until : seconds();
				open = new Opened();
				open.orderId = orderId;
				open.until = from + YEAR;
				opened.put(city.getString("id"), open);
				return ok(new JSONObject().put("order_id", orderId).put("qtb", String.valueOf(balance(user))), "开通成功");
			}
		});
		routes.put("qtb/dial_price", r -> ok(new JSONObject().put("price", Store.get().seed.getString("qtb_dial_price"))));
		routes.put("qtb/pay_dial", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			// The dial price is charged, whatever amount the app sends.
			int cost = Integer.parseInt(Store.get().seed.getString("qtb_dial_price"));
			synchronized (QtbApi.class) {
				String orderId = orderId("CALL", Store.get().nextId());
				if (!spend(user, cost, "2", orderId, "拨打电话：" + r.p("number"))) {
					return fail(SHORT);
				}
				return ok(new JSONObject().put("order_id", orderId).put("qtb", String.valueOf(balance(user))), "扣费成功");
			}
		});
	}

	private static synchronized int balance(Store.User user) {
		Integer coins = BALANCES.get(user.id);
		return coins == null ? 0 : coins;
	}

	/**
	 * Takes the coins from the user's balance and writes the ledger entry (way "2" = out); false,
	 * taking nothing, when the balance is short. Spending 0 coins writes no entry.
	 */
	private static synchronized boolean spend(Store.User user, int coins, String type, String orderId, String note)
			throws Exception {
		if (balance(user) < coins) {
			return false;
		}
		if (coins > 0) {
			BALANCES.put(user.id, balance(user) - coins);
			LEDGER.add(new JSONObject().put("id", Store.get().nextId()).put("user_id", user.id).put("type", type)
					.put("way", "2").put("num", String.valueOf(coins)).put("order_id", orderId).put("add_user", user.id)
					.put("add_time", StandInServer.now()).put("note", note));
		}
		return true;
	}

	/** The user's entries of the list, newest first. */
	private static synchronized List<JSONObject> mine(List<JSONObject> all, Store.User user) throws Exception {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject entry : all) {
			if (entry.getString("user_id").equals(user.id)) {
				mine.add(0, entry);
			}
		}
		return mine;
	}

	/** BrandApi's cities that have a price in seed-qtb.json, with it as qtb_cost, in the seed's order. */
	private static List<JSONObject> cities() throws Exception {
		JSONArray all = BrandApi.cities();
		JSONArray prices = Store.get().seed.getJSONArray("qtb_cities");
		List<JSONObject> cities = new ArrayList<>();
		for (int i = 0; i < prices.length(); i++) {
			for (int j = 0; j < all.length(); j++) {
				if (all.getJSONObject(j).getString("id").equals(prices.getJSONObject(i).getString("id"))) {
					cities.add(new JSONObject(all.getJSONObject(j).toString())
							.put("qtb_cost", prices.getJSONObject(i).getString("qtb_cost")));
				}
			}
		}
		return cities;
	}

	private static String orderId(String kind, String id) {
		return kind + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
	}

	private static long seconds() {
		return System.currentTimeMillis() / 1000;
	}
}
