package com.cynovio.android.push.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;

import com.cynovio.android.push.listener.OnActionListener;
import com.cynovio.android.push.listener.OnClickListener;
import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.content.NotificationContentIntents;

/**
 * <h2>알림 메시지 전시 관련 기능 제공</h2>
 * <p>
 * Notification 설정 및 전시를 관리한다.<br>
 *
 * <h2>기본 Notification Channel 생성</h2>
 * <pre>{@code
 * NotificationChannel channel = CynoVioNotification.createNotificationChannel(context);
 * }</pre>
 *
 * <h2>커스텀 Notification Channel 생성</h2>
 * <pre>{@code
 * NotificationChannel channel = CynoVioNotification.createNotificationChannel(context, "CHANNEL_ID", "CHANNEL_NAME");
 * }</pre>
 */
public final class CynoVioNotification {
    /**
     * Sentinel id rather than a real channel id: PushNotificationManager.notify swaps it for the
     * helper's default channel id, creating that channel on API 26+ if needed.
     */
    public static final String DEFAULT_CHANNEL_ID = "toast-default-channel";

    /**
     * 기본 Notification Channel을 생성한다.<br>
     *
     * @param context Context
     * @return 생성된 기본 Notification Channel.
     */
    public static NotificationChannel createNotificationChannel(Context context) {
        // Throws IllegalStateException if the default channel already exists, so call this once or
        // check getNotificationChannel(context) first.
        return PushNotificationManager.getInstance(context).createDefaultChannel();
    }

    /**
     * Notification Channel을 생성한다.<br>
     *
     * @param context     Context
     * @param channelId   생성할 Channel의 아이디.
     * @param channelName 생성할 Channel의 이름.
     * @return 생성된 Notification Channel.
     */
    public static NotificationChannel createNotificationChannel(Context context, String channelId, String channelName) {
        // Passes null options; what that means for the channel is up to ChannelHelper. Throws
        // IllegalStateException if the id is already taken.
        return PushNotificationManager.getInstance(context).createNotificationChannel(channelId, channelName, null);
    }

    /**
     * 기본 {@link NotificationChannel}을 반환한다.<br>
     *
     * @param context Context
     * @return 기본 Notification Channel. 기본 채널을 생성하지 않은 경우 null 반환.
     */
    public static NotificationChannel getNotificationChannel(Context context) {
        // Looks up the helper's default channel id, not DEFAULT_CHANNEL_ID, so this can return
        // null even after notify has used the default channel on API below 26.
        return PushNotificationManager.getInstance(context).getDefaultChannel();
    }

    /**
     * Channel Id 와 일치하는 {@link NotificationChannel}을 반환한다.<br>
     *
     * @param context   Context
     * @param channelId Channel Id
     * @return 설정된 Notification Channel. 해당 Channel Id와 일치하는 정보가 없거나 생성하지 않은 경우 null 반환.
     * @see #createNotificationChannel(Context, String, String, CynoVioNotificationOptions)
     */
    public static NotificationChannel getNotificationChannel(Context context, String channelId) {
        // Returns null for an unknown id instead of throwing.
        return PushNotificationManager.getInstance(context).getNotificationChannel(channelId);
    }

    /**
     * Notification Channel 을 생성한다.<br>
     *
     * @param context     Context
     * @param channelId   생성할 Channel 의 아이디.
     * @param channelName 생성할 Channel 의 이름.
     * @param options     생성할 Channel 의 옵션
     * @return 생성된 Notification Channel.
     */
    public static NotificationChannel createNotificationChannel(Context context, String channelId, String channelName, CynoVioNotificationOptions options) {
        // Throws IllegalStateException when a channel with this id already exists; options are
        // only applied at creation.
        return PushNotificationManager.getInstance(context).createNotificationChannel(channelId, channelName, options);
    }

    /**
     * 기본 Notification Channel을 설정한다.<br>
     * {@link #createNotificationChannel(Context)} 보다 선행되어졌을때 유효하다.<br>
     *
     * @param context            Context
     * @param defaultChannelName 기본 Channel의 이름.
     */
    public static void setDefaultChannelName(Context context, String defaultChannelName) {
        // Only stored in ChannelHelper; a default channel that already exists keeps its old name.
        ChannelHelper.getInstance(context).setDefaultChannelName(defaultChannelName);
    }

    /**
     * Notification 표시와 관련된 기본 옵션을 설정한다.<br>
     *
     * @param context Context
     * @param options 기본 옵션 설정. {@link CynoVioNotificationOptions}
     */
    public static void setDefaultOptions(Context context, CynoVioNotificationOptions options) {
        // Replaces the manager's defaults, including any loaded from manifest meta-data when the
        // manager was first built.
        PushNotificationManager.getInstance(context).setDefaultOptions(options);
    }

    /**
     * 등록된 기본 옵션을 반환한다.<br>
     *
     * @param context Context
     * @return 등록된 기본 옵션을 반환. {@link CynoVioNotificationOptions}
     */
    public static CynoVioNotificationOptions getDefaultOptions(Context context) {
        // May return whatever OptionsStore holds, including null if nothing was ever set and the
        // manifest had no option keys.
        return PushNotificationManager.getInstance(context).getDefaultOptions();
    }

