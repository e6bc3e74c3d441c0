/*
 * Part of the stand-in backend server: what it keeps in memory (users, uploaded files) and the
 * seed data (seed.json and seed-AREA.json beside this file) that only the real backend would make.
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static class User {
		public String id;
		public String username;
		public String md5;
		public String realName;
		public String nickName = "";
		public String face = "";
		public String inviteCode = "";
		public String uuid = "";
		/** Free room for the other areas' per-user data. */
		public final Map<String, Object> data = new HashMap<>();
	}

	private static Store instance = new Store();
	/** Run on reset, so each area can drop what it keeps. */
	private static final List<Runnable> RESETS = new ArrayList<>();

	public final List<User> users = new ArrayList<>();
	/** Uploaded files by name, served at http://server.example/files/NAME. */
	private final Map<String, StandInServer.Raw> files = new HashMap<>();
	public final JSONObject seed;
	private int nextId = 1000;

	private Store() {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
			// Each area may keep its seed in a seed-AREA.json beside it; their keys join seed.json's.
			File[] parts = seedFile().getParentFile().listFiles((dir, name) -> name.matches("seed-.*\\.json"));
			for (File part : parts == null ? new File[0] : parts) {
				JSONObject more = new JSONObject(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8));
				for (java.util.Iterator<String> keys = more.keys(); keys.hasNext();) {
					String key = keys.next();
					seed.put(key, more.get(key));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed data not readable", e);
		}
	}

	/** seed.json; the files beside it (stubs/server) are served at http://server.example/static/NAME. */
	public static File seedFile() {
		return new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
	}

	public static synchronized Store get() {
		return instance;
	}

	/** Forgets all that users made (for a test's own fresh start). */
	public static synchronized void reset() {
		instance = new Store();
		for (Runnable reset : RESETS) {
			reset.run();
		}
	}

	public static void onReset(Runnable reset) {
		RESETS.add(reset);
	}

	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}

	public synchronized User byName(String username) {
		for (User user : users) {
			if (user.username.equals(username)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User byId(String id) {
		for (User user : users) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** The user whose name and md5 token match, or null. */
	public synchronized User login(String username, String md5) {
		User user = byName(username);
		return user != null && user.md5.equals(md5) ? user : null;
	}

	/** Keeps a file and answers the address the app loads it from. */
	public synchronized String putFile(String name, String type, byte[] body) {
		files.put(name, new StandInServer.Raw(type, body));
		return "http://server.example/files/" + name;
	}

	public synchronized StandInServer.Raw file(String name) {
		return files.get(name);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
