/*
 * Wraps one private SharedPreferences file, named by the caller or by a fixed default, with typed
 * getters and setters. Each setter uses commit, so the write is finished when it returns. Each
 * getter returns the given default when the key is absent.
 */
package com.beldetor.library.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	public static final String KEY_ACCOUNT = "beldetor_account_key";

	private SharedPreferences sp;
	private Context context;
	private String spName;

	public PreferenceHelper(Context context) {
		this(context, "beldetor_preference_defalut_name");
	}

	/**
	 * The same spName always opens the same file, so two helpers built with one name see each
	 * other's writes.
	 */
	public PreferenceHelper(Context context, String spName) {
		this.context = context;
		this.spName = spName;
		this.sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public String getPrefString(String key, String defaultvalue) {
		return sp.getString(key, defaultvalue);
	}

	public void setPrefString(String key, String svalue) {
		sp.edit().putString(key, svalue).commit();
	}

	public boolean getPrefBoolean(String key, boolean defaultvalue) {
		return sp.getBoolean(key, defaultvalue);
	}

	public boolean hasKey(String key) {
		SharedPreferences settings = sp;
		return settings.contains(key);
	}

	public void setPrefBoolean(String key, boolean flag) {
		sp.edit().putBoolean(key, flag).commit();
	}

	public void setPrefInt(String key, int flag) {
		sp.edit().putInt(key, flag).commit();
	}

	public int getPrefInt(String key, int defaultvalue) {
		return sp.getInt(key, defaultvalue);
	}

	public void setPrefFloat(String key, float flag) {
		sp.edit().putFloat(key, flag).commit();
	}

	public float getPrefFloat(String key, float defaultvalue) {
		return sp.getFloat(key, defaultvalue);
	}

	/**
	 * Long writer, paired with getPrefLong despite the different prefix.
	 */
	public void setSettingLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long getPrefLong(String key, long defaultvalue) {
		long value = sp.getLong(key, defaultvalue);
		return value;
	}

	/**
	 * Removes every key of this one file only; other preference files are untouched.
	 */
	public void clearPreference() {
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
