/*
 * Holds one update-check answer as plain fields with a getter and setter each. The two flags are
 * ints rather than booleans, so callers compare them with numbers.
 */
package com.beldetor.library.entity;

/**
 * Answer of the app update check: isUpdate 1 when a newer build exists, isForcedUpdate non-zero
 * when it must be installed.
 */
public class CWAppUpdateInfo {
    /**
     * Reads 0 when never set.
     */
    private int isUpdate;
    private String version;
    private String build;
    private int isForcedUpdate;
    private String changeLog;
    /**
     * Null unless set. The URL is stored as text and is not parsed or checked.
     */
    private String downLoadUrl;


    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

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

    public int getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public void setIsForcedUpdate(int isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
}
