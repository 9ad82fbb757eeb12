/*
 * Builds the dialog for a page's JavaScript confirm on top of JsAlert. The confirm and cancel
 * buttons report the user's choice through the base class to the page's JsResult, which a script's
 * confirm() call sees as true or false. The dialog cannot be cancelled, so back and outside
 * touches do nothing and one of the two buttons must be pressed.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.R;

/**
 * A page's JavaScript confirm: its message with confirm and cancel buttons.
 */
class JsConfirmAlert extends JsAlert {
    JsConfirmAlert(WebView webView, String message, LangType langType, JsResult jsResult) {
        super(webView, message, langType, jsResult);
    }

    @Override
    protected AlertDialog createAlertDialog(Context context, String message, LangType langType) {
        // Same builder and theme as the alert dialog; the difference is the negative button added
        // below, so the page can hear a refusal.
        return new PaycoLoginAlertDialogBuilder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getLocaleString(R.string.com_pridalio_android_paycologin_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm answers the waiting JsResult as accepted.
                                confirmJsResult();
                            }
                        })
                .setNegativeButton(getLocaleString(R.string.com_pridalio_android_paycologin_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button is the only way the page learns of a
                                // refusal, since the dialog itself cannot be dismissed.
                                cancelJsResult();
                            }
                        })
                .create();
    }
}
