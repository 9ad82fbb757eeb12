/*
 * Filters SDK log lines against one volatile threshold and prints the lines that pass with
 * android.util.Log.println. Only the error form takes a throwable, whose stack trace is appended
 * to the message text.
 */
package com.pridalio.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * The SDK's own log output; lines under the level set by {@link ToastSdk#setDebugMode(boolean)}
 * (WARN unless debug mode is on) are not printed.
 */
public final class ToastLog {
    /**
     * WARN by default, so only w and e print until setLogLevel lowers the level. Volatile so that
     * a change made on one thread is seen by callers on other threads.
     */
    private static volatile int logLevel = Log.WARN;

    private ToastLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void v(@NonNull String tag, @NonNull String message) {
        print(Log.VERBOSE, tag, message, null);
    }

    public static void d(@NonNull String tag, @NonNull String message) {
        print(Log.DEBUG, tag, message, null);
    }

    public static void i(@NonNull String tag, @NonNull String message) {
        print(Log.INFO, tag, message, null);
    }

    public static void w(@NonNull String tag, @NonNull String message) {
        print(Log.WARN, tag, message, null);
    }

    public static void e(@NonNull String tag, @NonNull String message) {
        print(Log.ERROR, tag, message, null);
    }

    public static void e(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable) {
        print(Log.ERROR, tag, message, throwable);
    }

    private static void print(int priority, String tag, String message, Throwable throwable) {
        // A priority equal to the level prints, so setting the level to DEBUG lets d, i, w and e
        // through but not v.
        if (priority >= logLevel) {
            // The trace is joined to the message after a newline and printed as one entry at the
            // same priority. For example, e(tag, "fail", ex) prints "fail" followed by the trace.
            Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
        }
    }
}
