/*
 * Turns a launching status into either an immediate continuation or a dialog, and calls the
 * caller's DismissCallback once the user may proceed. showLaunchingStatus picks the reaction by
 * status code. Update buttons hand off to the shared MarketOpener, and the maintenance button
 * hands off to the shared MaintenancePage. Each helper launches another activity for a result and
 * keeps one pending callback. The host activity must forward its onActivityResult here so those
 * helpers can fire their callbacks; otherwise flows waiting on the market or maintenance page are
 * not resumed.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * User interface implementation for launching status popups.
 */
public final class LaunchingStatusPopup {

    private static final String LOG_TAG = "LaunchingStatusPopup";

    /**
     * One instance of each helper is kept per popup object, so a result forwarded through
     * onActivityResult reaches the same helper that started the activity and still holds its
     * callback.
     */
    private final MarketOpener marketOpener = new MarketOpener();
    private final MaintenancePage maintenancePage = new MaintenancePage();

    /**
     * Shows the launching status popup after launching.
     *
     * @param activity       an Activity to show the popup
     * @param launchingInfo  launching info after launching
     * @param callback       a callback to form the launching flow
     */
    public void showLaunchingStatus(Activity activity, LaunchingInfo launchingInfo, DismissCallback callback) {
        // Codes are handled in three ways: continue at once, continue after a toast, or show a
        // dialog whose buttons decide when the callback runs.
        LaunchingStatus status = launchingInfo.getStatus();
        switch (status.getCode()) {
            case 200:
            case 203:
            case 204:
                // The flow continues immediately with no UI.
                callback.onDismiss();
                break;
            case 202:
            case 205:
                // The status message is shown as a toast, then the flow continues without waiting
                // for the toast to disappear.
                SimpleToast.showToast(activity, status.getMessage(), 1);
                callback.onDismiss();
                break;
            case 201:
                showUpdateRecommendedPopup(activity, status.getMessage(), launchingInfo.getMarketUrl(), callback);
                break;
            case 300:
                // The required-update dialog needs the message, the install URL and an optional
                // detail URL, bundled into one UpdateInfo.
                UpdateInfo updateInfo = UpdateInfo.from(
                    status.getMessage(),
                    launchingInfo.getMarketUrl(),
                    launchingInfo.getForceUpdateDetailUrl()
                );
                showUpdateRequiredPopup(activity, updateInfo, LaunchingStatusPopup.RequiredUpdatePopupType.REQUIRED_UPDATE, callback);
                break;
            case 301:
                showBlockedUserPopup(activity, status.getMessage(), callback);
                break;
            case 302:
                showServiceClosedPopup(activity, status.getMessage(), callback);
                break;
            case 303:
            case 304:
                LaunchingMaintenanceInfo maintenanceInfo = launchingInfo.getMaintenanceInfo();
                // Both codes share the maintenance dialog; the maintenance info supplies the page
                // type and URL used when its button is pressed.
                showServiceCheckPopup(activity, status.getMessage(), maintenanceInfo, callback);
                break;
            case 500:
                showCommonErrorPopup(activity, status.getCode(), callback);
                break;
            default:
                // Unlisted codes fall back on GamebaseCore.isSuccessCode: a code it accepts
                // continues with a warning logged, and any other shows the generic error dialog.
                // For example, an unlisted 999 judged unsuccessful yields the unknown-error
                // message with "(999)" appended.
                if (GamebaseCore.isSuccessCode(status.getCode())) {
                    Logger.w(LOG_TAG, "launchingInfo status: playable but undefined status code (" + status.getCode() + ")");
                    callback.onDismiss();
                } else {
                    showCommonErrorPopup(activity, status.getCode(), callback);
                }
                break;
        }
    }

