/*
 * Part of the stand-in backend server: the account calls (app version, splash ad, SMS code,
 * register, login). The SMS gateway is not rebuilt: the code it would send is printed to the log.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountApi {

	/** The last SMS code made for each mobile. */
	private static final Map<String, String> CODES = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		Store.onReset(() -> {
			synchronized (CODES) {
				CODES.clear();
			}
		});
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
		});
	}
}
