/*
 * Holds nine strings about the signed-in user, the session, the request group, the client, the
 * city and the app, as a plain bean with one getter and setter per field. Nothing is checked or
 * defaulted, so each field stays null until its setter runs.
 */
package com.beldetor.library.entity;

/**
 * Common parameters that Networks adds to every request body.
 */
public class CommonNetworksInfo {
    private String loginUserID;
    /**
     * sessionId and sessionKey are separate fields that are set independently. Keeping them in
     * step is up to the code that fills this object.
     */
    private String sessionId;
    private String sessionKey;
    private String requestGroupID;
    /**
     * Held as text with no format check.
     */
    private String clientIP;
    private String requestSource;
    private String endDeviceNumber;
    private String cityName;
    private String bundleID;


    /**
     * Getters return exactly what was last set, or null.
     */
    public String getLoginUserID() {
        return loginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        this.loginUserID = loginUserID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getRequestGroupID() {
        return requestGroupID;
    }

    public void setRequestGroupID(String requestGroupID) {
        this.requestGroupID = requestGroupID;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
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

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getBundleID() {
        return bundleID;
    }

    /**
     * Stores the value as given, like every setter in this class.
     */
    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }
}
