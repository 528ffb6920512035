/*
 * Gathers client metadata for network calls from the logged-in Account, the "city" entry of the
 * sp_sohu_city preferences, and device data from DeviceUtils and Build. getCommonNetworksInfo
 * returns it as a CommonNetworksInfo for the caller to attach. addAppDeviceInfo packs a wider set,
 * plus an AppStatus code, into an AppInfoReturnRequest and sends it through ToolsService itself.
 * Both methods share the static currUUID, so the device UUID is looked up once and then reused.
 */
package com.beldetor.library.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.beldetor.library.db.LoginService;
import com.beldetor.library.entity.Account;
import com.beldetor.library.entity.AppInfoReturnRequest;
import com.beldetor.library.entity.CommonNetworksInfo;
import com.beldetor.library.entity.ReturnAppInfo;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.service.ServiceUtils;
import com.beldetor.library.service.common.ToolsService;
import com.beldetor.library.util.DeviceUtils;
import com.beldetor.library.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;

public class CommonNetworksHelper {
    public static final String SP_SOHU_CITY = "sp_sohu_city";

    /**
     * Device UUID cache shared by both methods. It starts empty and is filled from
     * DeviceUtils.getSecureDeviceUUID the first time Utils.stringIsValid rejects it, then reused
     * for the life of the process.
     */
    public static String currUUID = "";

    /**
     * With no logged-in user the user, session and group fields stay unset, while IP, source,
     * device number and bundle ID are still set. City falls back to an empty string when the
     * preferences hold no "city" key.
     */
    public static CommonNetworksInfo getCommonNetworksInfo(Context activity) {
        CommonNetworksInfo info = new CommonNetworksInfo();
        Account loginAccount = LoginService.getCurrentUser(activity);
        SharedPreferences spSohuCity = activity.getSharedPreferences(SP_SOHU_CITY, Context.MODE_PRIVATE);

        if (loginAccount != null) {
            info.setLoginUserID(loginAccount.getUserId());
            info.setSessionId(loginAccount.getSessionId());
            info.setSessionKey(loginAccount.getSessionKey());
            info.setRequestGroupID(Utils.toString(loginAccount.getGroupID()));
        }
        info.setClientIP(DeviceUtils.getLocalHostIp(activity));
        info.setRequestSource("3");

        if (!Utils.stringIsValid(currUUID)) {
            currUUID = DeviceUtils.getSecureDeviceUUID(activity);
        }
        info.setEndDeviceNumber(currUUID);

        if (spSohuCity != null) {
            info.setCityName(spSohuCity.getString("city", ""));
        }
        info.setBundleID(DeviceUtils.getPackageName(activity));
        return info;
    }


    /**
     * The request carries the given status code. Both callbacks are empty, so the reply and any
     * business error are dropped and the caller receives no result.
     */
    public static void addAppDeviceInfo(Context activity, AppStatus status) {
        ToolsService toolsService = ServiceUtils.getService(activity, ToolsService.class);
        Account loginAccount = LoginService.getCurrentUser(activity);
        AppInfoReturnRequest request = new AppInfoReturnRequest();
        request.setStatus(status.getCode());
        if (loginAccount != null) {
            request.setLoginuserid(Utils.toString(loginAccount.getUserId()));
            request.setLoginusername(Utils.toString(loginAccount.getUserName()));
            request.setRegionid(Utils.toString(loginAccount.getRegionId()));
            request.setRegionname(Utils.toString(loginAccount.getRegionName()));
            request.setSubid(Utils.toString(loginAccount.getSubId()));
            request.setSubname(Utils.toString(loginAccount.getSubName()));
        }

        SharedPreferences spSohuCity = activity.getSharedPreferences(SP_SOHU_CITY, Context.MODE_PRIVATE);
        if (spSohuCity != null) {
            request.setLocation(spSohuCity.getString("city", ""));
        }

        // Any state where DeviceUtils.isWifiEnabled returns false is labelled "3G".
        request.setNetwork(DeviceUtils.isWifiEnabled(activity) ? "Wifi" : "3G");

        if (!Utils.stringIsValid(currUUID)) {
            currUUID = DeviceUtils.getSecureDeviceUUID(activity);
        }
        request.setUuid(currUUID);

        PackageInfo pinfo = DeviceUtils.getPackageInfo(activity);
        if (pinfo != null) {
            request.setAppversion(pinfo.versionName);
            request.setAppbuild(Utils.toString(pinfo.versionCode));
            request.setBundleid(Utils.toString(pinfo.packageName));
        }

        request.setModel(Build.BRAND + " " + Build.MODEL);
        // SDK_INT is appended with no space, so API level 34 gives "Android34". Build.VERSION.SDK
        // is that same level as a string, "34".
        request.setSystemname("Android" + Build.VERSION.SDK_INT);
        request.setSystemversion(Build.VERSION.SDK);

        toolsService.addAppDeviceInfo(request, new BussinessCallBack<ReturnAppInfo>() {

            @Override
            public void onSuccess(ResponseInfo<ReturnAppInfo> responseInfo) {

            }

            @Override
            public void onBussinessException(int i, String s) {

            }
        });

    }

    /**
     * Joins a label and a value as "label:value", e.g. ("city", "Lyon") gives "city:Lyon". When
     * the value fails Utils.stringIsValid the label is dropped too and an empty string is
     * returned.
     */
    private static String getUsefulString(String pre, String suffix) {
        if (Utils.stringIsValid(suffix))
            return pre + ":" + suffix;
        else
            return "";
    }

    /**
     * App state reported to the server: code is what addAppDeviceInfo sends as the request status,
     * text a readable label.
     */
    public enum AppStatus {
        UN_LOGINED(0, "未登录"),
        HAS_LOGINED(1, "在线"),
        BACKSTAGE(2, "锁屏或后台");

        private int code;
        private String text;

        AppStatus(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public int getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        /**
         * Linear search by code, e.g. 2 gives BACKSTAGE. Any code other than 0, 1 or 2 yields null
         * rather than an exception, unlike the built-in valueOf(String).
         */
        public static AppStatus valueOf(int code) {
            for (AppStatus statusEnum : values()) {
                if (statusEnum.getCode() == code) {
                    return statusEnum;
                }
            }
            return null;
        }
    }
}
