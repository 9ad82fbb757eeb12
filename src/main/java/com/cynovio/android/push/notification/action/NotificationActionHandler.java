/*
 * Handles taps on notification action buttons, whether they arrive as a broadcast or through the
 * proxy activity. handleIntent reads the action type, notification id, channel id and message from
 * the intent extras, and stops when any of them is missing or invalid. It then runs the branch for
 * that action. Each branch cancels the notification and passes a PushAction built from those
 * extras to the listener manager. Every branch except dismiss first records an "OPENED" analytics
 * event when the message allows it. Open-URL and open-app send a stored PendingIntent on Android
 * 12 and above, and start the activity directly on older releases.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.util.NotificationUtils;
import com.cynovio.android.util.TextUtil;

/**
 * This class provides methods for handing various intents that are received
 * on {@link NotificationActionBroadcastReceiver}.
 * Most of the methods also relay {@link PushAction} to {@link com.cynovio.android.push.listener.PushListener}
 * and sends push-related analytics events.
 *
 * @see NotificationActionBroadcastReceiver
 */
class NotificationActionHandler {
    private static final String TAG = "NotificationActionIntentHandler";

    private final Context context;
    private final NotificationManagerCompat notificationManager;
    private final PushListenerManager listenerManager;

    NotificationActionHandler(Context context) {
        this(context, NotificationManagerCompat.from(context), PushListenerManager.getInstance());
    }

