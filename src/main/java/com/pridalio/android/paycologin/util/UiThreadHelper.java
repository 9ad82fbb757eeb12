package com.pridalio.android.paycologin.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public class UiThreadHelper {

    /**
     * True if current thread is UI thread
     */
    public static boolean isOnUiThread() {
        // myLooper() is null on threads without a looper, and that counts as not the UI thread.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * Throws an exception if the current thread is not the Android UI thread
     */
    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new IllegalStateException("Expected to run on UI thread!");
        }
    }

    /**
     * Throws an exception if the current thread is the Android UI thread
     */
    public static void assertNotOnUiThread() {
        if (isOnUiThread()) {
            throw new IllegalStateException("Expected not to run on UI thread!");
        }
    }

    /**
     * Runs runnable on Ui Thread.
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // Off the main thread the runnable is posted, and this method returns before it runs. On
        // the main thread the runnable runs immediately.
        if (!isOnUiThread()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }


}
