/*
 * Shows a toast from any thread by posting it to the main looper; with a null context it does
 * nothing.
 */
package com.pridalio.android.gamebase.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread.
 */
public final class SimpleToast {
    private SimpleToast() {
    }

    public static void showToast(final Context context, final String message, final int duration) {
        if (context == null) {
            return;
        }
        // Posting means showToast returns before the toast exists, and the toast is made on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}
