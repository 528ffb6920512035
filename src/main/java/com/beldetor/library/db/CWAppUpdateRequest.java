/*
 * Mutable holder for the parameters of an app update check. It has six fields with plain getters
 * and setters and does no validation. Unset strings stay null and checkType stays 0.
 */
package com.beldetor.library.db;

public class CWAppUpdateRequest {

    private String fir_type; //app类型
    private String fir_packageName; //appId
    private String pgyer_app_key; //蒲公英appkey
    /**
     * Defaults to 0 until setCheckType is called.
     */
    private int checkType;//检查类型
    private String version; //版本号
    /**
     * Kept separate from version, so a request can carry both a display version and a build
     * number.
     */
    private String build; //内部版本号


    /**
     * Getters and Setters
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getFir_packageName() {
        return fir_packageName;
    }

    public void setFir_packageName(String fir_packageName) {
        this.fir_packageName = fir_packageName;
    }

    public String getFir_type() {
        return fir_type;
    }

    public void setFir_type(String fir_type) {
        this.fir_type = fir_type;
    }

    public String getPgyer_app_key() {
        return pgyer_app_key;
    }

    public void setPgyer_app_key(String pgyer_app_key) {
        this.pgyer_app_key = pgyer_app_key;
    }
}
