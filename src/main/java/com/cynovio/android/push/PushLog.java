/*
 * Forwards push-module log calls to CynoVioLog at the same level, prefixing each tag with "Push.";
 * for example d("Token", msg) logs under "Push.Token".
 */
package com.cynovio.android.push;

import com.cynovio.android.CynoVioLog;

/**
 * The push module's log, written through {@link CynoVioLog} with the "Push." tag prefix.
 */
public final class PushLog {
    private static final String TAG_PREFIX = "Push.";

    private PushLog() {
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

    /**
     * Passes the throwable on with the message, so the error log keeps its cause.
     */
    public static void e(String tag, String message, Throwable throwable) {
        CynoVioLog.e(TAG_PREFIX + tag, message, throwable);
    }
}
