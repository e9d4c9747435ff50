package com.minelix.twofa;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.minelix.twofa";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 49;
    public static final String VERSION_NAME = "1.48";
}
