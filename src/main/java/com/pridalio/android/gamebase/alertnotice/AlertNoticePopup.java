/*
 * Shows a launching alert notice as a dialog and calls the caller's listener once the notice is
 * dismissed. show stores the activity, notice and listener. If the notice has a URL, a detail
 * button opens it in a web view started for result with code 38294. The host must pass results to
 * onActivityResult, which reopens the same dialog when that code returns. The close button, or a
 * return with no stored state, runs onClosed, which clears the state and fires the listener.
 */
package com.pridalio.android.gamebase.alertnotice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.launching.data.LaunchingAlertNotice;
import com.pridalio.android.gamebase.webview3.WebViewIntent;
import com.pridalio.android.gamebase.webview.WebViewActivity;

final public class AlertNoticePopup {
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Held from show until onClosed so the dialog can be rebuilt after the web view returns.
     */
    private Activity mActivity;
    private LaunchingAlertNotice mNoticeInfo;
    private AlertNoticePopup.OnCloseListener mOnCloseListener;

    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        // Other request codes are ignored, so the host can pass every result here.
        if (RequestCode == 38294) {
            Logger.d("AlertNoticePopup", "onActivityResult(RequestCode: " + RequestCode + ", ResultCode: " + ResultCode + ", data: " + data + ")");

            if (mActivity != null && mNoticeInfo != null) {
                show(mActivity, mNoticeInfo, mOnCloseListener);
            } else {
                Logger.w("AlertNoticePopup", "mActivity == null || mNoticeInfo == null");
                // Without stored state the dialog cannot be rebuilt, so this is treated as a
                // close, which still notifies the listener.
                onClosed();
            }
        }
    }

    private void onClosed() {
        Logger.d("AlertNoticePopup", "onClosed");

        mActivity = null;
        mNoticeInfo = null;

        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
            // Cleared after the call so a second onClosed does not notify again.
            mOnCloseListener = null;
        }
    }

    public void show(final Activity activity, final LaunchingAlertNotice noticeInfo, AlertNoticePopup.OnCloseListener onCloseListener) {
        mActivity = activity;
        mNoticeInfo = noticeInfo;
        mOnCloseListener = onCloseListener;

        DialogInterface.OnClickListener closeListener = (dialog, which) -> onClosed();

        final String url = noticeInfo.getUrl();

        // A null or empty URL gives a one-button dialog with no detail option.
        if (!TextUtils.isEmpty(url) == true) {
            String detailButtonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_show_detail_button");
            DialogInterface.OnClickListener showDetailListener = (dialog, which) -> {
                WebViewIntent intent = new WebViewIntent(activity, WebViewActivity.class);
                intent.setUrl(url);
                intent.setBackButtonVisible(false);
                intent.setGamebaseDebugMode(Gamebase.isDebugMode());
                activity.startActivityForResult(intent, 38294);
            };

            SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(), detailButtonText, showDetailListener, GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"), closeListener,false);
        } else {
            SimpleAlertDialog.show(activity, noticeInfo.getTitle(), noticeInfo.getMessage(), GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"), closeListener,false);
        }
    }
}
