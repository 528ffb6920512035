package com.beldetor.library.helper.upgrade.entity;

/**
 * Answer of the patch check: whether a newer patch exists, the app's version and the new one.
 */
public class VerifyVersionData {
    private boolean update;
    private String version;
    private String newVersion;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
