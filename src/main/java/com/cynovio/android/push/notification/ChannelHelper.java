/*
 * Creates notification channels and finds existing ones through the system NotificationManager,
 * from a single instance that holds the application context. The default channel has a fixed ID
 * and is made the first time it is needed. Its name is the one given to setDefaultChannelName, or
 * the manifest's default name read once when the instance is made, or else the application's
 * label. A new channel takes its settings from the given options, then the stored default options
 * of OptionsStore, then the built-in defaults, in that order.
 */
package com.cynovio.android.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;

import com.cynovio.android.util.TextUtil;

/**
 * Makes and finds the notification channels; the default channel is named after the manifest's
 * default channel name, else after the application.
 */
final class ChannelHelper {
    private static final String DEFAULT_CHANNEL_ID = "cynovio_push_default_channel";

    private static ChannelHelper instance;

    private final Context context;
    private final NotificationManager notificationManager;
    private String defaultChannelName;

    private ChannelHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        DefaultOptionsLoader loader = DefaultOptionsLoader.newInstance(context);
        if (loader.hasDefaultChannelName()) {
            defaultChannelName = loader.getDefaultChannelName();
        }
    }

    static synchronized ChannelHelper getInstance(Context context) {
        if (instance == null) {
            // The singleton keeps the application context, so it does not hold on to the activity
            // or service that first asked for it.
            instance = new ChannelHelper(context.getApplicationContext());
        }
        return instance;
    }

    String getDefaultChannelId() {
        return DEFAULT_CHANNEL_ID;
    }

    synchronized String getDefaultChannelName() {
        if (TextUtil.isEmpty(defaultChannelName)) {
            // The label is looked up on every call, so setting the name to null or empty falls
            // back to it again.
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        return defaultChannelName;
    }

    synchronized void setDefaultChannelName(String name) {
        defaultChannelName = name;
    }

    NotificationChannel getNotificationChannel(String channelId) {
        return notificationManager.getNotificationChannel(channelId);
    }

    synchronized NotificationChannel getOrCreateDefaultChannel() {
        // An existing default channel is returned as it is, so a later name change or new default
        // options do not reach it through this method.
        NotificationChannel channel = getNotificationChannel(DEFAULT_CHANNEL_ID);
        if (channel == null) {
            channel = createNotificationChannel(DEFAULT_CHANNEL_ID, getDefaultChannelName(), null);
        }
        return channel;
    }

    /**
     * Makes the channel; its importance, lights, vibration, sound and badge follow the options, or
     * the default options when null.
     */
    NotificationChannel createNotificationChannel(String channelId, String channelName, CynoVioNotificationOptions options) {
        if (options == null) {
            options = OptionsStore.getInstance(context).getDefaultOptions();
        }
        if (options == null) {
            options = CynoVioNotificationOptions.newDefaultOptions();
        }
        // If the ID already has a channel, the system keeps that channel's importance, lights,
        // vibration and sound, so calling this again does not change them.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, toImportance(options.getPriority()));
        // Lights are switched on only when a light color is configured; otherwise the channel
        // keeps its default light setting.
        if (options.getLightColor() != CynoVioNotificationOptions.NOT_CONFIGURED) {
            channel.enableLights(true);
            channel.setLightColor(options.getLightColor());
        }
        channel.enableVibration(options.isVibrationEnabled());
        if (options.getVibratePattern() != null) {
            channel.setVibrationPattern(options.getVibratePattern());
        }
        if (options.getSound() != null) {
            channel.setSound(options.getSound(), new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        channel.setShowBadge(options.isBadgeEnabled());
        notificationManager.createNotificationChannel(channel);
        return channel;
    }

    /**
     * Notification priorities run from -2 (min) to 2 (max).
     */
    private static int toImportance(int priority) {
        // Example: priorities 1 and 2 both give IMPORTANCE_HIGH, as does any value outside -2 to
        // 0, so IMPORTANCE_MAX is never returned.
        switch (priority) {
            case -2:
                return NotificationManager.IMPORTANCE_MIN;
            case -1:
                return NotificationManager.IMPORTANCE_LOW;
            case 0:
                return NotificationManager.IMPORTANCE_DEFAULT;
            default:
                return NotificationManager.IMPORTANCE_HIGH;
        }
    }
}
