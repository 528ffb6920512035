/*
 * Holds one status number and fifteen strings about the signed-in user, region, sub, location,
 * network, app build and device, filled through setters. No accessor checks or converts anything,
 * so a field never set reads back as null, or as 0 for status.
 */
package com.beldetor.library.entity;

/**
 * Device and app report sent by CommonNetworksHelper.addAppDeviceInfo.
 */
public class AppInfoReturnRequest {
    /**
     * The only primitive field, so it cannot be absent: an unset status reads as 0.
     */
    private int status;
    /**
     * Each id and name pair is two independent fields, and setting one leaves the other untouched.
     */
    private String loginuserid;
    private String loginusername;
    private String regionid;
    private String regionname;
    private String subid;
    private String subname;
    private String location;
    private String network;
    private String uuid;
    /**
     * Version and build are kept as text, so comparing them needs string handling or parsing
     * first.
     */
    private String appversion;
    private String appbuild;
    private String bundleid;
    private String model;
    private String systemname;
    private String systemversion;


    /**
     * Each getter returns the stored value as is, with no default substituted for null.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLoginuserid() {
        return loginuserid;
    }

    public void setLoginuserid(String loginuserid) {
        this.loginuserid = loginuserid;
    }

    public String getLoginusername() {
        return loginusername;
    }

    public void setLoginusername(String loginusername) {
        this.loginusername = loginusername;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getAppbuild() {
        return appbuild;
    }

    public void setAppbuild(String appbuild) {
        this.appbuild = appbuild;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSystemname() {
        return systemname;
    }

    public void setSystemname(String systemname) {
        this.systemname = systemname;
    }

    public String getSystemversion() {
        return systemversion;
    }

    /**
     * Like every setter here, it stores the value without a check, so null and empty strings are
     * kept as given.
     */
    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }
}
