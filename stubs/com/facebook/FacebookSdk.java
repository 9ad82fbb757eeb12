// Stand-in for the Facebook SDK's FacebookSdk (a library that no registry here serves): holds the
// app's Facebook id and client token; initializing needs the id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static String clientToken;
    private static Context applicationContext;
    private static boolean debugEnabled;

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return "17.0.0";
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    /**
     * Unlike the SDK, this stub never reads the app id from the manifest. Only an id set earlier
     * through setApplicationId passes this check.
     */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A valid Facebook app id must be set before initializing the SDK.");
        }
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
