package com.cynovio.android.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Runs code on the main (UI) thread.
 */
public final class UiThreadHelper {
    private UiThreadHelper() {
    }

    /**
     * Returns whether the current thread is the main (UI) thread.
     *
     * @return true on the UI thread
     */
    public static boolean isOnUiThread() {
        // myLooper is null on a thread without a looper. Calling equals on the main looper keeps
        // that case from throwing.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * Runs the code at once when on the UI thread, else posts it to the UI thread.
     *
     * @param runnable the code to run
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        if (isOnUiThread()) {
            // Runs synchronously only on the UI thread. From any other thread it has not run yet
            // when this returns.
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Posts the code to the UI thread to run after the delay.
     *
     * @param runnable    the code to run
     * @param delayMillis the delay in milliseconds
     */
    public static void runOnUiThreadDelayed(@NonNull Runnable runnable, long delayMillis) {
        // Always posted, even on the UI thread. The delay counts uptime, so time in deep sleep
        // does not count.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
