/*
 * Builds the dialog for a page's JavaScript alert on top of JsAlert, which is given the page's
 * JsResult. The dialog cannot be cancelled by back or by an outside touch, so the confirm button
 * is the only way to close it and answer the page.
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
 * A page's JavaScript alert: its message with one confirm button.
 */
class JsCheckAlert extends JsAlert {
    JsCheckAlert(WebView webView, String message, LangType langType, JsResult jsResult) {
        super(webView, message, langType, jsResult);
    }

    @Override
    protected AlertDialog createAlertDialog(Context context, String message, LangType langType) {
        // The message is the page's text as given; only the button label comes from the SDK's
        // string resources, looked up through the base class.
        return new PaycoLoginAlertDialogBuilder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getLocaleString(R.string.com_pridalio_android_paycologin_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The page's script waits on its JsResult, and this handler is the
                                // dialog's one path to answer it.
                                confirmJsResult();
                            }
                        })
                .create();
    }
}
