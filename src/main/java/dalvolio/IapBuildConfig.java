package dalvolio;

/**
 * The IAP build config.
 */
public final class IapBuildConfig {
    /**
     * The package name of app.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.iap.core";
    /**
     * The build type of app.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * The version name.
     */
    public static final String VERSION_NAME = "2.1.0";
    /**
     * Defines whether debugging is enabled.
     */
    public static final boolean DEBUG = false;
}
