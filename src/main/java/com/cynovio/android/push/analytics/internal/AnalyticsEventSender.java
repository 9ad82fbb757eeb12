/*
 * Turns one queued event into a push API call and tells the dispatcher whether to keep it. The
 * receipt data is parsed as JSON and decides the client: a receipt with contactIndex, contactType
 * and contact keys goes to the notification hub client, any other to the push client. Only a
 * PushApiException with code -1 returns false; every other outcome returns true, so the dispatcher
 * removes the event.
 */
package com.cynovio.android.push.analytics.internal;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.client.PushClient;
import com.cynovio.android.push.api.client.PushClients;
import com.cynovio.android.push.audit.PushAuditLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send event to NHN Cloud Push server.
 */
class AnalyticsEventSender {
    private static final String TAG = "nncka";

    private final Context context;
    private final AnalyticsEvent event;

    AnalyticsEventSender(Context context, AnalyticsEvent event) {
        this.context = context;
        this.event = event;
    }

    /**
     * Send the event to push server.
     *
     * @return {@code false} if the request failed with error code -1 and the event should be kept, otherwise {@code true}.
     */
    boolean send() {
        final String eventType = event.getEventType();
        if (eventType == null) {
            // Returning true lets the dispatcher discard an event that has no type.
            return true;
        }

        final String appKey = event.getAppKey();
        final String eventDateTime = event.getDate();
        final String receiptData = event.getReceiptData();
        JSONObject messageDeliveryReceiptData = null;
        if (receiptData != null) {
            try {
                messageDeliveryReceiptData = new JSONObject(receiptData);
            } catch (JSONException e) {
                // A malformed receipt is sent as null data and, having no parsed keys, uses the
                // PUSH client.
                PushLog.e(TAG, "Failed to parse receipt data", e);
            }
        }

        final String pushType = (messageDeliveryReceiptData != null && isNotificationHubPayload(messageDeliveryReceiptData))
                ? "NOTIFICATION_HUB" : "PUSH";
        final String serviceZone = event.getServiceZone();

        // Without an app key or zone nothing is sent, yet true is returned, so the event is
        // dropped.
        if ((appKey != null) && (serviceZone != null)) {
            // The zone is stored as the enum's name(), so valueOf maps it back to the same
            // constant.
            final PushClient client = createClient(appKey, pushType, ServiceZone.valueOf(serviceZone));

            try {
                client.sendEvent(eventType, eventDateTime, messageDeliveryReceiptData);
            } catch (PushApiException apiException) {
                // Code -1 keeps the event for a retry; other API errors are logged and the event
                // is dropped.
                if (apiException.getCode() == -1) {
                    return false;
                } else {
                    logError("Failed to send analytics data", apiException);
                }
            }
        }

        return true;
    }

    private static PushClient createClient(String appKey, String pushType, ServiceZone serviceZone) {
        if ("NOTIFICATION_HUB".equals(pushType)) {
            return PushClients.createNotificationHubClient(appKey, serviceZone);
        } else {
            return PushClients.createPushClient(appKey, serviceZone);
        }
    }

    /**
     * All three keys must be present; their values are not checked.
     */
    private static boolean isNotificationHubPayload(JSONObject json) {
        return json.has("contactIndex") && json.has("contactType") && json.has("contact");
    }

    private void logError(String message, Throwable throwable) {
        PushAuditLogger.traceError(context, "ANALYTICS", message, null, throwable);
    }
}
