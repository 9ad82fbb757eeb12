package com.pridalio.android.paycologin;

/**
 * Holds the version string of the login SDK.
 */
public final class PaycoLoginSdkVersion {
    /**
     * build of this version.
     */
    public static final String BUILD = "1.4.1";
}
