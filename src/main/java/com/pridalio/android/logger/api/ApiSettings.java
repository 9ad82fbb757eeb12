package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

/**
 * Where the log server of each service zone is, and whether the API calls log their traffic.
 */
public final class ApiSettings {
    /**
     * Volatile, so a change on any thread is seen by the worker's next call.
     */
    private static volatile boolean debugMode;

    private ApiSettings() {
    }

    public static void setDebugMode(boolean debugMode) {
        ApiSettings.debugMode = debugMode;
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The log server of the zone; the toastlogger.server system property, when set, points every
     * zone elsewhere.
     */
    @NonNull
    static String getServerUrl(@NonNull ServiceZone serviceZone) {
        String url;
        // Every zone other than ALPHA and BETA uses the production server.
        if (ServiceZone.ALPHA.equals(serviceZone)) {
            url = "https://alpha-api-logncrash.cloud.pridalio.com";
        } else if (ServiceZone.BETA.equals(serviceZone)) {
            url = "https://beta-api-logncrash.cloud.pridalio.com";
        } else {
            url = "https://api-logncrash.cloud.pridalio.com";
        }
        // When the property is set, it replaces the server of every zone.
        return System.getProperty("toastlogger.server", url);
    }

    @NonNull
    static String getLoggingUrl(@NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone) {
        // The server, then "/v2/log" for V2.
        return getServerUrl(serviceZone) + "/" + apiVersion.getValue() + "/log";
    }

    @NonNull
    static String getSettingsUrl(@NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey) {
        // The server, then "/v2/appkeys/", the project key as given, and "/settings".
        return getServerUrl(serviceZone) + "/" + apiVersion.getValue() + "/appkeys/" + projectKey + "/settings";
    }
}
