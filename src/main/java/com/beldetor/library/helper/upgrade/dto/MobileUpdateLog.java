/*
 * Plain data holder for the record of an applied patch, passed as the request of
 * UpgradeService.updateLog; every field stays null until it is set.
 */
package com.beldetor.library.helper.upgrade.dto;

/**
 * Log of a patch update: device, remark, and the versions before and after.
 */
public class MobileUpdateLog {
    private String uuid;
    private String remark;
    /**
     * Patch versions are kept as strings, before and after the update; nothing here compares them.
     */
    private String oldVersion;
    private String newVersion;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
