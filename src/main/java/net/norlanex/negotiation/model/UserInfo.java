/*
 * Holds the signed-in user's account data (login phone number, password, MD5 value, avatar and ad
 * URLs, id, nickname and real name) in a single lazily created instance backed by the "userinfo"
 * SharedPreferences file. Values are cached in fields. Getters fall back to preferences when the
 * cache is empty, and setters write through when the value changes. exist() judges login state
 * from the cached password and MD5 value, and clear() nulls every cache and wipes the file, after
 * which exist() returns false.
 */
package net.norlanex.negotiation.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.norlanex.negotiation.app.App;

public class UserInfo {

	private static UserInfo instance;

	/** 登录使用手机号 */
	private final String KEY_NAME = "name";
	/** 登录使用手机号对应的密码 */
	private final String KEY_PWD = "password";
	/** 用户MD5 */
	private final String kEY_MD5 = "md5";
	/** 用户头像url */
	private final String KEY_AVATAR = "avtUrl";
	/** 用户ID */
	private final String KEY_USER_ID = "userId";
	/** 用户昵称 */
	private final String KEY_NICKNAME = "nickname";
	
	/** 用户真实姓名 */
	private final String KEY_All_NAME = "allname";
	
	private final String KEY_ADURL = "adUrl";
	private String adUrl;
	
	private String allname;
	
	private String name;

	private String pwd;

	private String md5;

	private String avtUrl;

	private String userId;

	private String nickname;

	private SharedPreferences pref;
	

	

	private UserInfo() {
		// avtUrl and adUrl are not loaded here; they stay null until getAvtUrl or getAdUrl reads
		// them. Missing keys load as the empty string.
		pref = App.getContext().getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		name = pref.getString(KEY_NAME, "");
		pwd = pref.getString(KEY_PWD, "");
		md5 = pref.getString(kEY_MD5, "");
		nickname = pref.getString(KEY_NICKNAME, "");
		allname=pref.getString(KEY_All_NAME, "");
		userId = pref.getString(KEY_USER_ID, "");
	}

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	/**
	 * @return name 登录使用手机号
	 */
	public String getName() {
		// A null or empty cache triggers a re-read, so after clear() this returns whatever
		// preferences now hold, usually "".
		if (TextUtils.isEmpty(name)) {
			name = pref.getString(KEY_NAME, "");
		}
		return name;
	}

	/**
	 * @param name
	 *            登录使用手机号
	 */
	public void setName(String name) {
		// The write is skipped only when the cache is non-empty and equal to the new value; the
		// other setters in this class use the same rule.
		if (TextUtils.isEmpty(this.name) ||!this.name.equals(name)) {
			pref.edit().putString(KEY_NAME, name).commit();
		}
		this.name = name;
	}
	
	/**
	 * @return allname 真实姓名
	 */
	public String getAllName() {
		if (TextUtils.isEmpty(allname)) {
			allname = pref.getString(KEY_All_NAME, "");
		}
		return allname;
	}

	/**
	 * @param allname
	 *            真实姓名
	 */
	public void setAllName(String allname) {
		if (TextUtils.isEmpty(this.allname) ||!this.allname.equals(allname)) {
			pref.edit().putString(KEY_All_NAME, allname).commit();
		}
		this.allname = allname;
	}

	/**
	 * 登录密码
	 * 
	 * @return pwd
	 */
	public String getPwd() {
		if (TextUtils.isEmpty(pwd)) {
			pwd = pref.getString(KEY_PWD, "");
		}
		return pwd;
	}

	/**
	 * 登录密码
	 * 
	 * @param pwd
	 */
	public void setPwd(String pwd) {
		if (TextUtils.isEmpty(this.pwd) ||!this.pwd.equals(pwd)) {
			pref.edit().putString(KEY_PWD, pwd).commit();
		}
		this.pwd = pwd;
	}

