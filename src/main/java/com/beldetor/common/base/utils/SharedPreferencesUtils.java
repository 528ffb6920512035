/*
 * Wraps one SharedPreferences file, named by TABLE_NAME, with static helpers that each read or
 * write a single key. Each write opens an editor and calls commit(), which saves synchronously on
 * the calling thread. The boolean that commit() returns is discarded, so callers cannot see
 * whether a write succeeded.
 */
package com.beldetor.common.base.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    /**
     * This field is public and not final, so reassigning it sends every later call to a different
     * preferences file.
     */
    public static String TABLE_NAME = "beldetor_share_preferences";

    public static void putInt(Context context, String name, int value) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(name, value).commit();
    }

    public static void putBoolean(Context context, String name, boolean value) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(name, value).commit();
    }

    public static int getInt(Context context, String name) {
        // A missing key reads as 0, the same as a stored 0; use the three-argument overload to
        // tell the two apart.
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getInt(name, 0);
    }

    public static int getInt(Context context, String name, int defValue) {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getInt(name, defValue);
    }

    public static boolean getBoolean(Context context, String name) {
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getBoolean(name, false);
    }

    public static void putValue(Context context, String name, String value) {
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit()
                .putString(name, value).commit();
    }

    public static void putValue(Context context, String name, String value, int mode) {
        // The mode goes straight to getSharedPreferences, while every other method opens the file
        // with MODE_PRIVATE.
        context.getSharedPreferences(TABLE_NAME, mode).edit()
                .putString(name, value).commit();
    }

    public static void removeData(Context context, String key){
        if (context == null) return;
        context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static String getValue(Context context, String name) {
        // A null context yields an empty string, but a missing key yields null, so callers must
        // handle both results.
        if (context == null) return "";
        return context.getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE)
                .getString(name, null);
    }
}
