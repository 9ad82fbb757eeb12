package com.cynovio.android.util;

import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * Checks the arguments and the calling thread of the SDK's methods.
 */
public final class Validate {
    /**
     * Static checks only; never instantiated.
     */
    private Validate() {
    }

    /**
     * Throws NullPointerException when the reference is null.
     *
     * @param reference    the object to check
     * @param errorMessage the message of the exception
     */
    public static void notNull(@Nullable Object reference, @Nullable Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text "null", so building the exception
            // never fails on its own.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }

    /**
     * Throws IllegalArgumentException when the string is null or empty.
     *
     * @param str          the string to check
     * @param errorMessage the message of the exception
     */
    public static void notNullOrEmpty(@Nullable String str, @Nullable Object errorMessage) {
        if (str == null || str.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Throws IllegalStateException unless called on the main (UI) thread.
     */
    public static void runningOnUiThread() {
        runningOnUiThread("This method should be called from the UI thread.");
    }

    /**
     * Throws IllegalStateException unless called on the main (UI) thread.
     *
     * @param errorMessage the message of the exception
     */
    public static void runningOnUiThread(@Nullable Object errorMessage) {
        // The main-thread decision is left to UiThreadHelper; every overload throws the same
        // IllegalStateException type.
        if (!UiThreadHelper.isOnUiThread()) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Throws IllegalStateException when called on the main (UI) thread.
     */
    public static void runningNotOnUiThread() {
        runningNotOnUiThread("This method should be called from the worker thread.");
    }

    /**
     * Throws IllegalStateException when called on the main (UI) thread.
     *
     * @param errorMessage the message of the exception
     */
    public static void runningNotOnUiThread(@Nullable Object errorMessage) {
        // Compares the loopers directly, not through UiThreadHelper. On a thread without a looper,
        // myLooper() is null, so that thread passes.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
