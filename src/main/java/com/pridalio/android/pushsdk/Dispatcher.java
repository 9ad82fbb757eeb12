package com.pridalio.android.pushsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the SDK's results to the main thread.
 */
final class Dispatcher {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private Dispatcher() {
    }

    static void dispatch(Runnable runnable) {
        // The Runnable is always queued, even when called from the main thread, so it runs after
        // the current message.
        main.post(runnable);
    }
}
