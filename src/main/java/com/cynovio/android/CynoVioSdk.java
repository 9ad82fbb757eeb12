package com.cynovio.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Validate;

import java.util.List;

/**
 * The SDK class includes method to initialize and set the configuration, get device information and set the user
 * id.
 */
public class CynoVioSdk {

    private static final String logTag = "CynoVioSdk";
    private static boolean initialized;
    private static boolean debugMode;

    private CynoVioSdk() {
    }

    /**
     * Returns application context.
     *
     * @return application context.
     */
    @NonNull
    public static Context getApplicationContext() {
        return SdkCore.getInstance().getContext();
    }


    /**
     * Returns the device ID.
     *
     * @param context to read device-specific information.
     * @return device ID.
     */
    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        return SdkCore.getInstance().getDeviceId(context);
    }

    /**
     * Returns the SDK version.
     *
     * @return SDK version.
     */
    @NonNull
    public static String getSdkVersion() {
        return "1.12.1";
    }

    /**
     * Return the user ID.
     *
     * @return user ID.
     */
    public static String getUserId() {
        return SdkCore.getInstance().getUserId();
    }

    /**
     * Initialize the SDK.
     *
     * @param context application context.
     */
    @Deprecated
    public static synchronized void initialize(@NonNull Context context) {
        if (initialized) {
            CynoVioLog.w(logTag, "It has already been initialized.");
            return;
        }

        Validate.notNull(context, "context cannot be null.");

        SdkCore.getInstance().initialize(context);
        initialized = true;
    }

    /**
     * Returns whether debug mode is enabled.
     *
     * @return true if the debug mode enabled.
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Returns whether initialized.
     *
     * @return true if initialized.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Sets the debug mode.<br>
     * When enabled, the log level is lowered.
     *
     * @param debug true to enable debug mode.
     */
    public static void setDebugMode(boolean debug) {
        CynoVioLog.setLogLevel(debug ? 3 : 5);
        debugMode = debug;
    }

    /**
     * Sets the optional policies.
     *
     * @param policies optional policies.
     */
    public static void setOptionalPolicies(@Nullable List<String> policies) {
        SdkCore.getInstance().setPolicies(policies);
    }

    /**
     * Sets the user ID.
     *
     * @param userId user ID.
     */
    public static void setUserId(@Nullable String userId) {
        SdkCore.getInstance().setUserId(userId);
    }
}
