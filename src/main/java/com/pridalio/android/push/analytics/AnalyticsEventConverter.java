package com.pridalio.android.push.analytics;

import android.content.Context;

import com.cynovio.android.ServiceZone;

/**
 * Analytics converter of legacy version to new version.
 */
@Deprecated
public final class AnalyticsEventConverter {

    /**
     * Map the event type to the new code.
     *
     * @param eventType ToastPush legacy event type
     * @return Returns new event code.
     */
    public static String convertEventType(String eventType) {
        // Throws IllegalArgumentException for any value other than "OPENED" or "RECEIVED", and
        // NullPointerException for null.
        switch (eventType) {
            case "OPENED":
                return "OPENED";
            case "RECEIVED":
                return "RECEIVED";
            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }

    public static String mapEventType(String eventType) {
        switch (eventType) {
            case "OPENED":
                return "OPENED";
            case "RECEIVED":
                return "RECEIVED";
            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }

    /**
     * Convert the old event to the new event.
     *
     * @param context {@link Context}
     * @param event   {@link AnalyticsEvent} event
     * @return Returns new event.
     */
    public static com.cynovio.android.push.analytics.AnalyticsEvent convert(Context context, AnalyticsEvent event) {
        // Checked first so a null type raises IllegalArgumentException instead of a
        // NullPointerException from the switch.
        if (event.getEventType() == null) {
            throw new IllegalArgumentException("EventType is null.");
        }
        if (event.getServiceZone() == null) {
            throw new IllegalArgumentException("ServiceZone's name is null.");
        }
        // ServiceZone.valueOf throws IllegalArgumentException when the stored name is not a
        // constant of the enum.
        return new com.cynovio.android.push.analytics.AnalyticsEvent.Builder(context, convertEventType(event.getEventType()))
                .setAppKey(event.getAppKey())
                .setServiceZone(ServiceZone.valueOf(event.getServiceZone()))
                .setPushType(event.getPushType())
                .setReceiptData(event.getReceiptData())
                .setDate(event.getDate())
                .build();
    }
}