    /**
     * 상태바에 보여지는 Notification 을 전시함.<br>
     * 알림 메시지의 초기 표시 영역과 클릭시 처리 영역이 함께 설정되어 진다.<br>
     *
     * @param context     Context
     * @param pushMessage Notification에 설정될 Push 메시지.
     */
    public static void notify(Context context, CynoVioPushMessage pushMessage) {
        // pushMessage 정보를 포함하고 있는 ContentIntent를 만든다.
        PendingIntent contentIntent = NotificationContentIntents.createContentIntent(context, pushMessage);
        // Posts on DEFAULT_CHANNEL_ID, which the manager resolves to the real default channel and
        // creates on API 26+.
        PushNotificationManager manager = PushNotificationManager.getInstance(context);
        // 기본 ChannelId를 사용한다.
        manager.notify(DEFAULT_CHANNEL_ID, pushMessage, contentIntent);
    }

    /**
     * 상태바에 보여지는 Notification 을 전시함.<br>
     * 알림 메시지의 초기 표시 영역과 클릭시 처리 영역이 함께 설정되어 진다.<br>
     *
     * @param context       Context
     * @param pushMessage   Notification에 설정될 Push 메시지.
     * @param onClickIntent 알림 클릭시 수행될 PendingIntent. null이면 클릭시 처리 영역을 설정하지 않는다.
     */
    public static void notify(Context context, CynoVioPushMessage pushMessage, PendingIntent onClickIntent) {
        // With a null onClickIntent no content intent is built, so tapping the notification does
        // nothing.
        PendingIntent contentIntent = onClickIntent != null
                ? NotificationContentIntents.createContentIntent(context, pushMessage, onClickIntent)
                : null;
        // Same default-channel resolution as notify(Context, CynoVioPushMessage).
        PushNotificationManager manager = PushNotificationManager.getInstance(context);
        // 기본 ChannelId를 사용한다.
        manager.notify(DEFAULT_CHANNEL_ID, pushMessage, contentIntent);
    }

    /**
     * 상태바에 보여지는 Notification 을 전시함.<br>
     * 알림 메시지의 초기 표시 영역은 Push 메시지로 설정 되고,<br>
     * 클릭시 처리 영역은 전달된 PendingIntent로 설정한다.<br>
     *
     * @param context       Context
     * @param channelId     설정된 NotificationChannel id. 해당 채널은 사전에 등록되어 있어야 한다.<br>
     * @param pushMessage   Notification에 표시될 Push 메시지.
     * @param onClickIntent 클릭시 수행될 PendingIntent.
     */
    public static void notify(Context context, String channelId, CynoVioPushMessage pushMessage, PendingIntent onClickIntent) {
        // Unlike the other overloads, onClickIntent goes through unwrapped and is not passed to
        // NotificationContentIntents.
        PushNotificationManager manager = PushNotificationManager.getInstance(context);
        // The channel must already exist unless channelId equals DEFAULT_CHANNEL_ID; only that id
        // is created on demand.
        manager.notify(channelId, pushMessage, onClickIntent);
    }

    /**
     * 상태바에 보여지는 Notification 을 전시.<br>
     * 알림 메시지의 초기 표시 영역과 클릭시 처리 영역이 함께 설정되어 진다.<br>
     *
     * @param context       Context
     * @param channelId     설정된 NotificationChannel id. 해당 채널은 사전에 등록되어 있어야 한다.<br>
     * @param pushMessage   Notification에 표시될 Push 메시지.
     */
    public static void notify(Context context, String channelId, CynoVioPushMessage pushMessage) {
        // Builds the SDK's own click intent, the same way the default-channel overload does.
        PendingIntent contentIntent = NotificationContentIntents.createContentIntent(context, pushMessage);
        PushNotificationManager manager = PushNotificationManager.getInstance(context);
        // Passing DEFAULT_CHANNEL_ID here also triggers the swap to the default channel.
        manager.notify(channelId, pushMessage, contentIntent);
    }

    /**
     * 상태바에 보여지는 Notification 을 Notification 객체로 전시.<br>
     *
     * @param context      Context
     * @param notificationId 생성할 Notification 의 아이디.
     * @param notification 생성한 Notification 객체. {@link Notification}
     */
    public static void notify(Context context, int notificationId, Notification notification) {
        // Posts as is; default options, channels and id generation are skipped, and an existing
        // notification with the same id is replaced.
        PushNotificationManager manager = PushNotificationManager.getInstance(context);
        manager.notify(notificationId, notification);
    }

    /**
     * Push 메시지의 액션을 수신하기 위한 listener 를 설정한다.<br>
     *
     * @param onActionListener handling을 위한 OnActionListener.
     */
    public static void setOnActionListener(OnActionListener onActionListener) {
        // Replaces any listener already set for RECEIVE_ACTION; only one is kept per type.
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_ACTION, onActionListener);
    }

    /**
     * 알림 클릭 이벤트를 수신하기 위한 listener 를 설정한다.<br>
     *
     * @param onClickListener handling을 위한 OnClickListener.
     */
    public static void setOnClickListener(OnClickListener onClickListener) {
        // Replaces any listener already set for CLICK_NOTIFICATION.
        PushListenerManager.getInstance().setListener(PushListener.Type.CLICK_NOTIFICATION, onClickListener);
    }

    /**
     * {@link android.Manifest.permission#POST_NOTIFICATIONS} 권한 요청을 수행.<br>
     *
     * @param activity    Permission request를 수행할 activity.
     * @param requestCode {@link Activity#onRequestPermissionsResult(int, String[], int[])}에서 리턴되는 코드.
     */
    public static void requestPostNotificationsPermission(Activity activity, int requestCode) {
        // Activity.requestPermissions exists only on API 23+; the result comes back to the
        // activity with requestCode.
        PushNotificationManager.getInstance(activity.getApplicationContext()).requestPostNotificationsPermission(activity, requestCode);
    }
}
