package com.cynovio.android.iap.onestore;

/**
 * The library information of IAP service implemented by OneStore.
 */
public final class BuildConfig {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.iap.onestore";

    public static final String VERSION_NAME = "2.1.0";
}
