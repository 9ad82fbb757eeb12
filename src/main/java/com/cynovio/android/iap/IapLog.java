/*
 * Forwards debug, info, warning and error messages to CynoVioLog, prefixing every tag with "Iap.";
 * for example, tag "AmazonIap" is logged as "Iap.AmazonIap".
 */
package com.cynovio.android.iap;

import com.cynovio.android.CynoVioLog;

/**
 * The log of the in-app purchase module.
 */
public final class IapLog {
    private static final String TAG_PREFIX = "Iap.";

    private IapLog() {
    }

    public static void d(String tag, String message) {
        CynoVioLog.d(TAG_PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        CynoVioLog.i(TAG_PREFIX + tag, message);
    }

    public static void w(String tag, String message) {
        CynoVioLog.w(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, String message) {
        CynoVioLog.e(TAG_PREFIX + tag, message);
    }
}
