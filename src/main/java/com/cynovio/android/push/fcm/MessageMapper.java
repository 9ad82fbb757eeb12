package com.cynovio.android.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.CynoVioRemoteMessage;
import com.cynovio.android.push.notification.CynoVioNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a Firebase message into the SDK's own: the data's "title" and "body" (or, without them,
 * the notification's) are the message's, all the data its extras.
 */
class MessageMapper {
    private final RemoteMessage message;

    MessageMapper(RemoteMessage message) {
        this.message = message;
    }

    CynoVioRemoteMessage toRemoteMessage(Context context) {
        // Copied so the extras can be used apart from the Firebase map. Title and body also stay
        // among the extras.
        Map<String, String> extras = new HashMap<>(message.getData());
        String title = extras.get(CynoVioPushMessage.EXTRA_TITLE_KEY);
        String body = extras.get(CynoVioPushMessage.EXTRA_BODY_KEY);
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            // Data values take precedence; the notification fills only what the data lacks.
            title = title != null ? title : notification.getTitle();
            body = body != null ? body : notification.getBody();
        }
        CynoVioPushMessage pushMessage = new CynoVioPushMessage(context, "FCM", title, body, extras);
        // Every message uses the default channel; the sender is the message's From.
        return new CynoVioRemoteMessage(CynoVioNotification.DEFAULT_CHANNEL_ID, pushMessage, message.getFrom());
    }
}
