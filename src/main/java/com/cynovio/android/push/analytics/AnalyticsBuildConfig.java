/*
 * Constants describing this analytics library's build: the release build type, debugging off, its
 * package name and version name.
 */
package com.cynovio.android.push.analytics;

/**
 * Hold build configs
 */
public final class AnalyticsBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.push.analytics";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.12.0";
}