    /**
     * Show popup with client version update recommendation.
     *
     * @param activity       an Activity to show the popup
     * @param message        message to display
     * @param marketUrl      url of the market page to open
     * @param dismissCallback    a callback to call after dialog is closed
     */
    private void showUpdateRecommendedPopup(final Activity activity, final String message, final String marketUrl, final DismissCallback dismissCallback) {
        Logger.d(LOG_TAG, "showUpdateRecommendedPopup(" + message + ")");

        // Shows this popup again once the market is closed.
        final MarketOpener.ClosedCallback closedCallback = () -> {
            // Re-showing is posted to the main looper rather than run inline, so the dialog is
            // built on the main thread after the closing call has returned. Trace: update now
            // opens the market with request code 38291; the user comes back and the host forwards
            // onActivityResult(38291, ...). MarketOpener matches the code and closes, and this
            // posts a fresh copy of the same popup.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                showUpdateRecommendedPopup(activity, message, marketUrl, dismissCallback);
            });
        };

        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_recommended_title");
        String updateNow = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");
        String updateLater = gamebaseLanguage.getLocalizedStringValue("launching_update_later_label");

        SimpleAlertDialog.show(
            activity,
            title,
            message,
            updateNow,
            (dialog, which) -> {
                Logger.d(LOG_TAG, "Clicked update now button.");
                // Only the later button ends the flow; update now leaves dismissCallback pending
                // and, through closedCallback, brings the popup back, even when the market fails
                // to open.
                marketOpener.openMarket(activity, marketUrl, closedCallback, 38291);
            },
            updateLater,
            (dialog, which) -> {
                Logger.d(LOG_TAG, "Clicked update later button.");
                dismissCallback.onDismiss();
            },
            false
        );
    }

    /**
     * Show update required popup.
     */
    public void showUpdateRequiredPopup(final Activity activity, final UpdateInfo updateInfo, final RequiredUpdatePopupType type, final DismissCallback dismissCallback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_required_title");
        String updateNow = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");

        // For UNREGISTERED_CLIENT_VERSION the title and button text are swapped for their own
        // strings; the message and button behaviour stay the same.
        if (type.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            title = gamebaseLanguage.getLocalizedStringValue("launching_unregistered_client_version");
            updateNow = gamebaseLanguage.getLocalizedStringValue("launching_goto_store");
        }

        Logger.d(LOG_TAG, "showUpdateRequiredPopup(" + updateInfo + ")");

        // The dialog cannot be cancelled, so it closes only through its buttons. The install
        // button passes dismissCallback as the market close callback, so the flow resumes when the
        // market activity returns or fails to open, not when the dialog closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(updateInfo.message)
            .setPositiveButton(
                updateNow,
                (dialog, which) -> marketOpener.openMarket(activity, updateInfo.installUrl, dismissCallback::onDismiss, 38291)
            )
            .setCancelable(false);

        // The detail button is added only when a detail URL is present; it opens that URL in a
        // Gamebase web view whose callback dismisses and ignores the exception argument.
        if (!StringUtils.isEmpty(updateInfo.detailUrl)) {
            String detail = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");
            builder.setNegativeButton(
                detail,
                (dialog, which) -> {
                    Gamebase.WebView.showWebView(
                        activity,
                        updateInfo.detailUrl,
                        null,
                        exception -> dismissCallback.onDismiss(),
                        null,
                        null);
                }
            );
        }

        // Building and showing are wrapped in one Runnable so they can run on the activity's main
        // looper: a call from another thread is posted there, and a call already on it runs at
        // once.
        final Runnable alertDialogRunnable = () -> builder.create().show();

        if (Looper.myLooper() != activity.getMainLooper()) {
            new Handler(activity.getMainLooper()).post(alertDialogRunnable);
        } else {
            alertDialogRunnable.run();
        }
    }

    private void showServiceClosedPopup(Activity activity, String message, DismissCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = gamebaseLanguage.getLocalizedStringValue("launching_service_closed_title");
        String label = gamebaseLanguage.getLocalizedStringValue("common_close_button");

        Logger.d(LOG_TAG, "showServiceClosedPopup(" + message + ")");

        // The callback runs before finishAffinity, so the caller is notified before this activity
        // and those below it in the task with the same affinity are finished.
        showSimplePopup(activity, title, message, label, () -> {
            callback.onDismiss();
            ActivityCompat.finishAffinity(activity);
        });
    }

    private void showServiceCheckPopup(Activity activity, String message, final LaunchingMaintenanceInfo launchingMaintenanceInfo, final DismissCallback dismissCallback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = gamebaseLanguage.getLocalizedStringValue("launching_maintenance_title");
        String label = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");

        Logger.d(LOG_TAG, "showServiceCheckPopup(" + message + ")");

        showSimplePopup(
            activity,
            title,
            message,
            label,
            () -> maintenancePage.show(activity, message, launchingMaintenanceInfo, dismissCallback::onDismiss, 38292));
    }

    private void showBlockedUserPopup(Activity activity, String message, DismissCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = gamebaseLanguage.getLocalizedStringValue("launching_blocked_user_title");
        String label = gamebaseLanguage.getLocalizedStringValue("common_close_button");

        Logger.d(LOG_TAG, "showBlockedUserPopup(" + message + ")");

        // Unlike the closed-service popup, closing here only continues the flow; the activity is
        // left running.
        showSimplePopup(activity, title, message, label, callback);
    }

    private void showCommonErrorPopup(Activity activity, int code, DismissCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String title = gamebaseLanguage.getLocalizedStringValue("common_error_label");
        // The numeric code is appended in parentheses; for example, code 500 gives the
        // unknown-error text followed by "(500)".
        String message = gamebaseLanguage.getLocalizedStringValue("common_unknown_error_message") + "(" + code + ")";
        String label = gamebaseLanguage.getLocalizedStringValue("common_ok_button");

        Logger.d(LOG_TAG, "showCommonErrorPopup(\"" + message + "\")");

        showSimplePopup(activity, title, message, label, callback);
    }

    private static void showSimplePopup(final Activity activity, String title, String message, String label, final DismissCallback dismissCallback) {
        // Each simple popup has a single button, and pressing it is the path to the dismiss
        // callback.
        SimpleAlertDialog.show(activity, title, message, label, (dialog, which) -> dismissCallback.onDismiss(), false);
    }

    /**
     * Forwards an activity result to the market opener and the maintenance page.
     *
     * @param requestCode {@link Integer}.
     * @param resultCode {@link Integer}.
     * @param data {@link Intent}.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers receive every result; each ignores request codes other than the one it last
        // used to start an activity.
        marketOpener.onActivityResult(requestCode, resultCode, data);
        maintenancePage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A callback to form the launching flow
     */
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Selects the wording of showUpdateRequiredPopup: REQUIRED_UPDATE keeps the default title and
     * button, and UNREGISTERED_CLIENT_VERSION replaces them.
     */
    public enum RequiredUpdatePopupType {
        REQUIRED_UPDATE,
        UNREGISTERED_CLIENT_VERSION,
    }
}
