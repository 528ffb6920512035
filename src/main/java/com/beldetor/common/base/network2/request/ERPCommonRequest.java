/*
 * Carries nine caller-context strings (session, request source, bundle, request group, channel,
 * login user, client IP, device number and city) as a plain mutable bean with one getter and one
 * setter per field. No field has an initializer, so each one reads as null until its setter runs.
 * Nothing is checked or normalized on the way in or out.
 */
package com.beldetor.common.base.network2.request;

public class ERPCommonRequest {
    //用户sessionId
    private String sessionId;
    //请求来源
    private String requestSource;
    //APP标识码
    private String bundleID;
    //请求批次ID
    private String requestGroupID;
    //渠道编码
    private String channel;
    //用户ID
    private String loginUserID;
    //客户端IP
    private String clientIP;
    //客户端设备号
    private String endDeviceNumber;
    //所在城市
    private String cityName;

    /**
     * Returns the stored reference as is, or null if setSessionId was never called.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Accepts any value, including null or an empty string, and overwrites the previous one; every
     * setter below behaves the same way.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public String getBundleID() {
        return bundleID;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public String getRequestGroupID() {
        return requestGroupID;
    }

    public void setRequestGroupID(String requestGroupID) {
        this.requestGroupID = requestGroupID;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLoginUserID() {
        return loginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        this.loginUserID = loginUserID;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getEndDeviceNumber() {
        return endDeviceNumber;
    }

    public void setEndDeviceNumber(String endDeviceNumber) {
        this.endDeviceNumber = endDeviceNumber;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * This field is stored and returned unchanged, like the others, with no lookup or validation
     * behind it.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
