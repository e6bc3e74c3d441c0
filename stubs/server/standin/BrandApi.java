/*
 * Part of the stand-in backend server: the brand library (brands, their files and contact people),
 * the shops of the brands (shop search, shop info and contact people) and the region tree
 * (provinces, cities, districts), all from seed-brand.json. Shop lists are those of the cities the
 * user opened (QtbApi); a contact person has state "1" once the user added them as a customer.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrandApi {

	/** Page size of the shop search, whose caller sends perpage "0". */
	private static final int SHOP_PAGE = 10;

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("brand/brand_list", BrandApi::brandList);
		routes.put("brand/brand_detail", BrandApi::brandDetail);
		routes.put("brand/brand_contact", BrandApi::brandContacts);
		routes.put("brand/brand_shop", BrandApi::brandShops);
		routes.put("shop/shop_list", BrandApi::shopList);
		routes.put("shop/shop_info", BrandApi::shopInfo);
		routes.put("shop/shop_contact", BrandApi::shopContacts);
		routes.put("other/city_list", BrandApi::cityList);
		routes.put("other/area_list", BrandApi::areaList);
	}

	/** All cities: id, name, province (its name), province_id, pinyin (lower case, no tones). */
	public static JSONArray cities() {
		try {
			JSONArray cities = new JSONArray();
			for (JSONObject city : rows("cities")) {
				JSONObject province = find("provinces", "id", city.getString("province_id"));
				cities.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"))
						.put("province", province == null ? "" : province.getString("name"))
						.put("province_id", city.getString("province_id")).put("pinyin", pinyin(city.getString("name"))));
			}
			return cities;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A brand (id, name, logo, type_name, level_name, company), or null. */
	public static JSONObject brand(String id) {
		try {
			JSONObject brand = find("brands", "id", id);
			return brand == null ? null : new JSONObject().put("id", id).put("name", brand.getString("name"))
					.put("logo", brand.getString("logo")).put("type_name", brand.getString("type_name"))
					.put("level_name", brand.getString("level_name")).put("company", brand.getString("company"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A shop (id, name, brand_id, city_id, area_id, address, tel, lon, lat), or null. */
	public static JSONObject shop(String id) {
		JSONObject shop = find("shops", "id", id);
		return shop == null ? null : copy(shop);
	}

	/** brand/brand_list: brands by keyword, with their shop counts in the city and in all. */
	private static Object brandList(StandInServer.Request r) throws Exception {
		String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		String cityId = r.p("city_id");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject brand : rows("brands")) {
			if (keyword.isEmpty() || matches(keyword, brand.getString("name"), brand.getString("type_name"),
					cateName(brand.getString("second_type_id")), brand.getString("company"))) {
				found.add(brand);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject brand : page(found, r.p("page"), r.p("perpage"), 20)) {
			int inCity = 0;
			int inAll = 0;
			for (JSONObject shop : rows("shops")) {
				if (shop.getString("brand_id").equals(brand.getString("id"))) {
					inAll++;
					if (shop.getString("city_id").equals(cityId)) {
						inCity++;
					}
				}
			}
			data.put(brand(brand.getString("id")).put("city_poi_num", String.valueOf(inCity))
					.put("country_poi_num", String.valueOf(inAll)));
		}
		return ok(data);
	}

	/** brand/brand_detail: a brand's file (base info, archives, competitors, hardware, sister brands). */
	private static Object brandDetail(StandInServer.Request r) throws Exception {
		JSONObject brand = find("brands", "id", r.p("brand_id"));
		if (brand == null) {
			return fail("品牌不存在");
		}
		JSONObject base = new JSONObject().put("id", brand.getString("id")).put("note", brand.getString("note"))
				.put("brand_name", brand.getString("name")).put("brand_logo", brand.getString("logo"))
				.put("first_type_id", brand.getString("first_type_id"));
		JSONObject archives = copy(brand.getJSONObject("archives")).put("brand_level_name", brand.getString("level_name"));
		JSONArray compete = new JSONArray();
		JSONArray others = new JSONArray();
		for (JSONObject other : rows("brands")) {
			if (other.getString("id").equals(brand.getString("id"))) {
				continue;
			}
			JSONObject cell = new JSONObject().put("id", other.getString("id")).put("name", other.getString("name"))
					.put("logo", other.getString("logo"));
			if (other.getString("second_type_id").equals(brand.getString("second_type_id"))) {
				compete.put(cell);
			}
			if (other.getString("company").equals(brand.getString("company"))) {
				others.put(cell);
			}
		}
		return ok(new JSONObject().put("base_info", base).put("archives", archives).put("compete", compete)
				.put("other_brands", others).put("hardware", new JSONArray(brand.getJSONArray("hardware").toString()))
				.put("hardware_explain", copy(Store.get().seed.getJSONObject("hardware_explain"))));
	}

	/** brand/brand_contact: a brand's contact people, state "1" = already my customer. */
	private static Object brandContacts(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		JSONObject brand = find("brands", "id", r.p("brand_id"));
		if (brand == null) {
			return fail("品牌不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject contact : rows("brand_contacts")) {
			if (contact.getString("brand_id").equals(brand.getString("id"))) {
				list.put(copy(contact).put("agent_name", brand.getString("company"))
						.put("state", CustomerApi.byContact(user, "1", contact.getString("id")) == null ? "0" : "1"));
			}
		}
		return ok(new JSONObject().put("list", list));
	}

	/** brand/brand_shop: a brand's shops in one of my opened cities, nearest first, paged. */
	private static Object brandShops(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String refused = cityRefused(user, r.p("city_id"));
		if (refused != null) {
			return fail(refused);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject shop : rows("shops")) {
			if (shop.getString("brand_id").equals(r.p("brand_id")) && shop.getString("city_id").equals(r.p("city_id"))) {
				found.add(shop);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject shop : page(nearestFirst(found, r), r.p("page"), r.p("perpage"), 20)) {
			data.put(new JSONObject().put("id", shop.getString("id")).put("brand_id", shop.getString("brand_id"))
					.put("branch_name", shop.getString("name")).put("address", shop.getString("address"))
					.put("distance", distance(shop, r)).put("area_name", areaName(shop))
					.put("img_url", find("brands", "id", shop.getString("brand_id")).getString("logo")));
		}
		return ok(data);
	}

	/** shop/shop_list: shops of one of my opened cities by district, category and keyword, paged. */
	private static Object shopList(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		String refused = cityRefused(user, r.p("city_id"));
		if (refused != null) {
			return fail(refused);
		}
		String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject shop : rows("shops")) {
			JSONObject brand = find("brands", "id", shop.getString("brand_id"));
			if (shop.getString("city_id").equals(r.p("city_id")) && given(r.p("area_id"), shop.getString("area_id"))
					&& given(r.p("firstcate_id"), brand.getString("first_type_id"))
					&& given(r.p("secondcate_id"), brand.getString("second_type_id"))
					&& given(r.p("brand_cate"), brand.getString("first_type_id"))
					&& (keyword.isEmpty() || matches(keyword, shop.getString("name"), brand.getString("name"),
							shop.getString("address"), brand.getString("type_name"), cateName(brand.getString("second_type_id"))))) {
				found.add(shop);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject shop : page(nearestFirst(found, r), r.p("page"), r.p("perpage"), SHOP_PAGE)) {
			list.put(new JSONObject().put("id", shop.getString("id"))
					.put("logo", find("brands", "id", shop.getString("brand_id")).getString("logo"))
					.put("name", shop.getString("name")).put("area_name", areaName(shop))
					.put("address", shop.getString("address")).put("distance", distance(shop, r)));
		}
		return ok(new JSONObject().put("shop_list", list).put("total", String.valueOf(found.size())));
	}

	/** shop/shop_info: one shop, for its map page. */
	private static Object shopInfo(StandInServer.Request r) throws Exception {
		JSONObject shop = find("shops", "id", r.p("shop_id"));
		if (shop == null) {
			return fail("商家不存在");
		}
		JSONObject brand = find("brands", "id", shop.getString("brand_id"));
		return ok(new JSONObject().put("shop_id", shop.getString("id")).put("name", shop.getString("name"))
				.put("brand_id", shop.getString("brand_id"))
				.put("type_name", brand.getString("type_name") + "/" + cateName(brand.getString("second_type_id")))
				.put("address", shop.getString("address")).put("tel", shop.getString("tel"))
				.put("lon", shop.getString("lon")).put("lat", shop.getString("lat")).put("area_name", areaName(shop)));
	}

	/** shop/shop_contact: a shop's contact people, state "1" = already my customer. */
	private static Object shopContacts(StandInServer.Request r) throws Exception {
		Store.User user = r.user();
		if (user == null) {
			return fail("请先登录");
		}
		JSONObject shop = find("shops", "id", r.p("shop_id"));
		if (shop == null) {
			return fail("商家不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject contact : rows("shop_contacts")) {
			if (contact.getString("shop_id").equals(shop.getString("id"))) {
				list.put(copy(contact).put("agent_name", shop.getString("name"))
						.put("state", CustomerApi.byContact(user, "2", contact.getString("id")) == null ? "0" : "1"));
			}
		}
		return ok(new JSONObject().put("list", list));
	}

	/** other/city_list: the provinces (type "1") or a province's cities (type "2", parent_id). */
	private static Object cityList(StandInServer.Request r) throws Exception {
		JSONArray data = new JSONArray();
		if (r.p("type").equals("1")) {
			for (JSONObject province : rows("provinces")) {
				data.put(new JSONObject().put("id", province.getString("id")).put("name", province.getString("name")));
			}
		} else if (r.p("type").equals("2")) {
			for (JSONObject city : rows("cities")) {
				if (city.getString("province_id").equals(r.p("parent_id"))) {
					data.put(new JSONObject().put("id", city.getString("id")).put("name", city.getString("name")));
				}
			}
		} else {
			return fail("参数错误");
		}
		return ok(data);
	}

	/** other/area_list: a city's districts. */
	private static Object areaList(StandInServer.Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject district : rows("districts")) {
			if (district.getString("city_id").equals(r.p("city_id"))) {
				data.put(new JSONObject().put("id", district.getString("id")).put("name", district.getString("name")));
			}
		}
		return ok(data);
	}

	/** Why the user may not list the city's shops, or null when it is one of their opened cities. */
	private static String cityRefused(Store.User user, String cityId) {
		if (cityId.isEmpty()) {
			return "请选择城市";
		}
		if (find("cities", "id", cityId) == null) {
			return "城市不存在";
		}
		return QtbApi.openedCities(user).contains(cityId) ? null : "您还未开通该城市";
	}

	/** The objects of a seed array. */
	private static List<JSONObject> rows(String key) {
		try {
			JSONArray array = Store.get().seed.getJSONArray(key);
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				rows.add(array.getJSONObject(i));
			}
			return rows;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first object of a seed array whose field has the value, or null. */
	private static JSONObject find(String key, String field, String value) {
		for (JSONObject row : rows(key)) {
			if (row.optString(field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject object) {
		try {
			return new JSONObject(object.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String cateName(String id) {
		JSONObject cate = find("shop_cates", "id", id);
		return cate == null ? "" : cate.optString("name");
	}

	private static String areaName(JSONObject shop) {
		JSONObject district = find("districts", "id", shop.optString("area_id"));
		return district == null ? "" : district.optString("name");
	}

	/** A filter that is unset ("" or "0") or equals the value. */
	private static boolean given(String filter, String value) {
		return filter.isEmpty() || filter.equals("0") || filter.equals(value);
	}

	/** Whether the lower-case keyword is in one of the texts or in its pinyin (full or initials). */
	private static boolean matches(String keyword, String... texts) {
		for (String text : texts) {
			if (text.toLowerCase(Locale.ROOT).contains(keyword) || pinyin(text).contains(keyword)
					|| initials(text).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** The text in lower-case pinyin without tones; other characters stay (lower case). */
	static String pinyin(String text) {
		StringBuilder out = new StringBuilder();
		for (String syllable : syllables(text)) {
			out.append(syllable);
		}
		return out.toString();
	}

	private static String initials(String text) {
		StringBuilder out = new StringBuilder();
		for (String syllable : syllables(text)) {
			out.append(syllable.charAt(0));
		}
		return out.toString();
	}

	private static List<String> syllables(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		List<String> syllables = new ArrayList<>();
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Chinese character
			}
			syllables.add(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toLowerCase(Locale.ROOT));
		}
		return syllables;
	}

	/** One 1-based page of the rows; perpage empty or "0" takes the default size. */
	private static <T> List<T> page(List<T> rows, String page, String perpage, int defaultSize) {
		int size = number(perpage) > 0 ? number(perpage) : defaultSize;
		int from = (Math.max(number(page), 1) - 1) * size;
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + size, rows.size()));
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The shops nearest the request's lon/lat first; in seed order when it has none. */
	private static List<JSONObject> nearestFirst(Collection<JSONObject> shops, StandInServer.Request r) {
		List<JSONObject> sorted = new ArrayList<>(shops);
		if (kilometres(sorted.isEmpty() ? null : sorted.get(0), r) >= 0) {
			sorted.sort(Comparator.comparingDouble(shop -> kilometres(shop, r)));
		}
		return sorted;
	}

	/** The distance from the request's lon/lat to the shop ("850m", "3.2km"), "" without them. */
	private static String distance(JSONObject shop, StandInServer.Request r) {
		double km = kilometres(shop, r);
		if (km < 0) {
			return "";
		}
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	/** Great-circle kilometres from the request's lon/lat to the shop, -1 without them. */
	private static double kilometres(JSONObject shop, StandInServer.Request r) {
		try {
			double lon1 = Math.toRadians(Double.parseDouble(r.p("lon")));
			double lat1 = Math.toRadians(Double.parseDouble(r.p("lat")));
			double lon2 = Math.toRadians(Double.parseDouble(shop.getString("lon")));
			double lat2 = Math.toRadians(Double.parseDouble(shop.getString("lat")));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
		} catch (Exception e) {
			return -1;
		}
	}
}
