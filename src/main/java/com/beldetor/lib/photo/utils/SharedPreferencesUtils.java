/*
 * Static wrappers over one SharedPreferences file, opened in mode 0 (private) under TABLE_NAME.
 * Each write is committed synchronously, and the getters fall back to 0, false or null when a key
 * is missing.
 */
package com.beldetor.lib.photo.utils;

import android.content.Context;

public class SharedPreferencesUtils {

	/**
	 * Public and not final, so reassigning it moves all later reads and writes to another file.
	 */
	public static String TABLE_NAME = "libphoto_share_preferences";

	public static void putInt(Context context, String key, int value){
		context.getSharedPreferences(TABLE_NAME, 0)
				.edit().putInt(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value){
		context.getSharedPreferences(TABLE_NAME, 0)
				.edit().putBoolean(key, value).commit();
	}
	public static int getInt(Context context, String key){
		return context.getSharedPreferences(TABLE_NAME, 0)
				.getInt(key, 0);
	}

	public static int getInt(Context context, String key, int defaultValue){
		return context.getSharedPreferences(TABLE_NAME, 0)
				.getInt(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key){
		return context.getSharedPreferences(TABLE_NAME, 0)
				.getBoolean(key, false);
	}

	public static void putValue(Context context, String key, String value){
		context.getSharedPreferences(TABLE_NAME, 0)
				.edit().putString(key, value).commit();
	}

	public static void removeData(Context context, String key){
		// Only this method and getValue check for a null context.
		if(context == null){
			return;
		}
		context.getSharedPreferences(TABLE_NAME, 0)
				.edit().remove(key).commit();
	}

	public static String getValue(Context context, String key) {
		if(context == null){
			// A null context yields "", while a missing key yields null, so callers must check
			// both.
			return "";
		}
		return context.getSharedPreferences(TABLE_NAME, 0)
				.getString(key, null);
	}

}
