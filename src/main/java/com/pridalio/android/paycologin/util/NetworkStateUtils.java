/*
 * Checks connectivity and shows a "network not available" alert in the SDK's configured language.
 * The static shown flag is shared by all callers. It is set when the alert appears and cleared
 * only when the confirm button is pressed, so repeated calls while an alert is up do nothing.
 */
package com.pridalio.android.paycologin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;

public class NetworkStateUtils {
    private static final String TAG = NetworkStateUtils.class.getSimpleName();
    static boolean shown = false;

    @SuppressLint("MissingPermission")
    public static boolean isDataConnected(Context context) {
        boolean isNetworkConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                isNetworkConnected = cm.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return isNetworkConnected;
    }

    public static void showMsgNetworkAvailable(final Context context) {
        // Requires a non-null context; a finishing Activity is skipped before shown is set, so a
        // later call can still show the alert.
        if (!shown) {
            if (context != null) {
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) return; //protect window leak
                }
                shown = true;
                new PaycoLoginAlertDialogBuilder(context)
                        .setMessage(AuthLocaleUtils.getStringLocaleLang(context, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_network_state_not_available))
                        .setCancelable(false)
                        .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(context, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                shown = false;
                                if (context instanceof Activity) {
                                    if (((Activity) context).isFinishing()) return;
                                }
                            }
                        })
                        .show();
            }
        }
    }
}
