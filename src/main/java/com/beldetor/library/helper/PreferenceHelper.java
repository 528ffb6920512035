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

	public PreferenceHelper(Context context, String spName) {
		this.context = context;
		this.spName = spName;
		this.sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	public String getPrefString(String key, String defaultvalue) {
		String set_value = sp.getString(key, defaultvalue);
		return set_value;
	}

	public void setPrefString(String key, String svalue) {
		sp.edit().putString(key, svalue).commit();
	}

	public boolean getPrefBoolean(String key, boolean defaultvalue) {
		boolean set_value = sp.getBoolean(key, defaultvalue);
		return set_value;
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
		int set_value = sp.getInt(key, defaultvalue);
		return set_value;
	}

	public void setPrefFloat(String key, float flag) {
		sp.edit().putFloat(key, flag).commit();
	}

	public float getPrefFloat(String key, float defaultvalue) {
		Float set_value = sp.getFloat(key, defaultvalue);
		return set_value;
	}

	public void setSettingLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long getPrefLong(String key, long defaultvalue) {
		long value = sp.getLong(key, defaultvalue);
		return value;
	}

	public void clearPreference() {
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
