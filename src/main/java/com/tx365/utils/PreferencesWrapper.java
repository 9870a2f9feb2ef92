package com.tx365.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

public class PreferencesWrapper {
	private static final String THIS_FILE = "PreferencesWrapper"; 

	private Context context;
	private SharedPreferences prefs;
	/**
	 * 自动登陆标识
	 */
	public static final String IS_AUTO_LOGIN = "auto_login";  
	
	/**
	 * 配置信息：本机号码
	 */ 
	public static final String DEFAULT_MY_NUMBER = "pre_my_number";
	/**
	 * 配置信息：拨号盘响声 
	 */
	public static final String DIAL_PRESS_TONE_MODE = "pre_dial_press_tone_mode";
	/**
	 * 配置信息：拨号键振动
	 */
	public static final String DIAL_PRESS_VIBRATE_MODE = "pre_dial_press_vibrate_mode";
	

	// Default value maps, never set
	@SuppressWarnings("rawtypes")
	private static final HashMap STRING_PREFS = null;
	@SuppressWarnings("rawtypes")
	private static final HashMap BOOLEAN_PREFS = null;
	

	public PreferencesWrapper(Context ctx) {
		context = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Get boolean preference value, true if the preference is not set
	 * 
	 * @param key
	 *            Key of the preference
	 * @return Value of preference
	 */
	public Boolean getPreferenceBooleanValue(String key) {
		return gPrefBooleanValue(prefs, key);
	}

	private static Boolean gPrefBooleanValue(SharedPreferences prefs,
			String key) {
		return prefs.getBoolean(key, true);
	}
	
	/**
	 * Get string preference value, empty if the preference is not set
	 * 
	 * @param key
	 *            Key of the preference
	 * @return Value of preference
	 */
	public String getPreferenceStringValue(String key) {
		return gPrefStringValue(prefs, key);
	}

	public int getPreferenceIntegerValue(String key) {
		int value = 0;
		try {

			value = Integer.parseInt(getPreferenceStringValue(key));
		} catch (NumberFormatException e) {
			String message = "Invalid " + key + " format : expect a int";
			Log.e(THIS_FILE, message);
			// No default values are registered, fall back to 0
			if (STRING_PREFS != null) {
				value = Integer.parseInt((String) STRING_PREFS.get(key));
			}
		}
		return value;
	}

	private static String gPrefStringValue(SharedPreferences prefs,
			String key) {
		String value = prefs.getString(key, "");
		return value;
	}
 

	class PrefsMap extends HashMap {
		private static final long serialVersionUID = 1L;
	}
 
	public void setPreferenceStringValue(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void setPreferenceBooleanValue(String key, Boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
}
