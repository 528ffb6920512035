/*
 * Process-wide session, device and payment settings kept in mutable static fields that other
 * classes read directly. Fields start as null or zero until other code assigns them, so readers
 * must cope with unset values. supportWeiChatPay is the one field that starts nonzero, at 1.
 */
package com.beldetor.library.web.constant;

public class BusData {
    public static String appVersion = null;
    public static String bundleID = null;
    public static String cityName = null;
    public static String clientIP = null;
    public static String clientInstitutionID = null;
    public static String clientVersion = null;
    public static String cwPersonMerchantID = null;
    public static String deviceModel = null;
    public static String deviceNetwork = null;
    public static String endDeviceNumber = null;
    public static String erpParams = null;
    public static int homeTabBarHeight = 0;
    public static String idNumber = null;
    public static int loginUserID = 0;
    public static String requestGroupID = null;
    public static String requestSource = null;
    public static String saasParams = null;
    public static String sessionId = null;
    public static String sessionKey = null;
    public static String showPriceType = null;
    public static String source = null;
    public static int supportWeiChatPay = 1;
    public static String systemVersion = null;
    public static String userName = null;
    /**
     * Read by WXEntryBaseActivity when it creates the WeChat API.
     */
    public static String wxAppId = null;
    public static String wxPayAppId = null;
}
