package com.cynovio.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cynovio.android.application.ActivityLifecycleTracker;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.CynoVioRemoteMessage;
import com.cynovio.android.push.notification.CynoVioNotification;
import com.cynovio.android.push.notification.CynoVioNotificationOptions;

import java.util.List;

/**
 * Hands an arriving push message on: sends its RECEIVED event, tells the receive listener, and
 * gives it to the application's {@link CynoVioPushMessageReceiver} (the receiver its manifest
 * declares for {@link #ACTION_MESSAGE_EVENT}). Without such a receiver the message is shown as a
 * notification when the application is in the background, or in the foreground when the default
 * options enable it.
 */
public final class CynoVioPushMessageHandler {
    /**
     * The action of the broadcast that brings a message to the application's receiver.
     */
    public static final String ACTION_MESSAGE_EVENT = "com.cynovio.push.MESSAGE_EVENT";

    private CynoVioPushMessageHandler() {
    }

    public static void post(Context context, CynoVioRemoteMessage remoteMessage, String sender) {
        CynoVioPushMessage message = remoteMessage.getMessage();
        // The RECEIVED event goes out before any delivery, whoever ends up showing the message.
        if (message.isAnalyticsEnabled()) {
            AnalyticsEvent event = CynoVioPushAnalytics.getAnalyticsEvent(context, "RECEIVED", message);
            CynoVioPushAnalytics.sendEvent(context, event);
        }

        // Read once so the listener and the notification decision see the same state.
        boolean foreground = ActivityLifecycleTracker.isForeground();
        PushListenerManager.getInstance().onReceiveMessage(message, foreground);

        // setPackage limits the receiver query and the broadcast to this application.
        Intent intent = new Intent(ACTION_MESSAGE_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
        if (!receivers.isEmpty()) {
            // Only the first matching receiver gets the message. Naming its class makes the
            // broadcast explicit, so the manifest-declared receiver receives it.
            intent.setClassName(context, receivers.get(0).activityInfo.name);
            intent.putExtra("com.cynovio.push.message", message);
            intent.putExtra("com.cynovio.push.sender", sender);
            context.sendBroadcast(intent);
            // The application's receiver takes over showing the message; no notification is made
            // here.
            return;
        }

        CynoVioNotificationOptions options = CynoVioNotification.getDefaultOptions(context);
        // Without default options, a message arriving in the foreground is not shown.
        if (!foreground || (options != null && options.isForegroundEnabled())) {
            CynoVioNotification.notify(context, remoteMessage.getChannelId(), message);
        }
    }
}
