/*
 * Decides, for each heartbeat observer event, whether to show a ban alert before answering the
 * observer callback. handle tags the request with a random UUID stamp and parks the callback in a
 * static map. When popups are disabled or the code is not 7 it resolves at once; otherwise it
 * starts HeartbeatAlertActivity with the stamp. The activity reports the stamp through the static
 * callback when it is destroyed, and resolveCallback removes the parked callback and delivers the
 * message, so each stamp is answered at most once.
 */
package com.pridalio.android.gamebase.observer.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverHandler;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HeartbeatObservableActionHandler extends ObserverHandler {
    public interface Callback {
        void onResult(String stamp);
    }

    /**
     * Every constructor call reassigns this, so it routes to the most recently built handler.
     * Because the pending map is static, that handler can still resolve stamps created by earlier
     * instances.
     */
    private static Callback callback;

    /**
     * Keyed by stamp and shared by all instances; removing an entry on resolve is what makes each
     * delivery happen only once.
     */
    private static Map<String, ObserverHandler.Callback> pendingCallbacks
            = new ConcurrentHashMap<>();

    /**
     * handle sets this just before showAlertActivity reads it, so handle must run first.
     */
    private String currentStamp;
    public boolean banPopupEnabled;
    public Context appContext;

    public HeartbeatObservableActionHandler(ObserverData data) {
        super(data);

        // Read once at construction, so configuration changes made later do not affect this
        // handler.
        banPopupEnabled = isBanPopupEnabled(GamebaseSystemInfo.getInstance().getConfiguration());
        appContext = GamebaseSystemInfo.getInstance().getApplicationContext();

        callback = this::resolveCallback;
    }

    public static Callback getCallback() {
        return callback;
    }
    private void showAlertActivity() {

        if(appContext == null) {
            Logger.e("HeartbeatObservableActionHandler", "Application Context saved at Gamebase is null. Showing Heartbeat activity is halt.");
            // Without a context no activity can start, so the callback is resolved right away
            // instead of waiting.
            resolveCallback(currentStamp);
            return;
        }

        String title;
        String text;
        String button;

        try {
            title = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_title");
            text = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
            button = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            Logger.i("HeartbeatObservableActionHandler", "ServerPushMessage does not have a matched text. Set default text.");

            title = "";
            text = "YOU ARE BANNED USER.";
            button = "OK";
        }


        Intent showActivityIntent = new Intent(appContext, HeartbeatAlertActivity.class);
        showActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showActivityIntent.putExtra("alertTitle", title);
        showActivityIntent.putExtra("alertMessage", text);
        showActivityIntent.putExtra("alertButtonText", button);
        // Carries the stamp so the activity can report it back to resolveCallback.
        showActivityIntent.putExtra("stamp", currentStamp);
        appContext.startActivity(showActivityIntent);
    }

    @Override
    public void handle(ObserverHandler.Callback callback) {
        String stamp = UUID.randomUUID().toString();
        // Stored for showAlertActivity, which reads the field rather than taking a parameter.
        currentStamp = stamp;
        // Parked before any branch, so every exit path below can find it through resolveCallback.
        pendingCallbacks.put(stamp, callback);

        if (!banPopupEnabled) {
            Logger.d("HeartbeatObservableActionHandler", "You set the enableBanpopup to false. Therefore, The Ban Popup would be not shown.");
            resolveCallback(stamp);
            return;
        }

        // 코드 7일 때만 Ban 알림을 표시합니다.
        if (data.code != 7) {
            Logger.d("HeartbeatObservableActionHandler", "Heartbeat code is " + data.code + ". Showing Alert would be passed.");
            resolveCallback(stamp);
            return;
        }

        showAlertActivity();
    }

    private void resolveCallback(String stamp) {
        // remove returns null for a stamp that was already resolved, so a second call delivers
        // nothing.
        ObserverHandler.Callback callback = pendingCallbacks.remove(stamp);
        if (callback != null) {
            Logger.d("HeartbeatObservableActionHandler", "Resolving heartbeat callback.");
            callback.onMessage(createMessage());
        }
    }

    private boolean isBanPopupEnabled(GamebaseConfiguration configuration) {
        if (configuration == null || configuration.getUIPopupConfiguration() == null) {
            return false;
        }
        UIPopupConfiguration popupConfiguration = configuration.getUIPopupConfiguration();
        // Both the general popup switch and the ban popup switch must be on; a missing
        // configuration counts as off.
        return popupConfiguration.enablePopup && popupConfiguration.enableBanPopup;
    }
}
