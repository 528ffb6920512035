/*
 * Reads device and app facts from Android system services. These are a first-launch flag kept in
 * SharedPreferences, device identifiers built from the IMEI or android_id, the local IP address
 * over mobile data or Wi-Fi, connectivity state and the app's own package info. Each method takes
 * a Context and looks up what it needs on the spot, and the class keeps no state apart from the
 * preferences file. Failed lookups mostly end in an empty string, null, false or 0 rather than an
 * exception.
 */
package com.beldetor.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceUtils {


    /**
     * 本地缓存：判断app 是否开启过，第一次打开
     */
    public static boolean appHasOpen(Context context) {
        // The first call returns false and records the flag, and later calls return true. The edit
        // clears every other key in "install_info" before writing, and commit writes
        // synchronously.
        SharedPreferences preferences = context.getSharedPreferences("install_info", Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("hasOPen") && preferences.getBoolean("hasOPen", false)) {
            return true;
        } else {
            preferences.edit().clear().remove("hasOPen").putBoolean("hasOPen", true).commit();
            return false;
        }
    }

    /**
     * 返回由android_id和设备标识生成的设备唯一编码
     */
    public static final String getSecureDeviceUUID(Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The most significant half is the android_id hash, an int widened to long. The least
        // significant half is the getDeviceUUID hash shifted into the upper 32 bits, so its low 32
        // bits are always zero.
        UUID deviceUuid = new UUID(Utils.toString(androidId).hashCode(), ((long) (DeviceUtils.getDeviceUUID(context)).hashCode()) << 32);
        return deviceUuid.toString();
    }

    /**
     * 返回当前设备的标识(IMEI，取不到时使用android_id)
     */
    public static final String getDeviceUUID(Context context) {
        // Uses the IMEI when the telephony service returns one and android_id otherwise. An
        // exception from getDeviceId, such as a missing phone-state permission, also falls back to
        // android_id, and a device without a TelephonyManager gives an empty string.
        String androidId = "";
        String IMEI = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                IMEI = tm.getDeviceId();
                if (Utils.stringIsNullOrEmpty(IMEI)) {
                    IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (Exception e) {
                androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                return Utils.isNull(androidId);
            }
            return Utils.isNull(IMEI);
        }
        return "";
    }

    /**
     * Same lookup and fallbacks as getDeviceUUID.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String IMEI = "";
            String androidId = "";

            try {
                IMEI = tm.getDeviceId();
                if (Utils.stringIsNullOrEmpty(IMEI)) {
                    IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (Exception e) {
                androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                return Utils.isNull(androidId);
            }
            return Utils.isNull(IMEI);
        }
        return "";
    }

    /**
     * 获取当前地址 ip
     */
    public static String getLocalHostIp(Context thisActivity) {
        ConnectivityManager cm = (ConnectivityManager) thisActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data is checked first, and its address comes from scanning all network
        // interfaces. On Wi-Fi the address comes from WifiInfo instead.
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            return getLocalIpAddress();
        }
        if (wifiNetInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) thisActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        }
        return "";
    }

    /**
     * 获取本机第一个非回环的IPv4地址
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order. IPv6
            // addresses are skipped, and finding none or hitting a SocketException gives null.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipAddress))
                            return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            // 获取失败时返回null
        }
        return null;
    }

    //将得到的int类型的IP转换为String
    public static String intToIp(int i) {
        // The lowest byte becomes the first octet, e.g. 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 判断当前网络是否为wifi
     */
    public static boolean isWifiEnabled(Context activity) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Checks only that the active network is Wi-Fi, not whether the Wi-Fi radio is on.
            if (wifiNetworkInfo != null && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean networkIsAvailable(Context paramContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or one that is not available, counts as offline. A missing
                // service or an exception also gives false.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context c) {
        PackageInfo pi = null;
        try {
            PackageManager pm = c.getPackageManager();
            // GET_SIGNATURES makes the returned info carry the signing certificates. null is
            // returned if the package cannot be found.
            pi = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Falls back to "example" when package info is unavailable.
        if (packageInfo == null) return "example";
        else return packageInfo.packageName;
    }

    /**
     * 获取当前应用的版本号
     */
    public static int getCurrVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // 0 here, and null for the version name, stand for missing package info.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * 获得当前应用的版本名称
     */
    public static String getCurrVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionName : null;
    }
}
