package com.pridalio.android.unity.core;

import android.util.Log;

/**
 * The Toast Unity plugins' log output.
 */
public final class UnityLog {
    private UnityLog() {
    }

    public static void d(String tag, String message) {
        // Debug level only; goes to logcat under the given tag.
        Log.d(tag, message);
    }
}
