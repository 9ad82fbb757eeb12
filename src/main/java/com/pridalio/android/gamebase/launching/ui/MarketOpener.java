/*
 * Opens a market URL in another activity and calls one stored callback when that activity returns
 * or cannot be started. openMarket records the callback and request code. onActivityResult,
 * forwarded by the popup, matches the code before calling notifyClosed.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;

final class MarketOpener {

    private final static String LOG_TAG = "MarketOpener";

    /**
     * Called upon market close.
     */
    interface ClosedCallback {
        void onClose();
    }

    void openMarket(Activity activity, String marketUrl, final ClosedCallback closedCallback, int requestCode) {
        Logger.d(LOG_TAG, "openMarket(" + marketUrl + ")");
        // State is saved before the launch so that a failure can close through the same callback
        // at once.
        this.closeCallback = closedCallback;
        this.requestCode = requestCode;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w(LOG_TAG, "openMarket(" + marketUrl + ") occur the exception");
            Logger.w(LOG_TAG, e.getMessage());
            Logger.w(LOG_TAG, "This device may do not have the market application.");
            // With no activity able to handle the URL, a toast tells the user and the callback
            // fires immediately, so the caller is not left waiting.
            showMarketNotFoundToast(activity);
            notifyClosed();
        } catch (Exception e) {
            Logger.w(LOG_TAG, "openMarket(" + marketUrl + ") occur the exception");
            Logger.w(LOG_TAG, e.getMessage());
            // Any other launch failure closes the same way, but without a toast.
            notifyClosed();
        }
    }

    public void showMarketNotFoundToast(Activity activity) {
        String message = GamebaseSystemInfo.getInstance().getGamebaseLanguage()
            .getLocalizedStringValue("android_launching_market_app_not_exist_message");

        Gamebase.Util.showToast(activity.getApplicationContext(), message, 1);
    }

    private void notifyClosed() {
        Logger.d(LOG_TAG, "Closed");

        // Cleared after use, so one launch resumes its caller at most once.
        if (closeCallback != null) {
            closeCallback.onClose();
            closeCallback = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result under any other code belongs to another helper and leaves the stored callback
        // untouched.
        if (requestCode != this.requestCode) {
            return;
        }

        Logger.d(LOG_TAG, "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
        notifyClosed();
    }

    private int requestCode;
    private ClosedCallback closeCallback;
}
