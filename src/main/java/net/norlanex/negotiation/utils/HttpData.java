package net.norlanex.negotiation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.record.UploadRecord;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client to its backend: each call posts a form (app, act, ver, pt, username, pwd and its
 * own fields) to interface.php and returns the reply text, "" when the server can't be reached.
 */
public class HttpData {

	/** Protocol version sent as "ver". */
	public static final String VER = "1.4";
	/** Client type sent as "pt" (2 = Android). */
	public static final String PT = "2";

	/** Posts the form: app, act, ver, pt, username, pwd, then the name/value pairs (which may replace those). */
	private static HttpURLConnection send(String app, String act, String... nameValuePairs) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("app", app);
		form.put("act", act);
		form.put("ver", VER);
		form.put("pt", PT);
		form.put("username", UserInfo.getInstance().getName());
		form.put("pwd", UserInfo.getInstance().getMd5());
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			form.put(nameValuePairs[i], nameValuePairs[i + 1]);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = field.getValue() == null ? "" : field.getValue();
			body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("negotiation.server", "http://server.example/interface.php")).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		connection.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = connection.getOutputStream();
		out.write(bytes);
		out.close();
		return connection;
	}

	/** Posts the form and returns the reply text, "" when the server can't be reached or answers non-200. */
	private static String post(String app, String act, String... nameValuePairs) {
		HttpURLConnection connection = null;
		try {
			connection = send(app, act, nameValuePairs);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return new String(read(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** All bytes of the stream, which is closed. */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** A list field: one JSON array text (null = empty). */
	private static String list(List<String> values) {
		return new JSONArray(values == null ? new ArrayList<String>() : values).toString();
	}

	/** The participants' user ids, comma-joined. */
	private static String ids(List<FriendBean> persons) {
		StringBuilder ids = new StringBuilder();
		for (FriendBean person : persons == null ? new ArrayList<FriendBean>() : persons) {
			ids.append(ids.length() > 0 ? "," : "").append(person.getUser_id());
		}
		return ids.toString();
	}

	/** Files as one JSON array: an address stays, a local file goes as a data: URI (base64); null when a local file can't be read. */
	private static String files(List<String> paths) {
		JSONArray files = new JSONArray();
		for (String path : paths == null ? new ArrayList<String>() : paths) {
			File file = new File(path);
			if (!path.startsWith("http") && file.isFile()) {
				try {
					String type = URLConnection.guessContentTypeFromName(path);
					path = "data:" + (type == null ? "application/octet-stream" : type) + ";base64,"
							+ Base64.encodeToString(read(new FileInputStream(file)), Base64.NO_WRAP);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			files.put(path);
		}
		return files.toString();
	}

	// 账户

	/** Current Android app version (other/version). */
	public static String getVer() { return post("other", "version"); }

	/** The splash advertisement (other/ad). */
	public static String getAdList() { return post("other", "ad"); }

	/** Asks for an SMS code for the phone (user/get_code). */
	public static String getCode(String mobile, String type, String code) { return post("user", "get_code", "mobile", mobile, "type", type, "code", code); }

	/** Checks the SMS code for the phone (user/check_code). */
	public static String validateode(String mobile, String code) { return post("user", "check_code", "mobile", mobile, "code", code); }

	/** Creates an account (user/register). */
	public static String register(String username, String password, String yaoqingma, String real_name, String uuid) { return post("user", "register", "username", username, "password", password, "yaoqingma", yaoqingma, "real_name", real_name, "uuid", uuid); }

	/** Logs in with the phone and the plain password (user/login). */
	public static String login(String username, String password) { return post("user", "login", "username", username, "password", password); }

	/** Changes the password (user/change_pwd). */
	public static String ChangePassword(String old_pwd, String new_pwd1, String new_pwd2) { return post("user", "change_pwd", "old_pwd", old_pwd, "new_pwd1", new_pwd1, "new_pwd2", new_pwd2); }

	// 名片, 二维码

	/** A user's card, "" = mine (user/card). */
	public static String getCard(String uid) { return post("user", "card", "uid", uid); }

	/** Saves my card (user/edit_card). */
	public static String editMyCard(List<String> name, List<String> job, List<String> mobile, List<String> email, List<String> company, List<String> wechat, List<String> address, List<String> tel, List<String> fax) { return post("user", "edit_card", "name", list(name), "job", list(job), "mobile", list(mobile), "email", list(email), "company", list(company), "wechat", list(wechat), "address", list(address), "tel", list(tel), "fax", list(fax)); }

	/** Sets my remark for a friend (friend/remark). */
	public static String changeRemark(String fid, String remark) { return post("friend", "remark", "fid", fid, "remark", remark); }

	/** My QR code image (user/qrcode), null when it can't be had. */
	public static Bitmap QRcodeBtimap() {
		HttpURLConnection connection = null;
		try {
			connection = send("user", "qrcode");
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? BitmapFactory.decodeStream(connection.getInputStream()) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// 好友

	/** My friends, 0-based page (friend/list). */
	public static String getFriendList(String page, String pinyin, String keyword) { return post("friend", "list", "page", page, "pinyin", pinyin, "keyword", keyword); }

	/** Friend applications I received, 0-based page (friend/apply_list). */
	public static String friendToAddApplications(String page, String keyword) { return post("friend", "apply_list", "page", page, "keyword", keyword); }

	/** Accepts an application (friend/accept). */
	public static String friendToAccept(String id) { return post("friend", "accept", "id", id); }

	/** Deletes an application (friend/del_apply). */
	public static String deleteApply(String id) { return post("friend", "del_apply", "id", id); }

	/** Applies to be friends with the user of that phone (friend/apply). */
	public static String addFriendForPhoneNumber(String to_username) { return post("friend", "apply", "to_username", to_username); }

	/** Ends a friendship by its id (friend/delete). */
	public static String deleteFriend(String id) { return post("friend", "delete", "id", id); }

	/** Finds users by phone (friend/search). */
	public static String search(String keyword) { return post("friend", "search", "keyword", keyword); }

	/** Friend recommendations (friend/recommend). */
	public static String RecommendFriend() { return post("friend", "recommend"); }

	/** Matches the phone book (JSON text) with users and customers (friend/match_mobile). */
	public static String addFriendForMobile(String mobile) { return post("friend", "match_mobile", "mobile", mobile); }

	// 消息

	/** My conversations, 1-based page (msg/session_list). */
	public static String getMessageList(String page) { return post("msg", "session_list", "page", page); }

	/** The conversation with a user (msg/content). */
	public static String getMessageContent(String uid) { return post("msg", "content", "uid", uid); }

	/** Sends a message to comma-joined user ids, with at most one attachment id (msg/send). */
	public static String sendMessage(String to_uid, String content, String at_talkid, String at_scheid, String at_fredid, String at_cardid) { return post("msg", "send", "to_uid", to_uid, "content", content, "at_talkid", at_talkid, "at_scheid", at_scheid, "at_fredid", at_fredid, "at_cardid", at_cardid); }

	/** Marks the conversation with a user read (msg/read). */
	public static String SetMsgRead(String uid) { return post("msg", "read", "uid", uid); }

	/** Deletes the conversation with a user (msg/delete). */
	public static String DeleteMsg(String uid) { return post("msg", "delete", "uid", uid); }

	/** System notices. */
	public static String getMsgList(String app, String act, String ver, String pt, String username, String pwd, String page, String perpage) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "page", page, "perpage", perpage); }

	/** One system notice. */
	public static String getMsg(String app, String act, String ver, String pt, String username, String pwd, String id) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "id", id); }

	// 客户

	/** My customers, 1-based page (customer/list). */
	public static String getCustomeList(String username, String pwd, String pinyin, String keyword, String page, String perpage) { return post("customer", "list", "username", username, "pwd", pwd, "pinyin", pinyin, "keyword", keyword, "page", page, "perpage", perpage); }

	/** A customer or scanned card (customer/detail). */
	public static String GetCustomerDetail(String username, String pwd, String id) { return post("customer", "detail", "username", username, "pwd", pwd, "id", id); }

	/** Adds a customer (customer/add). */
	public static String addNewCustomer(String type, String type_id, String name, List<String> job, List<String> company, List<String> mobile, List<String> tel, List<String> fax, String contact_id, List<String> email, List<String> address, List<String> wechat) { return post("customer", "add", "type", type, "type_id", type_id, "name", name, "job", list(job), "company", list(company), "mobile", list(mobile), "tel", list(tel), "fax", list(fax), "contact_id", contact_id, "email", list(email), "address", list(address), "wechat", list(wechat)); }

	/** Adds a scanned card as customer (customer/add_by_card). */
	public static String addNewCustomer2(String card_id) { return post("customer", "add_by_card", "card_id", card_id); }

	/** Saves a customer or scanned card (customer/edit). */
	public static String editCustomer(String name, List<String> job, List<String> company, List<String> mobile, List<String> tel, List<String> fax, List<String> email, List<String> address, List<String> wechat, String contact_id) { return post("customer", "edit", "name", name, "job", list(job), "company", list(company), "mobile", list(mobile), "tel", list(tel), "fax", list(fax), "email", list(email), "address", list(address), "wechat", list(wechat), "contact_id", contact_id); }

	/** Deletes a customer (customer/delete). */
	public static String DeleteCustomer(String id) { return post("customer", "delete", "id", id); }

	/** My important customers, 1-based page (customer/vip_list). */
	public static String getVipCustomer(String username, String pwd, String page, String perpage) { return post("customer", "vip_list", "username", username, "pwd", pwd, "page", page, "perpage", perpage); }

	/** Makes comma-joined customers important (customer/set_vip). */
	public static String SetVipCustomer(String ids) { return post("customer", "set_vip", "ids", ids); }

	/** Makes one customer important (customer/set_vip). */
	public static String setImportant(String ids) { return post("customer", "set_vip", "ids", ids); }

	/** Makes a customer no longer important (customer/cancel_vip). */
	public static String cancleImportant(String id) { return post("customer", "cancel_vip", "id", id); }

	/** Customers to choose for a negotiation record (customer/talk_customers). */
	public static String getNerotitationCustomers() { return post("customer", "talk_customers"); }

	// 洽谈记录, 日程

	/** A customer's negotiation records (talk/list). */
	public static String getTalkList(String cust_id, String page, String perpage) { return post("talk", "list", "cust_id", cust_id, "page", page, "perpage", perpage); }

	/** Saves a negotiation record (new when id is empty), uploading local voice and picture files (talk/edit). */
	public static String addOrEditNerotitationRecord(String id, String cust_id, String loc, String this_time, String content, String next_time, String percent, List<UploadRecord> voices, List<String> pics, List<FriendBean> persons) {
		List<String> voice = new ArrayList<String>();
		List<String> playtime = new ArrayList<String>();
		for (UploadRecord record : voices == null ? new ArrayList<UploadRecord>() : voices) {
			voice.add(record.getmRecordPath());
			playtime.add(record.getTimeStr());
		}
		String voiceFiles = files(voice);
		String picFiles = files(pics);
		if (voiceFiles == null || picFiles == null) {
			return "";
		}
		return post("talk", "edit", "id", id, "cust_id", cust_id, "loc", loc, "this_time", this_time, "content", content, "next_time", next_time, "percent", percent, "voice", voiceFiles, "voice_playtime", list(playtime), "pic", picFiles, "join", ids(persons));
	}

	/** Deletes a negotiation record (talk/delete). */
	public static String deleteTalkRecord(String id) { return post("talk", "delete", "id", id); }

	/** A customer's upcoming schedules. */
	public static String getScheduleList(String app, String act, String ver, String pt, String username, String pwd, String cust_id, String page, String perpage) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "cust_id", cust_id, "page", page, "perpage", perpage); }

	/** Saves a schedule (new when schedule_id is empty). */
	public static String AddOrEditSchedule(String app, String act, String ver, String pt, String username, String pwd, String cust_id, String loc, String title, String time_start, String time_end, String time_alert, String schedule_id, List<FriendBean> persons) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "cust_id", cust_id, "loc", loc, "title", title, "time_start", time_start, "time_end", time_end, "time_alert", time_alert, "schedule_id", schedule_id, "join", ids(persons)); }

	/** A customer's past schedules (user/past_schedule). */
	public static String getPastSche(String cust_id, String page, String perpage) { return post("user", "past_schedule", "cust_id", cust_id, "page", page, "perpage", perpage); }

	/** Deletes a schedule (user/del_schedule). */
	public static String DelSchedule(String id) { return post("user", "del_schedule", "id", id); }

	// 名片夹

	/** My scanned cards (card/list). */
	public static String getCardList(String pinyin, String keyword) { return post("card", "list", "pinyin", pinyin, "keyword", keyword); }

	/** Deletes a scanned card (card/delete). */
	public static String deleteCard(String id) { return post("card", "delete", "id", id); }

	/** Stores a card photo (base64 JPEG in "img") on a new ("") or given card (card/upload). */
	public static String uploadCardImage(Bitmap bitmap, String id) {
		String img = "";
		if (bitmap != null) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
			img = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
		}
		return post("card", "upload", "id", id, "img", img);
	}

	/** Sets an image address on a new ("") or given card (card/upload_url). */
	public static String uploadCardImageForUrl(String img_url, String id) { return post("card", "upload_url", "id", id, "img_url", img_url); }

	// 品牌, 商家

	/** A brand's profile. */
	public static String getFilesOfBrand(String app, String act, String ver, String pt, String brand_id) { return post(app, act, "ver", ver, "pt", pt, "brand_id", brand_id); }

	/** Brands by keyword ("" = all), with their shop counts in the city (brand/brand_list). */
	public static String getBrandList(String city_id, String keyword, String page, String perpage) { return post("brand", "brand_list", "city_id", city_id, "keyword", keyword, "page", page, "perpage", perpage); }

	/** A brand's contact people (brand/brand_contact). */
	public static String getBrandContacts(String brand_id) { return post("brand", "brand_contact", "brand_id", brand_id); }

	/** A brand's shops in a city, nearest first. */
	public static String getBusinessOfBrandList(String app, String act, String ver, String pt, String city_id, String brand_id, String lon, String lat, String page, String perpage) { return post(app, act, "ver", ver, "pt", pt, "city_id", city_id, "brand_id", brand_id, "lon", lon, "lat", lat, "page", page, "perpage", perpage); }

	/** The cities I opened (qtb/my_city). */
	public static String MyCity() { return post("qtb", "my_city"); }

	/** Shop search. */
	public static String getBusinessList(String app, String act, String ver, String pt, String city_id, String area_id, String firstcate_id, String secondcate_id, String brand_cate, String lon, String lat, String page, String perpage, String keyword) { return post(app, act, "ver", ver, "pt", pt, "city_id", city_id, "area_id", area_id, "firstcate_id", firstcate_id, "secondcate_id", secondcate_id, "brand_cate", brand_cate, "lon", lon, "lat", lat, "page", page, "perpage", perpage, "keyword", keyword); }

	/** A shop's info. */
	public static String getBusinessInfo(String app, String act, String ver, String pt, String shop_id, String province_id) { return post(app, act, "ver", ver, "pt", pt, "shop_id", shop_id, "province_id", province_id); }

	/** A shop's contact people. */
	public static String getBusinessContacts(String app, String act, String ver, String pt, String shop_id, String province_id) { return post(app, act, "ver", ver, "pt", pt, "shop_id", shop_id, "province_id", province_id); }

	// 地区

	/** Provinces (type "1") or a province's cities (type "2"). */
	public static String getProvinceCityName(String app, String act, String ver, String pt, String type, String parent_id) { return post(app, act, "ver", ver, "pt", pt, "type", type, "parent_id", parent_id); }

	/** A city's districts. */
	public static String getDistrictName(String app, String act, String ver, String pt, String city_id) { return post(app, act, "ver", ver, "pt", pt, "city_id", city_id); }

	// 洽谈币

	/** My coin balance and city count. */
	public static String getQtbBalanceInfo(String app, String act, String ver, String pt, String username, String pwd) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd); }

	/** My coin ledger. */
	public static String getQtbDealDetail(String app, String act, String ver, String pt, String username, String pwd, String page, String perpage) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "page", page, "perpage", perpage); }

	/** My cash recharge orders. */
	public static String rmbDealDetail(String app, String act, String ver, String pt, String username, String pwd, String page, String perpage) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "page", page, "perpage", perpage); }

	/** The coin packages on sale (qtb/qtb_package). */
	public static String getQtbPackageList() { return post("qtb", "qtb_package"); }

	/** Places an unpaid cash order for a coin package (qtb/add_charge). */
	public static String addReCharge(String id) { return post("qtb", "add_charge", "id", id); }

	/** Deletes a recharge order (qtb/del_charge). */
	public static String DelReCharge(String id) { return post("qtb", "del_charge", "id", id); }

	/** Cities that can be opened for coins. */
	public static String CanOpenCityList(String app, String act, String ver, String pt, String username, String pwd) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd); }

	/** Cities that can be opened free, by letter. */
	public static String getFreeCityList(String app, String act, String ver, String pt, String username, String pwd) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd); }

	/** The cities I opened, with their remaining days. */
	public static String opendCityList(String app, String act, String ver, String pt, String username, String pwd) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd); }

	/** Opens a city for coins. */
	public static String openCityByQtb(String app, String act, String ver, String pt, String username, String pwd, String id, String num, String note) { return post(app, act, "ver", ver, "pt", pt, "username", username, "pwd", pwd, "id", id, "num", num, "note", note); }

	/** Coins per paid call (qtb/dial_price). */
	public static String getDialPrice() { return post("qtb", "dial_price"); }

	/** Pays coins for a call (qtb/pay_dial). */
	public static String dialPhoneByQtb(String number, String num, String note) { return post("qtb", "pay_dial", "number", number, "num", num, "note", note); }

	// 商业动态

	/** News categories. */
	public static String getNewsCateList(String app, String act, String ver, String pt) { return post(app, act, "ver", ver, "pt", pt); }

	/** News of a category ("" = all). */
	public static String getNewsList(String app, String act, String ver, String pt, String cate_id, String page, String perpage) { return post(app, act, "ver", ver, "pt", pt, "cate_id", cate_id, "page", page, "perpage", perpage); }

	/** Adds a news item to my favourites (news/fav). */
	public static String favNewsById(String id) { return post("news", "fav", "id", id); }

	/** Removes a favourite by its id (news/fav_cancel). */
	public static String cancelFavNewsById(String fav_id) { return post("news", "fav_cancel", "fav_id", fav_id); }

	/** My favourites, 10 a page (news/fav_list). */
	public static String getFavNewsList(String page, String cate_id) { return post("news", "fav_list", "page", page, "cate_id", cate_id); }

	/** My favourites containing the key. */
	public static String getSearchFavNewsList(String app, String act, String ver, String pt, String page, String perpage, String username, String pwd, String key) { return post(app, act, "ver", ver, "pt", pt, "page", page, "perpage", perpage, "username", username, "pwd", pwd, "key", key); }

	// 其他

	/** Reports an error in a brand ("1") or shop's data (other/report_error). */
	public static String ReportError(String type, String type_id, String content) { return post("other", "report_error", "type", type, "type_id", type_id, "content", content); }
}
