/*
 * Compile-time build constants for the push-fcm module: a release build with debug off, plus its
 * package and version names.
 */
package com.cynovio.android.push.fcm;

/**
 * BuildConfig.
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.cynovio.android.push.fcm";
    public static final String VERSION_NAME = "1.12.0";
    public static final String BUILD_TYPE = "release";
}
