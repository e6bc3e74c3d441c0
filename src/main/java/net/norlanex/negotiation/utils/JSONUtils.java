/*
 * Reads typed values out of an org.json JSONObject. When the key is missing or holds JSON null, it
 * returns the caller's default, or null for arrays and objects, since isNull is true in both
 * cases.
 */
package net.norlanex.negotiation.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	// 以下是获取数据的方法
	public static String getString(JSONObject json, String key, String defaultStr) throws JSONException {
		String value = defaultStr;
		// A null json also gives the default here, as in getJSONArray and getJSONObject. A value
		// of the wrong type still throws JSONException.
		if (json != null && !json.isNull(key)) {
			value = json.getString(key);
		}
		return value;
	}

	public static int getInt(JSONObject json, String key, int defaultInt) {
		int value = defaultInt;
		// json must not be null. A value that cannot be read as an int, such as "abc", has its
		// JSONException swallowed and the default is returned.
		if (!json.isNull(key)) {
			try {
				value = json.getInt(key);
			} catch (JSONException e) {
			}
		}
		return value;
	}

	public static double getDouble(JSONObject json, String key, double defDouble) {
		double value = defDouble;
		if (!json.isNull(key)) {
			try {
				value = json.getDouble(key);
			} catch (JSONException e) {
			}
		}
		return value;
	}

	public static boolean getBoolean(JSONObject json, String key,
			boolean defaultBoolean) throws JSONException {
		boolean value = defaultBoolean;
		if (!json.isNull(key)) {
			value = json.getBoolean(key);
		}
		return value;
	}

	public static long getLong(JSONObject json, String key, long defaultLong) throws JSONException {
		long value = defaultLong;
		if (!json.isNull(key)) {
			value = json.getLong(key);
		}
		return value;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
		JSONArray array = null;
		if (json != null && !json.isNull(key)) {
			array = json.getJSONArray(key);
		}
		return array;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
		JSONObject object = null;
		if (json != null && !json.isNull(key)) {
			object = json.getJSONObject(key);
		}
		return object;
	}

}
