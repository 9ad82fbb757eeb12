/*
 * Builds the PendingIntents behind notification action buttons. Each carries the action type,
 * notification id, channel id and message under the extra keys NotificationActionHandler reads.
 * Reply and dismiss always broadcast to NotificationActionBroadcastReceiver. Open-app and open-URL
 * also broadcast to the receiver up to Android 11. From Android 12 they instead target
 * ProxyNotificationActionActivity through an activity PendingIntent, with a second PendingIntent
 * nested under CONTENT_INTENT that the handler sends after its bookkeeping.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;
import notification.PendingIntentFactory;

class NotificationActionIntentFactory {

    static PendingIntent createOpenAppIntent(Context context, int notificationId, String channelId, CynoVioPushMessage message) {
        Intent intent = buildActionIntent(PushAction.ActionType.OPEN_APP.toString(), notificationId, channelId, message);

        PendingIntent pendingIntent;
        // For example, on Android 11 the button broadcasts to the receiver, which starts the
        // launch intent itself. On Android 12 the button opens the proxy activity instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);
            pendingIntent = PendingIntentFactory.getBroadcastPendingIntent(context, intent);
        } else {
            Intent launchIntent = PendingIntentFactory.getLaunchIntent(context);
            // When the package has no launch intent, no CONTENT_INTENT is stored, and on Android
            // 12 and above the handler does nothing for this button.
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent innerPendingIntent = PendingIntentFactory.getActivityPendingIntent(context, launchIntent);
                intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", innerPendingIntent);
            }
            intent.setClass(context, ProxyNotificationActionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntentFactory.getActivityPendingIntent(context, intent);
        }

        return pendingIntent;
    }

    static PendingIntent createOpenUrlIntent(Context context, String openUrl, int notificationId, String channelId, CynoVioPushMessage message) {

        Intent intent = buildActionIntent(PushAction.ActionType.OPEN_URL.toString(), notificationId, channelId, message);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);
            // A null link leaves the extra out, and the handler then skips the open-URL action
            // because it finds an empty link.
            if (openUrl != null) {
                intent.putExtra("com.cynovio.push.notification.action.OPEN_URL_LINK", openUrl);
            }
            pendingIntent = PendingIntentFactory.getBroadcastPendingIntent(context, intent);
        } else {
            // The URL is wrapped in a view intent here, so on this path the handler only sends
            // that PendingIntent and never reads the link string.
            if (openUrl != null) {
                Intent viewIntent = PendingIntentFactory.createViewIntent(openUrl);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent innerPendingIntent = PendingIntentFactory.getActivityPendingIntent(context, viewIntent);
                intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", innerPendingIntent);
            }
            intent.setClass(context, ProxyNotificationActionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntentFactory.getActivityPendingIntent(context, intent);
        }

        return pendingIntent;
    }

    static PendingIntent createReplyIntent(Context context, String replyKey, int notificationId, String channelId, CynoVioPushMessage message) {
        Intent intent = buildActionIntent(PushAction.ActionType.REPLY.toString(), notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        intent.putExtra("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY", replyKey);

        // The reply input is filled in by the system, so the intent has to stay mutable.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // The explicit mutability flag is added only on Android 12 and above. FLAG_UPDATE_CURRENT
        // makes a matching existing PendingIntent take this intent's extras, including the new
        // reply key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }

        return PendingIntentFactory.getBroadcastPendingIntentWithFlags(context, intent, flags);
    }

    static PendingIntent createDismissIntent(Context context, int notificationId, String channelId, CynoVioPushMessage message) {
        Intent intent = buildActionIntent(PushAction.ActionType.DISMISS.toString(), notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        return PendingIntentFactory.getBroadcastPendingIntent(context, intent);
    }

    /**
     * The name is ActionType.toString(), which the handler turns back into a type with
     * ActionType.from. The extra keys here must stay identical to the ones
     * NotificationActionHandler reads.
     */
    private static Intent buildActionIntent(String name, int notificationId, String channelId, CynoVioPushMessage message) {
        Intent intent = new Intent();
        intent.putExtra("com.cynovio.push.notification.action.ACTION_TYPE", name);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_ID", notificationId);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID", channelId);
        intent.putExtra("com.cynovio.push.notification.MESSAGE", message);
        return intent;
    }
}
