/*
 * Handles kickout server pushes. It drops repeated pushes by stamp and, depending on flags in the
 * push data, stops the heartbeat, logs out, disconnects the web socket, and finally shows
 * KickoutAlertActivity. Each accepted push's callback is parked in a static map keyed by stamp and
 * resolved once, through removeCallback. That happens right away when no popup is shown or the
 * context is null, or later when the alert activity is destroyed and calls back through the static
 * currentCallback.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KickoutEventHandler extends ServerPushHandler {

    /**
     * Shared by all instances. A stamp present here means its push is still in progress, so later
     * pushes with that stamp are ignored until it is removed.
     */
    private static Map<String, ServerPushCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Both values are captured when the handler is constructed, so it acts on the user and context
     * as they were when the push arrived.
     */
    public String userId = Gamebase.getUserID();
    public Context context = GamebaseSystemInfo.getInstance().getApplicationContext();
    private String stamp;

    // Set by the most recently created handler; used by the alert activity to resolve its callback
    private static Callback currentCallback;

    public KickoutEventHandler(ServerPushData serverPushData) {
        super(serverPushData);
        // Bound to this instance, so resolving uses this handler's pushData when notifying the
        // stored callback.
        currentCallback = this::removeCallback;
    }

    public interface Callback {
        void onResolved(String resolveStamp);
    }

    @Override
    public void handleServerPush(ServerPushCallback callback) {

        synchronized (this) {
            final String incomingStamp = pushData.stamp;

            // On a repeat stamp the method returns before storing the new callback, so only the
            // first callback for that stamp is ever notified.
            if (pendingCallbacks.containsKey(incomingStamp)) {
                Logger.d(
                        "KickoutEventHandler",
                        "KickoutMessage is already arrived and is on the process." +
                                "This event is ignored until all processes will be finished."
                );
                return;
            }

            stamp = incomingStamp;
            pendingCallbacks.put(incomingStamp, callback);
        }

        // With no logged-in user, the callback stays parked and is not invoked, so later pushes
        // with the same stamp keep being ignored.
        if (userId == null) {
            return;
        }

        stopHeartbeat();
        logoutIfNeeded();
        disconnectWebSocket();

        if (!isPopupEnabled()) {
            Logger.d(
                    "KickoutEventHandler",
                    "You set the enableKickoutPopup to false. Therefore, The Kickout Popup would be not shown."
            );
            // Resolved here because no alert activity will exist to resolve it on destruction.
            removeCallback(stamp);
            return;
        }

        showKickoutPopup();
    }

    private void removeCallback(String resolveStamp) {
        // remove returns null for unknown or already resolved stamps, so each parked callback
        // fires at most once.
        final ServerPushCallback callback = pendingCallbacks.remove(resolveStamp);
        if (callback != null) {
            Logger.d("KickoutEventHandler", "Resolving kickout callback.");
            callback.onHandled(pushData);
        }
    }

    private boolean isPopupEnabled() {
        return pushData.isPopup;
    }

    private void showKickoutPopup() {
        String title, message, buttonText;
        if (context == null) {
            Logger.e("KickoutEventHandler",
                    "Application Context saved at Gamebase is null. " +
                            "Showing Kickout activity is halt.");
            // Resolved so the parked entry does not block later pushes with this stamp.
            removeCallback(stamp);
            return;
        }

        // Any exception from these lookups switches all three texts to fixed defaults. A null or
        // empty result that does not throw is passed to the activity as it is.
        try {
            title = getLocalizedText("title");
            message = getLocalizedText("message");
            buttonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            Logger.i("KickoutEventHandler", "ServerPushMessage does not have a matched text. Set default text.");
            title = "";
            message = "YOU KICKED OUT.";
            buttonText = "OK";
        }

        final Intent intent = new Intent(context, KickoutAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alertTitle", title);
        intent.putExtra("alertMessage", message);
        intent.putExtra("alertButtonText", buttonText);
        intent.putExtra("stamp", stamp);

        context.startActivity(intent);
    }

    /**
     * Lookup order is the display language's entry under "messages", then the entry named by
     * "defaultLanguage". The method returns "" without a popup map and null when neither language
     * matches. Each lookup is wrapped, so a missing or wrong-typed level leaves the map null
     * instead of throwing. For example, with "ko" absent and default "en" present, it returns
     * messages.en[what].
     */
    private String getLocalizedText(String what) {
        final String language = Gamebase.getDisplayLanguageCode();
        final Map<String, Object> map = pushData.popupMap;

        if (map == null) {
            return "";
        }

        final String defaultLanguage = (String) map.get("defaultLanguage");
        Map messages = null, message = null;

        try {
            messages = (Map) map.get("messages");
        } catch (Exception ignored) {

        }

        try {
            message = (Map) messages.get(language);
        } catch (Exception ignored) {

        }

        if (message == null) {
            Logger.i(
                    "KickoutEventHandler",
                    "ServerPushMessage does not have the text with displayLanguage(" + language + ")."
            );
            Logger.i(
                    "KickoutEventHandler",
                    "Instead of the displayLanguage(" + language + "), " +
                            "server push default language(" + defaultLanguage + ") will be set."
            );

            try {
                message = (Map) messages.get(defaultLanguage);
            } catch (Exception ignored) {

            }
        }

        if (message == null) {
            return null;
        }

        return (String) message.get(what);
    }

    private void logoutIfNeeded() {
        if (pushData.isLogout) {
            if (context == null) {
                Logger.e("KickoutEventHandler",
                        "Application Context saved at Gamebase is null. " +
                                "Showing Kickout activity is halt."
                );

                return;
            }

            // Logout runs only when the push asks for it and the captured context is non-null.
            Gamebase.logout(null, null);
        }
    }

    private void disconnectWebSocket() {
        if (pushData.isDisconnect) {
            GamebaseWebSocket.getInstance().disconnect();
        }
    }

    private void stopHeartbeat() {
        if (pushData.isStopHeartbeat) {
            GamebaseCore.HeartbeatHelper.stopHeartbeat();
        }
    }

    /**
     * Null until the first handler is constructed, so callers must check it before use.
     */
    public static Callback getCurrentCallback() {
        return currentCallback;
    }
}
