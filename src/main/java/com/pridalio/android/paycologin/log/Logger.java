package com.pridalio.android.paycologin.log;

import android.util.Log;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

/**
 * The login SDK's log output: debug lines only when the configuration asks for debug.
 */
public final class Logger {
    private static final String PREFIX = "[PaycoLogin] ";

    private Logger() {
    }

    public static void d(String tag, String message) {
        // The debug setting is checked on every call, while the error methods below always log
        // whatever the configuration says.
        if (PaycoLoginConfig.isDebugEnable()) {
            Log.d(tag, PREFIX + message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, PREFIX + message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, PREFIX + message, throwable);
    }
}
