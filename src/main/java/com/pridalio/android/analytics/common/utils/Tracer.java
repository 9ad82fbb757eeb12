/*
 * Writes messages to Android's log at info, debug and error level under the caller's tag;
 * String.valueOf turns a null message into the text "null" before it reaches Log.
 */
package com.pridalio.android.analytics.common.utils;

import android.util.Log;

/**
 * Game Analytics' log output.
 */
public final class Tracer {
    private Tracer() {
    }

    public static void notice(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
