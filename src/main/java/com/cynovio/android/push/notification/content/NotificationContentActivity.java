/*
 * Reads the message and the wrapped click intent from the extras that NotificationContentIntents
 * puts in, and acts on each only when it has the expected type, so either one can be missing.
 * Whether the OPENED event is sent depends on the message's own isAnalyticsEnabled flag. The
 * listener is told before the wrapped intent is sent.
 */
package com.cynovio.android.push.notification.content;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcelable;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;

import notification.NotificationKeys;

/**
 * Receives the click on a push notification: sends the OPENED event of the message, tells the
 * click listener, then sends the notification's own content intent. It shows nothing.
 */
public class NotificationContentActivity extends Activity {
    private static final String TAG = "NotificationContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable message = getIntent().getParcelableExtra(NotificationKeys.MESSAGE_ACTION);
        Parcelable contentIntent = getIntent().getParcelableExtra(NotificationKeys.CONTENT_INTENT_EXTRA);
        // The instanceof checks also reject a missing extra, which comes back as null.
        if (message instanceof CynoVioPushMessage) {
            CynoVioPushMessage pushMessage = (CynoVioPushMessage) message;
            if (pushMessage.isAnalyticsEnabled()) {
                AnalyticsEvent event = CynoVioPushAnalytics.getAnalyticsEvent(this, "OPENED", pushMessage);
                CynoVioPushAnalytics.sendEvent(this, event);
            }
            PushListenerManager.getInstance().onClickNotification(pushMessage);
        }
        // Without a content intent extra, the click opens nothing further.
        if (contentIntent instanceof PendingIntent) {
            try {
                ((PendingIntent) contentIntent).send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled pending intent is only logged; the activity still finishes.
                PushLog.e(TAG, "Failed to send the content intent", e);
            }
        }
        finish();
    }
}
