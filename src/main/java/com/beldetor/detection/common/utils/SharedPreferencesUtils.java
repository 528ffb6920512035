/*
 * Reads and writes int, boolean and string entries in one private SharedPreferences file named by
 * TABLE_NAME, and fetches that file again on every call. Every write goes through commit, so the
 * write finishes before the method returns, and its boolean result is dropped.
 */
package com.beldetor.detection.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 *
 */
public class SharedPreferencesUtils {
    /**
     * Public and not final, so reassigning it sends every later read and write to a different file
     * and leaves earlier entries behind in the old one.
     */
    public static String TABLE_NAME = "detection_share_preferences";

    public static void putInt(Context context, String key, int value) {
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        share.edit().putInt(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        share.edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so an absent entry looks the same as a stored zero.
        return share.getInt(key, 0);
    }
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        return share.getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        return share.getBoolean(key, false);
    }

    /**
     * 保存数据
     * @param key
     * @param value
     */
    public static void putValue(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        share.edit().putString(key, value).commit();
    }

    /**
     * 移除数据
     * @param context
     * @param key
     */
    public static void removeData(Context context, String key){
        // Only removeData and getValue check for a null context; the other methods call it
        // directly and would throw when given one.
        if(context == null){
            return;
        }
        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        share.edit().remove(key).commit();
    }

    /**
     * 获取数据
     * @param key
     */
    public static String getValue(Context context, String key) {
        if(context == null){
            return "";
        }

        SharedPreferences share = context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // A missing key returns null, while a null context returns an empty string, so callers
        // must handle both.
        return share.getString(key, null);
    }

}
