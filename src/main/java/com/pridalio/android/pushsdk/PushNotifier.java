/*
 * Posts a received push message as a notification that opens the app when tapped. The Bundle
 * overload finds the app's launch intent and passes the message's "title" and "body" to the second
 * overload. Before that it lets push analytics wrap the intent, but only when analytics is
 * initialized. The second overload builds the notification and posts it. On Android O and later it
 * first makes sure the notification channel exists.
 */
package com.pridalio.android.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Shows a received push as a notification that opens the app.
 */
final class PushNotifier {
    private static final String CHANNEL_ID = "toast_pushsdk";

    private PushNotifier() {
    }

    /**
     * The message's "title" and "body", opening the app's launch activity (which can report the
     * open to push analytics).
     */
    static void showNotification(Context context, Bundle data) {
        // This is null when the package has no launcher activity, and then the notification is
        // posted with no tap action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && PushAnalyticsCore.isInitialized(context)) {
            intent = PushAnalyticsCore.newIntentForOpenedEvent(intent, data);
        }
        showNotification(context, intent, data.getString("title"), data.getString("body"));
    }

    static void showNotification(Context context, Intent intent, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From Android O a notification must name a channel, so the channel is created before the
        // builder that uses its id; creating an existing channel again is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An icon of 0 means the app declares none, and a notification needs a small icon, so the
        // system default app icon is used instead.
        int icon = context.getApplicationInfo().icon;
        // Both the notification id and the PendingIntent request code come from the current time
        // truncated to int. Each notification therefore gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        int id = (int) System.currentTimeMillis();
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
