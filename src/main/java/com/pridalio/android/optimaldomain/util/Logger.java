/*
 * Wraps android.util.Log and prefixes every message with a fixed tag string. Verbose, debug and
 * info output is gated by a static flag that starts false, so it stays silent until
 * setDebugMode(true), while warn, error and wtf always log.
 */
package com.pridalio.android.optimaldomain.util;

import android.util.Log;

public class Logger {

    private static final String LOG_PREFIX = "[OPTIMAL_DOMAIN]";
    private static boolean DEBUG_MODE;

    public static void v(String tag, String msg) {
        // Verbose
        if (DEBUG_MODE) {
            Log.v(tag, getLogString(msg));
        }
    }

    public static void d(String tag, String msg) {
        // Debug
        if (DEBUG_MODE) {
            Log.d(tag, getLogString(msg));
        }
    }

    public static void i(String tag, String msg) {
        // Info
        if (DEBUG_MODE) {
            Log.i(tag, getLogString(msg));
        }
    }

    public static void w(String tag, String msg) {
        // Warn
        Log.w(tag, getLogString(msg));
    }

    public static void e(String tag, String msg) {
        // Error
        Log.e(tag, getLogString(msg));
    }

    public static void wtf(String tag, String msg) {
        // What a Terrible Failure
        Log.wtf(tag, getLogString(msg));
    }

    /**
     * For example, msg onCreate() becomes "[OPTIMAL_DOMAIN] onCreate()".
     */
    private static String getLogString(String log) {
        return LOG_PREFIX + " " + log;
    }

    /**
     * Affects every later call across the process, since the flag is static.
     */
    public static void setDebugMode(boolean debugMode) {
        DEBUG_MODE = debugMode;
    }
}
