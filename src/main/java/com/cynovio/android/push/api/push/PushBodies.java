/*
 * Serializes the JSON request bodies for the push endpoints, returning each as a compact string.
 * Any JSONException while filling an object is rethrown as PushApiException with code -5, so
 * callers in PushApi see one exception type.
 */
package com.cynovio.android.push.api.push;

import com.cynovio.android.push.api.PushApiException;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushBodies {
    static String registerTokenBody(String pushType, String pushToken, String oldPushToken, String uid, boolean isNotificationAgreement, boolean isAdAgreement, boolean isNightNotificationAgreement, String timezone, String country, String language, String deviceId) throws PushApiException {
        try {
            JSONObject json = new JSONObject();
            json.put("pushType", pushType);
            json.put("token", pushToken);
            // oldToken is included only when non-null, so a first registration sends no such key.
            if (oldPushToken != null) {
                json.put("oldToken", oldPushToken);
            }
            json.put("isNotificationAgreement", isNotificationAgreement);
            json.put("isAdAgreement", isAdAgreement);
            // The night-notification flag is sent under isNightAdAgreement, the key parseToken
            // reads back for the same flag.
            json.put("isNightAdAgreement", isNightNotificationAgreement);
            json.put("timezoneId", timezone);
            json.put("country", country);
            json.put("language", language);
            json.put("uid", uid);
            json.put("deviceId", deviceId);

            return json.toString();
        } catch (JSONException e) {
            throw new PushApiException(
                    -5,
                    "Failed to create register token body",
                    e
            );
        }
    }

    static String tagIdsBody(List<String> tagIds) throws PushApiException {
        try {
            JSONObject json = new JSONObject();
            // Passing the list through a HashSet drops duplicates and loses the caller's order, so
            // ["a","b","a"] becomes a two-element array in no set order. A null list throws
            // NullPointerException here, outside the catch.
            JSONArray tagIdsArray = new JSONArray(new HashSet<>(tagIds));
            json.put("tagIds", tagIdsArray);

            return json.toString();
        } catch (JSONException e) {
            throw new PushApiException(
                    -5,
                    "Failed to create create tag ids body",
                    e
            );
        }
    }

    static String eventBody(String event, String eventTime, JSONObject eventData) throws PushApiException {
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("eventDateTime", eventTime);
            // Receipt data is optional; when it is null the key is left out entirely rather than
            // sent as JSON null.
            if (eventData != null) {
                json.put("messageDeliveryReceiptData", eventData);
            }

            return json.toString();
        } catch (JSONException e) {
            throw new PushApiException(
                    -5,
                    "Failed to create event body",
                    e
            );
        }
    }
}
