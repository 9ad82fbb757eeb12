// Stand-in for the old Facebook SDK's Session API (a sign-in service, not rebuilt). Only the members
// that the project calls.
package com.facebook;

/** The SDK's settings: the app's Facebook ID, and whether login goes through the web. */
public final class Settings {
    private static volatile String applicationId;
    private static volatile boolean enforceApp2WebFacebook;

    private Settings() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setEnforceApp2WebFacebook(boolean enforce) {
        enforceApp2WebFacebook = enforce;
    }

    public static boolean isEnforceApp2WebFacebook() {
        return enforceApp2WebFacebook;
    }
}
