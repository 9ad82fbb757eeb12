/*
 * Shows a basic AlertDialog with a title, a message and positive and negative buttons. The shorter
 * show overloads fill in defaults and pass everything to a full overload. That overload builds the
 * dialog and shows it on the context's main looper: it posts the work when called from another
 * thread and runs it directly otherwise. A second full overload does the same with an explicit
 * theme resource.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class SimpleAlertDialog {
    private static final String TAG = "SimpleAlertDialog";

    private static final String RESOURCE_POSITIVE_BUTTON_NAME = "gamebase_alert_dialog_positive_button";

    /**
     * Defaults to a cancelable dialog with one button labelled from the platform OK string.
     */
    public static void show(Context context, String title, String message) {
        show(context, title, message, true);
    }

    public static void show(Context context, String title, String message, boolean cancelable) {
        show(context, title, message, null, cancelable);
    }

    /**
     * Uses the literal "OK" only when the platform string resource cannot be found; this path
     * passes no cancel button and no cancel listener.
     */
    public static void show(Context context, String title, String message, DialogInterface.OnClickListener clickListener, boolean cancelable) {
        String okTitle = "OK";
        try {
            okTitle = context.getResources().getString(android.R.string.ok);
        } catch (Resources.NotFoundException ignored) {
        }

        show(context, title, message, okTitle, clickListener, null, null, null, cancelable);
    }

    public static void show(Context context, String title, String message, String okTitle, DialogInterface.OnClickListener clickListener, boolean cancelable) {
        show(context, title, message, okTitle, clickListener, null, null, null, cancelable);
    }

    public static void show(Context context, String title, String message, String okTitle, DialogInterface.OnClickListener okClickListener, 
                            String cancelTitle, DialogInterface.OnClickListener cancelClickListener, boolean cancelable) {
        show(context, title, message, okTitle, okClickListener, cancelTitle, cancelClickListener, null, cancelable);
    }

    public static void show(final Context context, final String title, final String message, final String okTitle, final DialogInterface.OnClickListener okClickListener,
                            final String cancelTitle, final DialogInterface.OnClickListener cancelClickListener, final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        // The builder runs inside the Runnable so that creating and showing happen on whichever
        // thread executes it, never on the caller's thread when that is not the main one.
        final Runnable run = () -> new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(okTitle, okClickListener).setNegativeButton(cancelTitle, cancelClickListener).setOnCancelListener(onCancelListener).setCancelable(cancelable).create().show();

        // Comparing the current thread's looper with the main looper decides the path; a thread
        // with no looper also counts as off the main thread.
        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            // The call returns before the dialog appears, so callers on other threads cannot
            // assume it is visible yet.
            handler.post(run);
        } else {
            // On the main thread the dialog is created and shown before show returns.
            run.run();
        }
    }

    /**
     * Same flow as the overload above, with themeResId passed to the builder to style the dialog.
     */
    public static void show(final Context context, final int themeResId, final String title, final String message, final String okTitle, final DialogInterface.OnClickListener okClickListener,
                            final String cancelTitle, final DialogInterface.OnClickListener cancelClickListener, final DialogInterface.OnCancelListener onCancelListener, final boolean cancelable) {
        final Runnable run = () -> new AlertDialog.Builder(context, themeResId).setTitle(title).setMessage(message).setPositiveButton(okTitle, okClickListener).setNegativeButton(cancelTitle, cancelClickListener).setOnCancelListener(onCancelListener).setCancelable(cancelable).create().show();

        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(run);
        } else {
            run.run();
        }
    }
}
