package com.beldetor.store;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.beldetor.store";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.0.20";
    public static final int VERSION_CODE = 94;
}
