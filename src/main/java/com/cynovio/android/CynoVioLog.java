package com.cynovio.android;

import android.util.Log;

/**
 * The SDK's log: writes to the Android log the messages at or above the set level.
 */
public final class CynoVioLog {
    private static final String TAG_PREFIX = "CynoVio.";

    /**
     * Priority of the lowest level written, as in {@link Log}; INFO until the debug mode changes it.
     */
    private static volatile int logLevel = Log.INFO;

    private CynoVioLog() {
    }

    /**
     * Sets the lowest level written.
     *
     * @param level a priority of {@link Log}, e.g. {@link Log#DEBUG}
     */
    public static void setLogLevel(int level) {
        // Volatile, so a level set on one thread applies at once to logging on the others.
        logLevel = level;
    }

    public static void v(String tag, String message) {
        println(Log.VERBOSE, tag, message, null);
    }

    public static void d(String tag, String message) {
        println(Log.DEBUG, tag, message, null);
    }

    public static void i(String tag, String message) {
        println(Log.INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        println(Log.WARN, tag, message, null);
    }

    public static void e(String tag, String message) {
        println(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        println(Log.ERROR, tag, message, throwable);
    }

    private static void println(int priority, String tag, String message, Throwable throwable) {
        // Priorities rise from VERBOSE to ERROR, so at the INFO default v and d write nothing.
        if (priority < logLevel) {
            return;
        }
        if (throwable != null) {
            // The stack trace goes into the same entry, after a newline.
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        // valueOf writes a null message as "null" instead of failing; every tag gets the CynoVio.
        // prefix.
        Log.println(priority, TAG_PREFIX + tag, String.valueOf(message));
    }
}
