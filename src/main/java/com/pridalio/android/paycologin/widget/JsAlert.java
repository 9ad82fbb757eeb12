/*
 * Shows a WebView JavaScript dialog as a native AlertDialog built by a subclass, and makes sure
 * the pending JsResult is answered at most once. The static factories create a subclass and call
 * show(). Subclasses build the dialog in createAlertDialog and answer through confirmJsResult or
 * cancelJsResult. dismiss() cancels any unanswered result before closing the dialog.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;

public abstract class JsAlert {
    private AlertDialog mAlertDialog;
    private final Context mContext;
    private final String mMessage;
    private final LangType mLangType;
    /**
     * Set to null once confirmed or cancelled, so later confirm, cancel or dismiss calls do
     * nothing and the page receives one answer only.
     */
    private JsResult mJsResult;

    JsAlert(WebView webView, String message, LangType langType, JsResult jsResult) {
        mContext = (webView != null) ? webView.getContext() : null;
        mMessage = message;
        mLangType = langType;
        mJsResult = jsResult;
    }

    protected abstract AlertDialog createAlertDialog(Context context, String message, LangType langType);

    public JsAlert show() {
        if (mContext == null) {
            // With no WebView context no dialog can be built, so the result is cancelled at once
            // rather than left waiting.
            cancelJsResult();
            return null;
        }

        return showAlertDialog();
    }

    public void dismiss() {
        // If the user already answered, mJsResult is null and only the dialog is closed.
        cancelJsResult();
        dismissAlertDialog();
    }

    void confirmJsResult() {
        if (mJsResult == null) {
            return;
        }

        mJsResult.confirm();
        mJsResult = null;
    }

    void cancelJsResult() {
        if (mJsResult == null) {
            return;
        }

        mJsResult.cancel();
        mJsResult = null;
    }

    private JsAlert showAlertDialog() {
        mAlertDialog = createAlertDialog(mContext, mMessage, mLangType);
        mAlertDialog.show();
        return this;
    }

    private void dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        mAlertDialog = null;
    }

    String getLocaleString(int key) {
        if (mContext == null) {
            // Empty string when there is no context, so callers never get null.
            return "";
        }

        return AuthLocaleUtils.getStringLocaleLang(mContext, mLangType, key);
    }

    public static JsAlert showCheckAlert(WebView webView, String message, LangType langType, JsResult jsResult) {
        return new JsCheckAlert(webView, message, langType, jsResult).show();
    }

    public static JsAlert showConfirmAlert(WebView webView, String message, LangType langType, JsResult jsResult) {
        return new JsConfirmAlert(webView, message, langType, jsResult).show();
    }
}
