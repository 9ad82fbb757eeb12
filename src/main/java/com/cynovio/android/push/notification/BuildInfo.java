/*
 * Compile-time constants for this library build: its package name, build type, debug flag and
 * version name.
 */
package com.cynovio.android.push.notification;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.cynovio.android.push.notification";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String VERSION_NAME = "1.12.0";
}
