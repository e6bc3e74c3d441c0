/*
 * Stores the login name, password, a card image URL and the push switch in the SharedPreferences
 * file named by the caller. Each setter writes through one shared Editor and commits at once, so
 * the value is on disk when the call returns. Getters read with "" or true as defaults.
 */
package net.norlanex.negotiation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.norlanex.negotiation.app.App;

/**
 * <code>SharedPreferenceManager</code> used to operate SharedPreference
 */
public class SharedPreferenceManager {

	/** 
	 * shared preference key ,
	 * use XXX_XXX like java pragma naming rule to avoid redundate key
	 */

	public static final String PREFERENCE_FILE = "FILE";
	public static final String OPEN_PUSH = "open_push";
	public static final String LOGIN_NAME = "loginname";
	public static final String LOGIN_PASSWORD = "password";
	public static final String IMAGECARDURL = "imageurl";

	/**
	 * Hands out the shared editor. Anything put through it is stored only after a commit or apply,
	 * and a later setter's commit also writes it.
	 */
	public SharedPreferences.Editor getEdit() {
		return this.editor;
	}

	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	public static final String SP_NAME = "negotiation";


	/**
	 * The prefName file is opened in private mode, so only this app can read it.
	 */
	public SharedPreferenceManager(Context context, String prefName) {
		SharedPreferences sp = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		this.sp = sp;
		this.editor = sp.edit();
	}


	public void setUserName(String userName) {
		editor.putString(LOGIN_NAME, userName);
		editor.commit();
	}
	public String getUserName() {
		return this.getString(LOGIN_NAME,"");
	}
	
	public void setUserPasswd(String passwd) {
		editor.putString(LOGIN_PASSWORD, passwd);
		editor.commit();
	}
	public String getUserPasswd() {
		return this.getString(LOGIN_PASSWORD, "");
	}
	public void setImageCard(String imageUrl){
		editor.putString(IMAGECARDURL, imageUrl);
		editor.commit();
	}
	public String getImageCard(){
		return this.getString(IMAGECARDURL, "");
	}
	/**
	 * A null isOpen throws NullPointerException when it is unboxed for putBoolean.
	 */
	public void setOpenPush(Boolean isOpen){
		editor.putBoolean(OPEN_PUSH, isOpen);
		editor.commit();
	}
	/**
	 * Returns true until setOpenPush has stored a value.
	 */
	public Boolean getOpenPush(){
		return getBoolean(OPEN_PUSH, true);
	}
	
	private Boolean getBoolean(String userName, Boolean defValue) {
		if(sp == null){
			sp = SharedPreferenceManager.getSharedPreferences(App.instance);
		}return sp.getBoolean(userName, defValue);
	}
	
	public void putString(String key ,String value){
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getString(String key, String defValue) {
		if(sp == null){
			sp = SharedPreferenceManager.getSharedPreferences(App.instance);
		}return sp.getString(key, defValue);
	}

	/**
	 * 获取自定义的SP对象
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		// Opens the fixed negotiation file, which may differ from the prefName file an instance
		// reads.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