    /**
     * Lets callers supply both collaborators. The one-argument constructor uses
     * NotificationManagerCompat for the context and the shared PushListenerManager instance.
     */
    NotificationActionHandler(Context context, NotificationManagerCompat notificationManager, PushListenerManager actionHandler) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.listenerManager = actionHandler;
    }

    /**
     * The checks run in a fixed order, and only the id check logs anything. For example, an intent
     * with no id extra yields -1 from getNotificationId, so an error is logged and no action is
     * dispatched.
     */
    void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle notificationExtra = intent.getExtras();
        if (notificationExtra == null) {
            return;
        }

        PushAction.ActionType actionType = getActionType(notificationExtra);
        if (actionType == null) {
            return;
        }

        int notificationId = getNotificationId(notificationExtra);
        if (notificationId < 0) {
            PushLog.e(TAG, "Notification ID must be 0 or greater than 0.");
            return;
        }

        String channelId = getChannelId(notificationExtra);
        if (TextUtil.isEmpty(channelId)) {
            return;
        }

        CynoVioPushMessage message = getMessage(notificationExtra);
        if (message == null) {
            return;
        }

        switch (actionType) {
            case REPLY: {
                // The REPLY_INPUT_RESULT_KEY extra holds the RemoteInput key, not the reply text.
                // handleReply uses that key to pull the typed text out of the RemoteInput results.
                String replyInput = getReplyInput(notificationExtra);
                if (!TextUtil.isEmpty(replyInput)) {
                    handleReply(intent, replyInput, notificationId, channelId, message);
                }
                break;
            }
            case OPEN_URL: {
                // On Android 12 and above the intent factory stores a ready PendingIntent under
                // CONTENT_INTENT instead of a link. If that extra is absent, nothing is tracked,
                // cancelled or dispatched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent pendingIntent = getContentIntent(notificationExtra);
                    if (pendingIntent != null) {
                        sendPendingIntentAction(pendingIntent, notificationId, channelId, message);
                    }
                } else {
                    //noinspection deprecation
                    String openUrl = getOpenUrl(notificationExtra);
                    // Below Android 12 the link string itself travels in the intent. An empty or
                    // absent link skips the whole action.
                    if (!TextUtil.isEmpty(openUrl)) {
                        openUrlLegacy(openUrl, notificationId, channelId, message);
                    }
                }
                break;
            }
            case OPEN_APP: {
                // Same split as open-URL: the stored launch PendingIntent is sent on Android 12
                // and above, while older releases look up the launch intent here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent pendingIntent = getContentIntent(notificationExtra);
                    if (pendingIntent != null) {
                        sendPendingAppAction(pendingIntent, notificationId, channelId, message);
                    }
                } else {
                    //noinspection deprecation
                    openAppLegacy(notificationId, channelId, message);
                }
                break;
            }
            case DISMISS: {
                // Dismiss records no analytics event, unlike the other actions.
                dismissNotification(notificationId, channelId, message);
                break;
            }
            default:
                break;
        }
    }


    /**
     * The notification is cancelled before the listener is called, so the listener runs after the
     * notification has been removed.
     */
    private void dismissNotification(int notificationId, String channelId, CynoVioPushMessage message) {
        cancelNotification(notificationId);
        closeSystemDialogs();
        sendDismissAction(notificationId, channelId, message);
    }

    @Deprecated
    private void openAppLegacy(int notificationId, String channelId, CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        closeSystemDialogs();
        sendOpenAppAction(notificationId, channelId, message);
        launchApp();
    }

    /**
     * The order is analytics, cancellation, listener call, then the PendingIntent. No
     * close-system-dialogs broadcast is sent on this path. A cancelled PendingIntent is only
     * logged.
     */
    private void sendPendingAppAction(PendingIntent pendingIntent, int notificationId, String channelId, CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        sendOpenAppAction(notificationId, channelId, message);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            PushLog.e(TAG, "Failed to send pending intent for notification", e);
        }
    }

    @Deprecated
    private void openUrlLegacy(String url, int notificationId, String channelId, CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        closeSystemDialogs();
        sendOpenUrlAction(notificationId, channelId, message);
        openUrl(url);
    }

    private void sendPendingIntentAction(PendingIntent pendingIntent, int notificationId, String channelId, CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        sendOpenUrlAction(notificationId, channelId, message);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            PushLog.e(TAG, "Failed to send pending intent for notification", e);
        }
    }


    /**
     * getReplyText returns null when the intent carries no RemoteInput results. In that case the
     * REPLY action is dispatched with null user text.
     */
    private void handleReply(Intent intent, String replyInput, int notificationId, String channelId, CynoVioPushMessage message) {
        trackOpenedEvent(message);
        cancelNotification(notificationId);
        String text = getReplyText(intent, replyInput);
        dispatchReply(notificationId, channelId, text, message);
    }

    private void dispatchReply(int notificationId, String channelId, String userText, CynoVioPushMessage message) {
        PushAction.Builder builder = newActionBuilder(PushAction.ActionType.REPLY, notificationId, channelId, message);
        builder.setUserText(userText);
        dispatchAction(builder.build());
    }

    private void sendDismissAction(int notificationId, String channelId, CynoVioPushMessage message) {
        PushAction action = newActionBuilder(PushAction.ActionType.DISMISS, notificationId, channelId, message).build();
        dispatchAction(action);
    }

    private void sendOpenAppAction(int notificationId, String channelId, CynoVioPushMessage message) {
        PushAction action = newActionBuilder(PushAction.ActionType.OPEN_APP, notificationId, channelId, message).build();
        dispatchAction(action);
    }

    private void sendOpenUrlAction(int notificationId, String channelId, CynoVioPushMessage message) {
        PushAction action = newActionBuilder(PushAction.ActionType.OPEN_URL, notificationId, channelId, message).build();
        dispatchAction(action);
    }

    /**
     * Every PushAction this class produces reaches PushListenerManager.onReceiveAction through
     * here.
     */
    private void dispatchAction(PushAction action) {
        listenerManager.onReceiveAction(action);
    }

    private void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    /**
     * Two gates apply: the message must have analytics enabled, and the built event must report
     * itself valid. Otherwise nothing is sent.
     */
    private void trackOpenedEvent(CynoVioPushMessage message) {
        if (message.isAnalyticsEnabled()) {
            AnalyticsEvent openedEvent = getOpenedEvent(message);
            if (openedEvent.isValid()) {
                sendAnalyticsEvent(openedEvent);
            }
        }
    }

    private AnalyticsEvent getOpenedEvent(CynoVioPushMessage message) {
        return CynoVioPushAnalytics.getAnalyticsEvent(context, "OPENED", message);
    }

    private void sendAnalyticsEvent(AnalyticsEvent openedEvent) {
        CynoVioPushAnalytics.sendEvent(context, openedEvent);
    }

    /**
     * Returns without starting anything if the package manager or the app's launch intent is
     * unavailable.
     */
    @Deprecated
    private void launchApp() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Deprecated
    private void openUrl(String url) {
        NotificationUtils.openURL(this.context, url);
    }

    @Deprecated
    private void closeSystemDialogs() {
        // The broadcast is sent only when the app's target SDK is below Android 12.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            Intent notificationShadeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(notificationShadeIntent);
        }
    }

    @Nullable
    private static PushAction.ActionType getActionType(Bundle notificationExtra) {
        String actionType = notificationExtra.getString("com.cynovio.push.notification.action.ACTION_TYPE");
        if (TextUtils.isEmpty(actionType)) {
            return null;
        }

        return PushAction.ActionType.from(actionType);
    }

    @Nullable
    private static PendingIntent getContentIntent(Bundle notificationExtra) {
        // The instanceof check returns null for a missing extra or for a Parcelable of another
        // type, instead of failing on a cast.
        Parcelable pendingIntent = notificationExtra.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        return (pendingIntent instanceof PendingIntent) ? (PendingIntent) pendingIntent : null;
    }

    @Nullable
    private static CynoVioPushMessage getMessage(Bundle notificationExtra) {
        Parcelable message = notificationExtra.getParcelable("com.cynovio.push.notification.MESSAGE");
        return (message instanceof CynoVioPushMessage) ? (CynoVioPushMessage) message : null;
    }

    private static String getChannelId(Bundle notificationExtra) {
        return notificationExtra.getString("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID");
    }

    private static int getNotificationId(Bundle notificationExtra) {
        // The -1 default for a missing extra falls below the valid range, so handleIntent's
        // negative check rejects intents that lack an id.
        return notificationExtra.getInt("com.cynovio.push.notification.action.NOTIFICATION_ID", -1);
    }

    private static String getReplyInput(Bundle notificationExtra) {
        return notificationExtra.getString("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY");
    }

    private static String getOpenUrl(Bundle notificationExtra) {
        return notificationExtra.getString("com.cynovio.push.notification.action.OPEN_URL_LINK");
    }

    @Nullable
    private static String getReplyText(Intent intent, String replyKey) {
        // Returns the results bundle the system attached when the user submitted text, or null if
        // there is none.
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        if (results == null) {
            return null;
        }
        return results.getString(replyKey);
    }

    /**
     * Shared by all dispatch methods, so every PushAction carries the same notification id,
     * channel and message as the intent that triggered it.
     */
    private static PushAction.Builder newActionBuilder(PushAction.ActionType actionType, int notificationId, String channelId, CynoVioPushMessage message) {
        return PushAction.newBuilder(actionType)
                .setNotificationId(notificationId)
                .setNotificationChannel(channelId)
                .setMessage(message);
    }
}
