/*
 * Keeps the user's chosen brand city, business city and business area, each as a name and an id,
 * in memory backed by the "cityAreaInfo" SharedPreferences file. A single lazily created instance
 * loads all six values when it is constructed. Each getter re-reads its value from preferences
 * when the cached copy is empty, and each setter writes through to preferences before updating the
 * cache. claer resets everything to empty and wipes the file.
 */
package net.norlanex.negotiation.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.norlanex.negotiation.app.App;

/**
 * 用户选择城市和区域的sharedPreferences相关信息
 */
public class UserChooseCityAndAreaInfo {

	/**
	 * Shared instance, created on the first getInstance call and then reused for the rest of the
	 * process.
	 */
	private static UserChooseCityAndAreaInfo chooseCityAndAreaInfo;

	private static final String KEY_BRAND_CITY_NAME = "brandcityname";
	private static final String KEY_BRAND_CITY_ID = "brandcityid";

	private static final String KEY_BUSINESS_CITY_NAME = "businesscityname";
	private static final String KEY_BUSINESS_CITY_ID = "businesscityid";

	private static final String KEY_BUSINESS_AREA_NAME = "businessareaname";
	private static final String KEY_BUSINESS_AREA_ID = "businessareaid";

	private String brandCityName;
	private String brandCityId;

	private String businessCityName;
	private String businessCityId;

	private String businessAreaName;
	private String businessAreaId;

	private SharedPreferences pref;

	private UserChooseCityAndAreaInfo() {

		// Uses the application context from App, so the preferences do not depend on any Activity.
		// MODE_PRIVATE keeps the file to this app, and missing keys load as the empty string.
		pref = App.getInstance().getSharedPreferences("cityAreaInfo",
				Context.MODE_PRIVATE);
		brandCityName = pref.getString(KEY_BRAND_CITY_NAME, "");
		brandCityId = pref.getString(KEY_BRAND_CITY_ID, "");

		businessCityName = pref.getString(KEY_BUSINESS_CITY_NAME, "");
		businessCityId = pref.getString(KEY_BUSINESS_CITY_ID, "");

		businessAreaName = pref.getString(KEY_BUSINESS_AREA_NAME, "");
		businessAreaId = pref.getString(KEY_BUSINESS_AREA_ID, "");

	}

	public static UserChooseCityAndAreaInfo getInstance() {

		if (chooseCityAndAreaInfo == null) {

			chooseCityAndAreaInfo = new UserChooseCityAndAreaInfo();

		}

		return chooseCityAndAreaInfo;
	}

	public String getBrandCityName() {

		// An empty cache is re-read from preferences, so a value written to the same file after
		// construction is picked up. A non-empty cache is returned without touching preferences;
		// the other five getters follow the same rule.
		if (TextUtils.isEmpty(brandCityName)) {

			brandCityName = pref.getString(KEY_BRAND_CITY_NAME, "");
		}
		return brandCityName;
	}

	public void setBrandCityName(String brandCityName) {

		// Writes only when the cached value is empty or differs from the new one, so repeating the
		// same non-empty value skips the disk write; commit() writes synchronously. The cache is
		// updated either way. Example: cache "12" and new "12" means no write, but cache "" and
		// new "" still writes.
		if (TextUtils.isEmpty(this.brandCityName)
				|| !this.brandCityName.equals(brandCityName)) {

			pref.edit().putString(KEY_BRAND_CITY_NAME, brandCityName).commit();
		}

		this.brandCityName = brandCityName;
	}

	public String getBrandCityId() {

		if (TextUtils.isEmpty(brandCityId)) {

			brandCityId = pref.getString(KEY_BRAND_CITY_ID, "");
		}

		return brandCityId;
	}

	public void setBrandCityId(String brandCityId) {

		if (TextUtils.isEmpty(this.brandCityId)
				|| !this.brandCityId.equals(brandCityId)) {

			pref.edit().putString(KEY_BRAND_CITY_ID, brandCityId).commit();
		}

		this.brandCityId = brandCityId;
	}

	public String getBusinessCityName() {

		if (TextUtils.isEmpty(businessCityName)) {

			businessCityName = pref.getString(KEY_BUSINESS_CITY_NAME, "");
		}

		return businessCityName;
	}

	public void setBusinessCityName(String businessCityName) {

		if (TextUtils.isEmpty(this.businessCityName)
				|| !this.businessCityName.equals(businessCityName)) {

			pref.edit().putString(KEY_BUSINESS_CITY_NAME, businessCityName).commit();
		}

		this.businessCityName = businessCityName;
	}

	public String getBusinessCityId() {

		if (TextUtils.isEmpty(businessCityId)) {

			businessCityId = pref.getString(KEY_BUSINESS_CITY_ID, "");
		}
		return businessCityId;
	}

	public void setBusinessCityId(String businessCityId) {

		if (TextUtils.isEmpty(this.businessCityId)
				|| !this.businessCityId.equals(businessCityId)) {

			pref.edit().putString(KEY_BUSINESS_CITY_ID, businessCityId).commit();
		}

		this.businessCityId = businessCityId;
	}

	public String getBusinessAreaName() {

		if (TextUtils.isEmpty(businessAreaName)) {

			businessAreaName = pref.getString(KEY_BUSINESS_AREA_NAME, "");
		}

		return businessAreaName;
	}

	public void setBusinessAreaName(String businessAreaName) {

		if (TextUtils.isEmpty(this.businessAreaName)
				|| !this.businessAreaName.equals(businessAreaName)) {

			pref.edit().putString(KEY_BUSINESS_AREA_NAME, businessAreaName).commit();
		}

		this.businessAreaName = businessAreaName;
	}

	public String getBusinessAreaId() {

		if (TextUtils.isEmpty(businessAreaId)) {

			businessAreaId = pref.getString(KEY_BUSINESS_AREA_ID, "");
		}
		return businessAreaId;
	}

	public void setBusinessAreaId(String businessAreaId) {

		if (TextUtils.isEmpty(this.businessAreaId)
				|| !this.businessAreaId.equals(businessAreaId)) {

			pref.edit().putString(KEY_BUSINESS_AREA_ID, businessAreaId).commit();
		}

		this.businessAreaId = businessAreaId;
	}

	public void claer() {

		// Each of these calls writes an empty string, since an empty cache and a value that
		// differs from "" both trigger a write.
		setBrandCityName("");
		setBrandCityId("");
		setBusinessCityName("");
		setBusinessCityId("");
		setBusinessAreaName("");
		setBusinessAreaId("");

		// Removes every key in the file, so later getters re-read and return empty strings.
		pref.edit().clear().commit();
	}
}
