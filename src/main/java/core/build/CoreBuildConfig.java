package core.build;

/**
 * The core build config.
 */
public final class CoreBuildConfig {

    /**
     * The package name of app.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.core";
    /**
     * The build type of app.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * The version name.
     */
    public static final String VERSION_NAME = "1.12.1";

    /**
     * Defines whether debugging is enabled.
     */
    public static final boolean DEBUG = false;
}
