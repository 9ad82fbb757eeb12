/*
 * Builds, but does not post, the notification of one push message. post fills a
 * NotificationCompat.Builder from the message and the options. It adds the action buttons that
 * NotificationActionButtonFactory makes for the same notification ID and channel. It then passes
 * the built Notification and its ID to the callback, which decides what to do with them. The ID,
 * channel, message and click intent are fixed when the poster is constructed.
 */
package com.cynovio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.GroupInfo;
import com.cynovio.android.push.message.RichMessage;
import com.cynovio.android.push.notification.action.NotificationActionButtonFactory;

import java.util.List;

/**
 * Makes the notification of a push message: its title and text, its action buttons and group, as
 * the options set them.
 */
class NotificationPoster {
    private final int notificationId;
    private final String channelId;
    private final CynoVioPushMessage message;
    private final PendingIntent contentIntent;

    NotificationPoster(int notificationId, String channelId, CynoVioPushMessage message, PendingIntent contentIntent) {
        this.notificationId = notificationId;
        this.channelId = channelId;
        this.message = message;
        this.contentIntent = contentIntent;
    }

    /**
     * Makes the notification and hands it to the callback.
     *
     * @param options the options, or null for the default ones
     */
    void post(Context context, CynoVioNotificationOptions options, Callback callback) {
        if (options == null) {
            // Null options give the built-in defaults, not the stored default options that
            // ChannelHelper falls back to.
            options = CynoVioNotificationOptions.newDefaultOptions();
        }
        int smallIcon = options.getSmallIcon() != CynoVioNotificationOptions.NOT_CONFIGURED
                ? options.getSmallIcon() : context.getApplicationInfo().icon;

        // BigTextStyle shows a long body in full when the notification is expanded, while
        // setContentText shows it on one line when collapsed; auto-cancel removes the notification
        // when its content is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getBody()))
                .setPriority(options.getPriority())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (options.getColor() != CynoVioNotificationOptions.NOT_CONFIGURED) {
            builder.setColor(options.getColor());
        }
        // Priority, lights, sound and vibration set on the builder take effect only on systems
        // without notification channels; on later systems the channel's settings apply.
        if (options.getLightColor() != CynoVioNotificationOptions.NOT_CONFIGURED) {
            builder.setLights(options.getLightColor(), options.getLightOnMs(), options.getLightOffMs());
        }
        if (options.getSound() != null) {
            builder.setSound(options.getSound());
        }
        if (options.isVibrationEnabled() && options.getVibratePattern() != null) {
            builder.setVibrate(options.getVibratePattern());
        }
        // The count is set only when badges are on and the badge number is positive; zero or less
        // leaves the number unset.
        if (options.isBadgeEnabled() && message.getBadgeNumber() > 0) {
            builder.setNumber(message.getBadgeNumber());
        }

        RichMessage richMessage = message.getRichMessage();
        GroupInfo group = richMessage == null ? null : richMessage.getGroup();
        if (group != null) {
            // Only the group key is set; no group summary is built here.
            builder.setGroup(group.getKey());
        }
        List<NotificationCompat.Action> actions = NotificationActionButtonFactory.createActions(context, notificationId, channelId, message);
        // A null from the factory adds no buttons.
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }

        callback.onNotificationCreated(notificationId, builder.build());
    }

    interface Callback {
        void onNotificationCreated(int notificationId, Notification notification);
    }
}
