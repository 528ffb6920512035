package com.beldetor.library.helper.upgrade.dto;

/**
 * The patch version the app carries.
 */
public class VerifyVersion {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
