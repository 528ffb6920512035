/*
 * Static helpers that read network facts from Android system services and the java.net interfaces
 * for the diagnosis log. Calls into system services are wrapped so that a failure, e.g. a missing
 * permission, gives a fallback value such as false, NONE, an empty string or null instead of an
 * exception. A missing permission or service therefore only leaves a gap in the log.
 * getNetWorkType and getMobileType turn the active network's type and subtype into one of the
 * string constants below.
 */
package com.beldetor.library.net.diagnostics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beldetor.library.util.DeviceUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Network facts for the diagnostics screens: connection state and type, operator, local IP and
 * timed DNS lookups.
 */
public class LDNetUtil {

    /**
     * Return values of getNetWorkType; callers compare against them as text, e.g. checkNetwork
     * tests for "WIFI".
     */
    private static final String NETWORK_TYPE_NONE = "NONE";
    private static final String NETWORK_TYPE_WIFI = "WIFI";
    private static final String NETWORK_TYPE_ETHERNET = "ETHERNET";
    private static final String NETWORK_TYPE_2G = "2G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_4G = "4G";
    private static final String NETWORK_TYPE_5G = "5G";
    private static final String NETWORK_TYPE_MOBILE = "MOBILE";
    private static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";

    /**
     * True when the active network is connected. Any failure (e.g. a missing permission) gives
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network (null info) counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * WIFI, ETHERNET, 2G, 3G, 4G, 5G or MOBILE for the active network, NONE when there is none and
     * UNKNOWN for other transports.
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that is known but not yet connected also reports NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
            // All three mobile variants are classed by radio subtype rather than by type.
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return getMobileType(context, info.getSubtype());
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Resolves the domain and times the lookup. "useTime" holds the milliseconds as a String,
     * "remoteInet" the addresses, or null when the lookup failed.
     */
    public static Map<String, Object> getDomainIp(String domain) {
        Map<String, Object> map = new HashMap<>();
        InetAddress[] remoteInet = null;
        long start = System.currentTimeMillis();
        try {
            // Keeps every address the resolver gives, IPv4 and IPv6 together; a failed lookup of
            // any kind leaves null.
            remoteInet = InetAddress.getAllByName(domain);
        } catch (Exception e) {
            remoteInet = null;
        }
        // The time is taken around the lookup even when it fails, so a slow failure still shows as
        // a long useTime.
        long useTime = System.currentTimeMillis() - start;
        map.put("useTime", String.valueOf(useTime));
        map.put("remoteInet", remoteInet);
        return map;
    }

    /**
     * Operator name of the SIM, from its MCC+MNC for the Chinese operators, otherwise as the
     * system names it. Empty when unknown.
     */
    public static String getMobileOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String operator = tm.getSimOperator();
            // Known operator codes are mapped to fixed names first; any other code falls through
            // to the names the system reports.
            if (operator != null) {
                switch (operator) {
                    case "46000":
                    case "46002":
                    case "46004":
                    case "46007":
                    case "46008":
                        return "中国移动";
                    case "46001":
                    case "46006":
                    case "46009":
                        return "中国联通";
                    case "46003":
                    case "46005":
                    case "46011":
                        return "中国电信";
                    case "46015":
                        return "中国广电";
                    default:
                        break;
                }
            }
            String name = tm.getSimOperatorName();
            if (TextUtils.isEmpty(name)) {
                // Uses the SIM name first, then the name of the network the phone is registered
                // on.
                name = tm.getNetworkOperatorName();
            }
            // Never returns null; a failure anywhere also yields an empty string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IPv4 address of the Wi-Fi connection, or null when there is none.
     */
    public static String getLocalIpByWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // An address of 0 means Wi-Fi has no IPv4 address yet, which is reported as null.
            if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
                return null;
            }
            return DeviceUtils.intToIp(wifiInfo.getIpAddress());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * First non-loopback IPv4 address of any interface that is up, or null.
     */
    public static String getLocalIpBy3G() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Skips interfaces that are down and loopback ones, so a loopback address is never
                // returned.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                // Interfaces are tried in the order the system lists them and the first IPv4
                // address wins, so with Wi-Fi up this may return the Wi-Fi address.
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No readable interfaces.
        }
        return null;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // getSystemService or the query can throw, e.g. without network-state permission; callers
        // then see null, the same as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service gives null, the same as no active network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getMobileType(Context context, int subType) {
        // An unknown subtype is replaced with the telephony service's current network type; if
        // that is also unknown, the switch returns MOBILE.
        if (subType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            // Some devices leave the subtype unset; ask the telephony service instead.
            try {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    subType = tm.getNetworkType();
                }
            } catch (Exception e) {
                // READ_PHONE_STATE missing on newer systems.
            }
        }
        // Groups radio technologies by generation, e.g. HSPA gives 3G and LTE gives 4G; any
        // subtype not listed gives MOBILE.
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // NETWORK_TYPE_LTE_CA, hidden in the SDK
                return NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;
            default:
                return NETWORK_TYPE_MOBILE;
        }
    }
}
