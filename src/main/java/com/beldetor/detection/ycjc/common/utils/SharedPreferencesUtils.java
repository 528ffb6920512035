/*
 * Reads and writes single values in one private preferences file named by TABLE_NAME. Every write
 * uses commit, which stores the value before the method returns.
 */
package com.beldetor.detection.ycjc.common.utils;

import android.content.Context;

public class SharedPreferencesUtils {

	public static String TABLE_NAME = "ycjc_detection_share_preferences";

	public static void putInt(Context context, String key, int value){
		context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value){
		context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key){
		// A missing key reads as 0 here, and as false in getBoolean.
		return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static int getInt(Context context, String key, int defValue){
		return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}
	public static boolean getBoolean(Context context, String key){
		return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}
	public static void putValue(Context context, String key, String value){
		context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();

	}
	public static void removeData(Context context, String key){
		// A null context is ignored, while the put methods and the int and boolean getters would
		// fail on it.
		if(context==null){
			return;
		}
		context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
	/**
	 * A null context returns an empty string, but a missing key returns null, so callers must
	 * handle both.
	 */
	public static String getValue(Context context, String key){
		if(context==null){
			return "";
		}
		return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
