/*
 * Part of the stand-in backend server: the account calls (app version, splash ad, SMS code,
 * register, login, password), the user's own card, avatar and QR code, the system notices
 * (seed-account.json) and the error/feedback reports. The SMS gateway is not rebuilt: the code it
 * would send is printed to the log.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class AccountApi {

	/** The last SMS code made for each mobile. */
	private static final Map<String, String> CODES = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The card's list fields, in the order editMyCard sends them (name is a single value). */
	private static final String[] CARD_LISTS = {"job", "mobile", "email", "company", "wechat", "address", "tel", "fax"};
	/** Where a user's card fields are kept in Store.User.data. */
	private static final String CARD = "account.card";

	/** An error report or a feedback: type "0" the app, "1" a brand, "2" a shop (type_id its id). */
	public static class Report {
		public final Store.User user;
		public final String type;
		public final String typeId;
		public final String content;
		public final String time;

		Report(Store.User user, String type, String typeId, String content) {
			this.user = user;
			this.type = type;
			this.typeId = typeId;
			this.content = content;
			this.time = StandInServer.now();
		}
	}

	private static final List<Report> REPORTS = new ArrayList<>();

	static {
		Store.onReset(() -> {
			synchronized (CODES) {
				CODES.clear();
			}
			synchronized (REPORTS) {
				REPORTS.clear();
			}
		});
	}

	/** The reports received so far, oldest first. */
	public static List<Report> reports() {
		synchronized (REPORTS) {
			return new ArrayList<>(REPORTS);
		}
	}

	/** The user's card fields (name and the lists), made at registration from real_name and the phone. */
	private static JSONObject cardFields(Store.User user) throws Exception {
		synchronized (user) {
			JSONObject fields = (JSONObject) user.data.get(CARD);
			if (fields == null) {
				fields = new JSONObject().put("name", user.realName == null ? "" : user.realName);
				for (String key : CARD_LISTS) {
					fields.put(key, new JSONArray());
				}
				fields.getJSONArray("mobile").put(user.username);
				user.data.put(CARD, fields);
			}
			return fields;
		}
	}

	/**
	 * The user's card as user/card answers it: name, img, user_id/uid, username, and the lists job,
	 * mobile, email, company, wechat, address, tel, fax (job never empty: the app reads its first
	 * entry). notesname and friend_ship are "" (the viewer's remark and friendship are not the
	 * card's own).
	 */
	public static JSONObject card(Store.User user) throws Exception {
		JSONObject card = new JSONObject();
		synchronized (user) {
			JSONObject fields = cardFields(user);
			card.put("name", fields.getString("name"));
			for (String key : CARD_LISTS) {
				card.put(key, new JSONArray(fields.getJSONArray(key).toString()));
			}
		}
		if (card.getJSONArray("job").length() == 0) {
			card.getJSONArray("job").put("");
		}
		return card.put("user_id", user.id).put("uid", user.id).put("username", user.username)
				.put("img", user.face).put("sex", "").put("notesname", "").put("friend_ship", "");
	}

	/** A notice's time as the notice screens show it. */
	private static String noticeTime(String seconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(Long.parseLong(seconds) * 1000));
	}

	/** The seeded notices the user may read (to = "" for everyone, else a username), newest first. */
	private static List<JSONObject> notices(Store.User user) throws Exception {
		JSONArray all = Store.get().seed.getJSONArray("notices");
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject notice = all.getJSONObject(i);
			String to = notice.optString("to");
			if (to.isEmpty() || to.equals(user.username)) {
				out.add(notice);
			}
		}
		out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return out;
	}

	private static JSONObject notice(JSONObject seed) throws Exception {
		return new JSONObject().put("id", seed.getString("id")).put("title", seed.getString("title"))
				.put("content", seed.getString("content")).put("time", noticeTime(seed.getString("time")));
	}

	/** MECARD escaping of one value. */
	private static String mecard(String value) {
		return value.replaceAll("([\\\\;:,])", "\\\\$1");
	}

	/** A PNG of the QR code holding the text. */
	private static byte[] qrPng(String text, int size) throws Exception {
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The first value of a card list, or "". */
	private static String first(JSONObject card, String key) throws Exception {
		JSONArray values = card.getJSONArray(key);
		return values.length() == 0 ? "" : values.getString(0);
	}

	/** The code the SMS gateway would have sent to the mobile (what its log line shows). */
	public static String sentCode(String mobile) {
		synchronized (CODES) {
			return CODES.get(mobile);
		}
	}

	static void register(Map<String, StandInServer.Handler> routes) {
		routes.put("other/version", r -> {
			// Both shapes: SettingActivity reads result/data, LodingActivity status/info.
			JSONObject version = new JSONObject().put("app_android", Store.get().seed.getString("version"));
			return ok(version).put("status", "success").put("info", version);
		});
		routes.put("other/ad", r -> ok(Store.get().seed.getJSONObject("ad")));
		routes.put("user/get_code", r -> {
			String mobile = r.p("mobile");
			if (r.p("type").equals("1") && Store.get().byName(mobile) != null) {
				return fail("该手机号已注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			synchronized (CODES) {
				CODES.put(mobile, code);
			}
			StandInServer.log("SMS code for " + mobile + ": " + code);
			return ok(null, "验证码已发送");
		});
		routes.put("user/check_code", r -> {
			String code;
			synchronized (CODES) {
				code = CODES.get(r.p("mobile"));
			}
			return code != null && code.equals(r.p("code")) ? ok(null) : fail("验证码错误");
		});
		routes.put("user/register", r -> {
			Store store = Store.get();
			Store.User user = new Store.User();
			synchronized (store) {
				if (store.byName(r.p("username")) != null) {
					return fail("该手机号已注册");
				}
				user.id = store.nextId();
				user.username = r.p("username");
				user.md5 = Store.md5(r.p("password"));
				user.realName = r.p("real_name");
				user.inviteCode = r.p("yaoqingma");
				user.uuid = r.p("uuid");
				store.users.add(user);
			}
			cardFields(user);
			return ok(new JSONObject().put("username", user.username).put("pwd", user.md5).put("face", user.face));
		});
		routes.put("user/login", r -> {
			Store.User user = Store.get().login(r.p("username"), Store.md5(r.p("password")));
			if (user == null) {
				return fail("用户名或密码错误");
			}
			return ok(new JSONObject().put("id", user.id).put("uid", user.id).put("username", user.username)
					.put("pwd", user.md5).put("face", user.face).put("real_name", user.realName)
					.put("nick_name", user.nickName));
		});		routes.put("user/change_pwd", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			String fresh = r.p("new_pwd1");
			synchronized (Store.get()) {
				if (!user.md5.equals(Store.md5(r.p("old_pwd")))) {
					return fail("原密码错误");
				}
				if (!fresh.equals(r.p("new_pwd2"))) {
					return fail("两次输入的新密码不一致");
				}
				if (fresh.length() < 6 || fresh.length() > 16) {
					return fail("密码长度应为6-16位");
				}
				user.md5 = Store.md5(fresh);
			}
			return ok(null, "密码修改成功");
		});
		routes.put("user/card", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			Store.User owner = r.p("uid").isEmpty() ? user : Store.get().byId(r.p("uid"));
			if (owner == null) {
				return fail("用户不存在");
			}
			JSONObject card = card(owner);
			if (owner != user) {
				// Another user's card carries the caller's remark for them and whether they are friends.
				card.put("notesname", FriendApi.remark(user, owner)).put("friend_ship", FriendApi.areFriends(user, owner) ? "2" : "0");
			}
			return ok(card);
		});
		routes.put("user/edit_card", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			JSONObject fresh = new JSONObject();
			List<String> names = r.list("name");
			fresh.put("name", names.isEmpty() ? "" : names.get(0).trim());
			for (String key : CARD_LISTS) {
				JSONArray values = new JSONArray();
				for (String value : r.list(key)) {
					if (!value.trim().isEmpty()) {
						values.put(value.trim());
					}
				}
				fresh.put(key, values);
			}
			synchronized (user) {
				user.data.put(CARD, fresh);
				if (!fresh.getString("name").isEmpty()) {
					user.realName = fresh.getString("name");
				}
			}
			return ok(null, "已保存");
		});
		routes.put("user/set_face", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			byte[] image = r.files.get("face");
			if (image == null) {
				try {
					image = Base64.getMimeDecoder().decode(r.p("face"));
				} catch (IllegalArgumentException e) {
					image = new byte[0];
				}
			}
			if (image.length < 4 || ImageIO.read(new ByteArrayInputStream(image)) == null) {
				return fail("头像图片无效");
			}
			boolean png = (image[0] & 0xFF) == 0x89 && image[1] == 'P';
			String url = Store.get().putFile("face_" + user.id + "_" + Store.get().nextId() + (png ? ".png" : ".jpg"),
					png ? "image/png" : "image/jpeg", image);
			user.face = url;
			return ok(new JSONObject().put("face", url), "头像已更新");
		});
		routes.put("user/qrcode", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			// The card as MECARD text (what card scanners read), with the user id in the note.
			JSONObject card = card(user);
			StringBuilder text = new StringBuilder("MECARD:N:").append(mecard(card.getString("name"))).append(';');
			JSONArray mobiles = card.getJSONArray("mobile");
			for (int i = 0; i < mobiles.length(); i++) {
				text.append("TEL:").append(mecard(mobiles.getString(i))).append(';');
			}
			String[][] more = {{"EMAIL", "email"}, {"ORG", "company"}, {"ADR", "address"}, {"TITLE", "job"}};
			for (String[] field : more) {
				String value = first(card, field[1]);
				if (!value.isEmpty()) {
					text.append(field[0]).append(':').append(mecard(value)).append(';');
				}
			}
			text.append("NOTE:uid=").append(user.id).append(";;");
			return new StandInServer.Raw("image/png", qrPng(text.toString(), 400));
		});
		routes.put("user/msg_list", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			List<JSONObject> notices = notices(user);
			int page = Math.max(1, parseInt(r.p("page"), 1));
			int perpage = parseInt(r.p("perpage"), 20);
			if (perpage <= 0) {
				perpage = 20;
			}
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * perpage; i < notices.size() && i < page * perpage; i++) {
				data.put(notice(notices.get(i)));
			}
			return ok(data);
		});
		routes.put("user/msg_detail", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			for (JSONObject seed : notices(user)) {
				if (seed.getString("id").equals(r.p("id"))) {
					return ok(notice(seed));
				}
			}
			return fail("消息不存在");
		});
		routes.put("other/report_error", r -> {
			Store.User user = r.user();
			if (user == null) {
				return fail("请先登录");
			}
			String type = r.p("type");
			String content = r.p("content").trim();
			if (!type.equals("0") && !type.equals("1") && !type.equals("2")) {
				return fail("反馈类型错误");
			}
			if (content.isEmpty()) {
				return fail("反馈的内容不能为空!");
			}
			if (!type.equals("0") && r.p("type_id").isEmpty()) {
				return fail(type.equals("1") ? "品牌不存在" : "商家不存在");
			}
			synchronized (REPORTS) {
				REPORTS.add(new Report(user, type, r.p("type_id"), content));
			}
			StandInServer.log("report type " + type + " (" + r.p("type_id") + ") from " + user.username + ": " + content);
			return ok(null, "反馈成功");
		});
	}

	private static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
