/*
 * Builds one read-only map of device and app details (OS, OS version, IMEI, model, version name
 * and code, package name, channel meta-data and manufacturer), caches it in a static field, and
 * returns that same map on every later call. Each value is read in its own try block, so a lookup
 * that throws is stored as an empty string and never stops the rest of the map from being built.
 */
package com.beldetor.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestUtils {

    /**
     * Null until the first createHeaders call and never reset afterwards.
     */
    private static Map<String, String> params;


    /**
     * The context is only read on the first call, and later calls return the cached map whatever
     * context they pass.
     */
    public static Map<String, String> createHeaders(Context mContext) {

        if (params == null) {
            Map<String, String> temp = new HashMap<String, String>();
            temp.put("os", "android");
            temp.put("osver", Build.VERSION.RELEASE);

            String imei = "";
            try {
                imei = DeviceUtils.getIMEI(mContext);
            } catch (Exception e) {
            }
            temp.put("imei", imei);

            // The phone number entry is always an empty string.
            temp.put("phone", "");

            String device = "";
            try {
                device = Build.MODEL;// 手机型号
            } catch (Exception e) {
                e.printStackTrace();
            }
            temp.put("phoneModel", device);

            String verName = "";
            try {
                verName = DeviceUtils.getCurrVersionName(mContext);
            } catch (Exception e) {
            }
            temp.put("verName", verName);

            String verCode = "";
            try {
                verCode = Integer.toString(DeviceUtils.getCurrVersionCode(mContext));
            } catch (Exception e) {
            }
            temp.put("appvercode", verCode);

            String appName = "";
            try {
                appName = mContext.getPackageName();
            } catch (Exception e) {
            }
            temp.put("appName", appName);

            String channel = "";
            try {
                System.out.println(">>>> get appInfo");
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                System.out.println(">>>> appInfo = " + appInfo);
                // A missing meta-data bundle throws NullPointerException, which is caught and
                // leaves channel as "". A missing key makes getString return null, and null is
                // what gets stored.
                channel = appInfo.metaData.getString("icaizi_publish_channel");
                System.out.println(">>>> channel = " + channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            temp.put("channel", channel);

            String manufacturer = "";
            try {
                manufacturer = android.os.Build.MANUFACTURER;
            } catch (Exception e) {
            }
            temp.put("manufacturer", manufacturer);

            // Wrapped as unmodifiable because every caller shares this one map, so a put by a
            // caller throws UnsupportedOperationException.
            params = Collections.unmodifiableMap(temp);
        }
        return params;
    }

}
