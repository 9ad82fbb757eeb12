/*
 * Owns the options store, the channel helper and NotificationManagerCompat, all bound to the
 * application context. When it is first built, it stores any manifest defaults as the default
 * options. Channel creation checks for an existing channel first and throws on a duplicate.
 * Posting resolves the channel id and hands the message, intent and current default options to
 * NotificationPoster. The Notification it builds comes back through the callback and is posted by
 * notify(int, Notification).
 */
package com.cynovio.android.push.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.util.NotificationUtils;

/**
 * Process-wide singleton that every static call in CynoVioNotification goes through.
 */
class PushNotificationManager {
    /**
     * Created on the first getInstance call; later calls reuse it and ignore the context they
     * pass.
     */
    private static PushNotificationManager instance;
    private final Context context;
    private final OptionsStore optionsStore;
    private final NotificationManagerCompat notificationManager;
    private final ChannelHelper channelHelper;

    private PushNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        optionsStore = OptionsStore.getInstance(this.context);
        notificationManager = NotificationManagerCompat.from(this.context);
        channelHelper = ChannelHelper.getInstance(this.context);

        DefaultOptionsLoader loader = DefaultOptionsLoader.newInstance(this.context);
        if (loader.hasDefaultOptions()) {
            setDefaultOptions(loader.loadDefaultOptions());
        }
    }

    public static PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }

        return instance;
    }

    CynoVioNotificationOptions getDefaultOptions() {
        return optionsStore.getDefaultOptions();
    }

    NotificationChannel getDefaultChannel() {
        String defaultChannelId = channelHelper.getDefaultChannelId();
        return channelHelper.getNotificationChannel(defaultChannelId);
    }

    void setDefaultOptions(CynoVioNotificationOptions options) {
        optionsStore.setDefaultOptions(options);
    }

    NotificationChannel getNotificationChannel(String channelId) {
        return channelHelper.getNotificationChannel(channelId);
    }

    NotificationChannel createDefaultChannel() {
        String defaultChannelId = channelHelper.getDefaultChannelId();
        String defaultChannelName = channelHelper.getDefaultChannelName();
        CynoVioNotificationOptions options = optionsStore.getDefaultOptions();
        // Id, name and options are read before this check. A second call for an existing default
        // channel throws IllegalStateException rather than returning that channel.
        if (channelHelper.getNotificationChannel(defaultChannelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelHelper.createNotificationChannel(defaultChannelId, defaultChannelName, options);
    }

    NotificationChannel createNotificationChannel(String channelId, String channelName, CynoVioNotificationOptions options) {
        if (channelHelper.getNotificationChannel(channelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelHelper.createNotificationChannel(channelId, channelName, options);
    }

    void notify(String channelId, CynoVioPushMessage pushMessage, PendingIntent contentIntent) {
        // DEFAULT_CHANNEL_ID is a placeholder. On API 26 and above, the real default channel is
        // fetched or created so the post has a channel. Older versions have no channels and just
        // take the id.
        if (CynoVioNotification.DEFAULT_CHANNEL_ID.equals(channelId)) {
            // 기본 채널 id가 전달되면 실제 기본 채널의 id로 바꾼다.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = channelHelper.getOrCreateDefaultChannel().getId();
            } else {
                channelId = channelHelper.getDefaultChannelId();
            }
        }

        // Every post takes its id from NotificationUtils.createNewId. Default options are read at
        // this moment, so a later change to them applies only to later posts.
        NotificationPoster poster = new NotificationPoster(NotificationUtils.createNewId(), channelId, pushMessage, contentIntent);
        poster.post(context, getDefaultOptions(), new NotificationPoster.Callback() {
            @Override
            public void onNotificationCreated(int notificationId, Notification notification) {
                // The qualified form is required. Inside the anonymous class, a plain notify call
                // would resolve to Object.notify() and not to this class's two-argument method.
                PushNotificationManager.this.notify(notificationId, notification);
            }
        });
    }

    void notify(int notificationId, Notification notification) {
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, notification);
    }

    void requestPostNotificationsPermission(Activity activity, int requestCode) {
        // Activity.requestPermissions exists from API 23. The user's answer arrives in the
        // activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(
                new String[]{NotificationConstants.PermissionConstants.POST_NOTIFICATIONS_PERMISSION},
                requestCode);
    }
}
