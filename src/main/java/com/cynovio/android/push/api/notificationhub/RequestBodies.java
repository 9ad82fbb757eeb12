/*
 * Serializes request bodies for Notification Hub calls as JSON strings. Token register and update
 * both delegate to one builder, so they produce identical bodies and differ only in the message
 * used when serialization fails. The event body is built separately. Every JSONException is
 * converted into PushApiException with code -5, so NotificationHubApi handles a single exception
 * type.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import com.cynovio.android.push.api.PushApiException;

import org.json.JSONException;
import org.json.JSONObject;

class RequestBodies {

    @NonNull
    static String buildTokenBody(@NonNull String contactType,
                                        @NonNull String token,
                                        boolean notificationAgreement,
                                        boolean adAgreement,
                                        boolean nightAdAgreement,
                                        @NonNull String timezoneId,
                                        @NonNull String countryCode,
                                        @NonNull String languageCode,
                                        @NonNull String deviceId) throws JSONException {
        JSONObject j = new JSONObject();
        // The token is stored under the key "contact", not "token". parseContact reads it back
        // from the response under "token".
        j.put("contact", token);
        j.put("contactType", contactType);
        j.put("countryCode", countryCode);
        j.put("languageCode", languageCode);
        j.put("timezoneId", timezoneId);
        // The three agreement flags are always written, so false is stated explicitly rather than
        // left out as a missing key.
        j.put("notificationAgreement", notificationAgreement);
        j.put("adAgreement", adAgreement);
        j.put("nightAdAgreement", nightAdAgreement);
        j.put("deviceId", deviceId);
        return j.toString();
    }

    @NonNull
    static String registerTokenBody(@NonNull String contactType,
                                    @NonNull String token,
                                    boolean notificationAgreement,
                                    boolean adAgreement,
                                    boolean nightAdAgreement,
                                    @NonNull String timezoneId,
                                    @NonNull String countryCode,
                                    @NonNull String languageCode,
                                    @NonNull String deviceId) throws PushApiException {
        try {
            // The same body serves both registration and update. Which one happens is decided only
            // by the HTTP method and URL chosen in NotificationHubApi.
            return buildTokenBody(contactType
                    , token
                    , notificationAgreement
                    , adAgreement
                    , nightAdAgreement
                    , timezoneId
                    , countryCode
                    , languageCode
                    , deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5
                    , "Failed to create register token body"
                    , e);
        }
    }


    @NonNull
    static String updateTokenBody(@NonNull String contactType,
                                  @NonNull String token,
                                  boolean notificationAgreement,
                                  boolean adAgreement,
                                  boolean nightAdAgreement,
                                  @NonNull String timezoneId,
                                  @NonNull String countryCode,
                                  @NonNull String languageCode,
                                  @NonNull String deviceId) throws PushApiException {
        try {
            // Identical to registerTokenBody except for the failure message, so any field change
            // in buildTokenBody affects both calls.
            return buildTokenBody(contactType
                    , token
                    , notificationAgreement
                    , adAgreement
                    , nightAdAgreement
                    , timezoneId
                    , countryCode
                    , languageCode
                    , deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5
                    , "Failed to create update token body"
                    , e);
        }
    }

    @NonNull
    static String buildEventBody(@NonNull String contactType,
                                 @NonNull String contact,
                                 @NonNull String messagePurpose,
                                 @NonNull String eventDateTime) throws PushApiException {
        try {
            // eventDateTime is written as received, with no formatting or validation. contactType
            // is copied from the event without conversion, unlike token bodies, whose contact type
            // comes from toContactType.
            JSONObject j = new JSONObject();
            j.put("contact", contact);
            j.put("contactType", contactType);
            j.put("messagePurpose", messagePurpose);
            j.put("eventDateTime", eventDateTime);
            return j.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5
                    , "Failed to create event body"
                    , e);
        }
    }
}