	/**
	 * 用户昵称
	 * 
	 * @return nickname
	 */
	public String getNickname() {
		if (TextUtils.isEmpty(nickname)) {
			nickname = pref.getString(KEY_NICKNAME, "");
		}
		return nickname;
	}

	/**
	 * 用户昵称，超过4个字符时截断并加上"..."
	 * 
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		if (TextUtils.isEmpty(this.nickname)||!this.nickname.equals(nickname)) {
			// Only values longer than 4 chars, as counted by String.length, are cut: "abcdefg" is
			// stored and cached as "abcd...", while "abcd" is kept as it is. The cut happens on
			// the write path, so the cache and preferences end up holding the same string.
			if(nickname.length() > 4){
			    nickname = nickname.substring(0, 4) + "...";
			}
			pref.edit().putString(KEY_NICKNAME, nickname).commit();
		}
		this.nickname = nickname;
	}

	/**
	 * 用户头像url
	 * 
	 * @return avtUrl
	 */
	public String getAvtUrl() {
		if (TextUtils.isEmpty(avtUrl)) {
			avtUrl = pref.getString(KEY_AVATAR, "");
		}
		return avtUrl;
	}

	/**
	 * 用户头像url
	 * 
	 * @param avtUrl
	 */
	public void setAvtUrl(String avtUrl) {
		if (TextUtils.isEmpty(this.avtUrl) ||!this.avtUrl.equals(avtUrl) ) {
			pref.edit().putString(KEY_AVATAR, avtUrl).commit();
		}
		this.avtUrl = avtUrl;
	}

	/**
	 * 用户MD5
	 * 
	 * @return md5
	 */
	public String getMd5() {
		if (TextUtils.isEmpty(md5)) {
			md5 = pref.getString(kEY_MD5, "");
		}
		return md5;
	}

	/**
	 * 用户MD5
	 * 
	 * @param md5
	 */
	public void setMd5(String md5) {
		if (TextUtils.isEmpty(this.md5) ||!this.md5.equals(md5)) {
			pref.edit().putString(kEY_MD5, md5).commit();
		}
		this.md5 = md5;
	}

	/**
	 * 用户ID
	 * 
	 * @return userId
	 */
	public String getUserId() {
		if (TextUtils.isEmpty(userId)) {
			userId = pref.getString(KEY_USER_ID, "");
		}
		return userId;
	}

	/**
	 * 用户ID
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		if (TextUtils.isEmpty(this.userId) ||!this.userId.equals(userId) ) {
			pref.edit().putString(KEY_USER_ID, userId).commit();
		}
		this.userId = userId;
	}
	
	/**
	 * @return adUrl
	 */
	public String getAdUrl() {
		
		if (TextUtils.isEmpty(adUrl)) {
			adUrl = pref.getString(KEY_ADURL, "");
		}
		return adUrl;
	}

	/**
	 * 广告链接地址
	 * 
	 * @param adUrl
	 */
	public void setAdUrl(String adUrl) {
		if (TextUtils.isEmpty(this.adUrl) ||!this.adUrl.equals(adUrl) ) {
			pref.edit().putString(KEY_ADURL, adUrl).commit();
		}
		this.adUrl = adUrl;
	}
	

	/*
	 * 清除保存的用户信息
	 */
	public void clear() {
		// Fields are set to null rather than to "". TextUtils.isEmpty treats null as empty, so
		// each getter then re-reads the cleared preferences and returns "".
		name = null;
		pwd = null;
		md5 = null;
		avtUrl = null;
		userId = null;
		nickname = null;
		allname = null;
		adUrl = null;
		pref.edit().clear().commit();
	}

	/**
	 * 用户是否已经登录
	 */
	public boolean exist() {
		// Reads the fields directly instead of going through the getters, so it sees only what the
		// constructor or setters cached. Both the password and the MD5 value must be non-empty for
		// a true result.
		return (!TextUtils.isEmpty(pwd)) && (!TextUtils.isEmpty(md5));
	}

}
