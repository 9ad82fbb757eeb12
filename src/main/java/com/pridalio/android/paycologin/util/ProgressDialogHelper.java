/*
 * Keeps one app-wide loading dialog in static fields. showProcessingDialog creates and shows it
 * unless isRequested records an earlier request, and hideProcessingDialog clears that flag and
 * dismisses the dialog, so calls are meant to come in show/hide pairs.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.log.Logger;

public class ProgressDialogHelper {

    private static final String TAG = ProgressDialogHelper.class.getSimpleName();
    private static ProgressDialog mProgressDialog;
    private static boolean isRequested = false;

    public static void showProcessingDialog(final Activity activity) {
        try {
            // A null activity, a missing window or an earlier unmatched show makes this call a
            // no-op.
            if (activity == null || activity.getWindow() == null || isRequested) return;

            mProgressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage(AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_loading_msg));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            isRequested = true;

        } catch (Exception e) {
            // Clears the flag when creating or showing fails, so a later call can retry.
            isRequested = false;
            Logger.e(TAG, e.getMessage(), e);
        }
    }

    public static void hideProcessingDialog() {
        // Cleared first so the next show works even if dismissal throws; if the dialog is not
        // showing, the field keeps its old reference until the next show replaces it.
        isRequested = false;
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
    }
}
