package com.cynovio.android.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.ActivityLifecycleTracker;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.CynoVioRemoteMessage;
import com.cynovio.android.push.notification.CynoVioNotification;
import com.cynovio.android.push.notification.content.NotificationContentIntents;

/**
 * The receiver that receive messages from the Push service.
 * <p>
 * In order to receive a push message, <strong>This receiver must be defined in
 * AndroidManifest.xml</strong> and the receive must be allowed.<br/>
 * 푸시 메시지를 수신할 수 있도록 구현한 리시버입니다.
 * <p>
 * 푸시메시지를 수신하기 위해서는 <strong> AndroidManifest.xml 에 이 리시버가 정의되고,
 * 수신 허용이 되어 있어야합니다.</strong>
 */
public abstract class CynoVioPushMessageReceiver extends BroadcastReceiver {

    /**
     * Declared final so subclasses handle messages only through onMessageReceived.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // The message and sender are read from fixed extra keys. Either may be null if the
        // broadcast lacks them.
        CynoVioPushMessage message = intent.getParcelableExtra("com.cynovio.push.message");
        String sender = intent.getStringExtra("com.cynovio.push.sender");
        // Every message is wrapped with the fixed channel ID "toast-default-channel".
        CynoVioRemoteMessage remoteMessage = new CynoVioRemoteMessage("toast-default-channel", message, sender);
        onMessageReceived(context, remoteMessage);
    }

    /**
     * Called when a message is received from the Push service.<br/>
     * 푸시 서비스에서 메시지가 수신된 경우 호출됩니다.
     *
     * @param context       A context<br/>컨텍스트 인스턴스
     * @param remoteMessage Received message<br/>수신된 메시지
     */
    public abstract void onMessageReceived(@NonNull Context context, @NonNull CynoVioRemoteMessage remoteMessage);

    /**
     * Posts a notification to the system tray.
     *
     * @param context A context<br/>컨텍스트 인스턴스
     * @param id      To ease updating or cancelling the notification, an integer unique within your app.<br/>
     *                알림 업데이트 또는 취소를 쉽게 하기 위한, 앱내 고유의 정수
     * @param notice  A complete specification of the notification.<br/>알림의 완전한 스펙
     */
    public final void notify(@NonNull Context context, int id, @NonNull Notification notice) {
        CynoVioNotification.notify(context, id, notice);
    }

    /**
     * Posts a notification for the received message to the system tray.
     *
     * @param context       A context<br/>컨텍스트 인스턴스
     * @param remoteMessage Received message<br/>수신된 메시지
     */
    public final void notify(@NonNull Context context, @NonNull CynoVioRemoteMessage remoteMessage) {
        // Posts using the channel ID and message carried by the remote message.
        CynoVioNotification.notify(context, remoteMessage.getChannelId(), remoteMessage.getMessage());
    }

    /**
     * Posts a notification for the received message to the system tray with the given content intent.
     *
     * @param context       A context<br/>컨텍스트 인스턴스
     * @param remoteMessage Received message<br/>수신된 메시지
     * @param contentIntent PendingIntent to be executed when the notification is clicked.<br/>알림 클릭시 실행될 pending intent
     */
    public final void notify(@NonNull Context context, @NonNull CynoVioRemoteMessage remoteMessage,
                             @Nullable PendingIntent contentIntent) {
        CynoVioNotification.notify(context, remoteMessage.getChannelId(), remoteMessage.getMessage(), contentIntent);
    }

    /**
     * Creates a PendingIntent for the notification content.
     *
     * @param context       A context<br/>컨텍스트 인스턴스
     * @param remoteMessage Received message<br/>수신된 메시지
     * @param contentIntent Intent to be executed when the notification is clicked.<br/>알림 클릭시 실행될 intent
     * @return Created PendingIntent<br/>생성된 PendingIntent
     */
    public final PendingIntent getContentIntent(@NonNull Context context, @NonNull CynoVioRemoteMessage remoteMessage,
                                                @NonNull Intent contentIntent) {
        // The given Intent is wrapped together with the message so the click can be tied to it.
        return NotificationContentIntents.createContentIntent(context, remoteMessage.getMessage(), contentIntent);
    }

    /**
     * Indicates whether the application is in the foreground.<br/>
     * 애플리케이션이 포그라운드 상태인지를 나타냅니다.
     *
     * @return True if the application is in the foreground, otherwise False<br/>앱이 포그라운드 상태라면 True, 아니면 False
     */
    public final boolean isAppForeground() {
        // Reports the state tracked by ActivityLifecycleTracker, not the context of this receiver.
        return ActivityLifecycleTracker.isForeground();
    }
}
