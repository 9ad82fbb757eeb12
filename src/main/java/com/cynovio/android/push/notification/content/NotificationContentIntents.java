package com.cynovio.android.push.notification.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cynovio.android.push.message.CynoVioPushMessage;

import notification.NotificationKeys;
import notification.PendingIntentFactory;

/**
 * Makes the intent that a click on a push notification sends: it goes through
 * {@link NotificationContentActivity}, which reports the click, then opens what the notification
 * opens (the application, unless given otherwise).
 */
public final class NotificationContentIntents {
    private NotificationContentIntents() {
    }

    /**
     * The click opens the application.
     */
    public static PendingIntent createContentIntent(Context context, CynoVioPushMessage message) {
        Intent launchIntent = PendingIntentFactory.getLaunchIntent(context);
        // With no launch intent the content intent is null. A click then still reports, but opens
        // nothing.
        PendingIntent contentIntent = launchIntent == null ? null : PendingIntentFactory.getActivityPendingIntent(context, launchIntent);
        return createContentIntent(context, message, contentIntent);
    }

    /**
     * The click starts the given activity intent.
     */
    public static PendingIntent createContentIntent(Context context, CynoVioPushMessage message, Intent contentIntent) {
        return createContentIntent(context, message, PendingIntentFactory.getActivityPendingIntent(context, contentIntent));
    }

    /**
     * The click sends the given pending intent.
     */
    public static PendingIntent createContentIntent(Context context, CynoVioPushMessage message, PendingIntent contentIntent) {
        Intent intent = new Intent(context, NotificationContentActivity.class);
        // The key must match the one NotificationContentActivity reads.
        intent.putExtra(NotificationKeys.MESSAGE_ACTION, message);
        if (contentIntent != null) {
            intent.putExtra(NotificationKeys.CONTENT_INTENT_EXTRA, contentIntent);
        }
        // NEW_TASK lets the activity start from a notification. NO_HISTORY keeps it out of the
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Pending intents that differ only in extras count as equal. Whether each message keeps
        // its own extras rests on the request code and flags this factory uses.
        return PendingIntentFactory.getActivityPendingIntent(context, intent);
    }
}
