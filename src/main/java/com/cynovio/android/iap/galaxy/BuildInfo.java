package com.cynovio.android.iap.galaxy;

/**
 * Build time environment.
 */
public final class BuildInfo {

    /**
     * Whether the artifact is built in debug mode or not.
     */
    public static final boolean DEBUG = false;

    /**
     * The package name of the artifact.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.iap.galaxy";

    /**
     * The version name of the artifact.
     */
    public static final String VERSION_NAME = "2.1.0";

    /**
     * The build type used when the artifact is built.
     */
    public static final String BUILD_TYPE = "release";
}
