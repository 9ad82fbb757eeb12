/*
 * Implements PushClient on top of NotificationHubApi, holding one app key and one API instance
 * built for the given service zone. Token registration chooses between a fresh register call and
 * an update keyed by the previous token, and falls back to registering when the update fails with
 * code 404000. Token fetch requires a user id, while deletion forwards directly. All four tag
 * operations throw PushApiException with code -7 without making a request. Event data is parsed
 * into a ContactDeliveryEvent before it is sent.
 */
package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.push.api.notificationhub.ContactDeliveryEvent;
import com.cynovio.android.push.api.notificationhub.NotificationHubApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationHubClient implements PushClient {

    private static final String TAG = "NotificationHubClient";
    private final NotificationHubApi notificationHubApi;
    /**
     * Passed with every register, update, fetch and delete call. sendEvent does not pass it on,
     * because NotificationHubApi builds that request header from the app key carried in the event
     * itself.
     */
    private final String appKey;

    NotificationHubClient(@NonNull String appKey, @NonNull ServiceZone serviceZone) {
        this.notificationHubApi = new NotificationHubApi(serviceZone);
        this.appKey = appKey;
    }

    @NonNull
    @Override
    public TokenInfo registerToken(@NonNull String pushType,
                                                           @NonNull String token,
                                                           @Nullable String previousToken,
                                                           @NonNull String userId,
                                                           boolean notificationAgreement,
                                                           boolean adAgreement,
                                                           boolean nightAdAgreement,
                                                           @NonNull String timezoneId,
                                                           @NonNull String countryCode,
                                                           @NonNull String languageCode,
                                                           @NonNull String deviceId) throws PushApiException {
        // A null previous token, or one equal to the new token ignoring case (for example "AbC"
        // against "abc"), goes straight to registration. Only a previous token that actually
        // differs is tried as an update.
        if (previousToken == null || token.equalsIgnoreCase(previousToken)) {
            return notificationHubApi.registerToken(appKey, pushType
                    , token
                    , userId
                    , notificationAgreement
                    , adAgreement
                    , nightAdAgreement
                    , timezoneId
                    , countryCode
                    , languageCode
                    , deviceId);
        } else {
            try {
                // The update addresses the stored entry by previousToken in the URL and carries
                // the new token in the body, so the server replaces one with the other.
                return notificationHubApi.updateToken(appKey, pushType
                        , token
                        , previousToken
                        , userId
                        , notificationAgreement
                        , adAgreement
                        , nightAdAgreement
                        , timezoneId
                        , countryCode
                        , languageCode
                        , deviceId);
            } catch (PushApiException e) {
                // 기존 토큰이 없으면 새로 등록한다.
                if (e.getCode() == 404000) {
                    // This registration uses the new token, and the previous token is not
                    // referenced again.
                    return notificationHubApi.registerToken(appKey, pushType, token
                            , userId
                            , notificationAgreement, adAgreement
                            , nightAdAgreement
                            , timezoneId
                            , countryCode
                            , languageCode
                            , deviceId);
                }

                // Every other failure is rethrown unchanged, so the caller sees the update's error
                // rather than the result of a registration attempt.
                throw e;
            }
        }
    }

    @NonNull
    @Override
    public TokenInfo fetchTokenDetails(@NonNull String pushType,
                                                                   @Nullable String userId,
                                                                   @NonNull String token) throws PushApiException {
        // This backend addresses tokens under a recipient path, so a null userId is rejected with
        // code -6 before any request is built.
        if (userId == null) {
            throw new PushApiException(-6, "userId cannot be null when using Notification Hub API");
        }
        return notificationHubApi.fetchToken(appKey, pushType, userId, token);
    }

    @Override
    public void unregisterToken(@NonNull String pushType, @NonNull String token) throws PushApiException {
        // Deletion needs only the push type and the token, and the resulting URL is not scoped to
        // a user.
        notificationHubApi.deleteToken(appKey, pushType, token);
    }

    @Override
    @NonNull
    public List<String> fetchTagIds(@NonNull String userId) throws PushApiException {
        // Tag operations have no counterpart in this backend, and each one throws code -7
        // immediately. Callers that can switch between clients must handle this exception.
        throw new PushApiException(-7, "Tag IDs fetching is not supported in Notification Hub API");
    }

    @Override
    public void createTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs creation is not supported in Notification Hub API");
    }

    @Override
    public void deleteTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs deletion is not supported in Notification Hub API");
    }

    @Override
    public void updateTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs updating is not supported in Notification Hub API");
    }

    @Override
    public void sendEvent(@NonNull String eventType,
                                @NonNull String eventDateTime,
                                @NonNull JSONObject eventData) throws PushApiException {
        // The check runs before parsing, so a null object yields code -6 instead of a
        // NullPointerException from the ContactDeliveryEvent constructor.
        if (eventData == null) {
            throw new PushApiException(-6, "eventData cannot be null when using Notification Hub API");
        }

        ContactDeliveryEvent event;
        try {
            // Parsing requires all seven keys. A missing key surfaces as code -5, with the
            // JSONException kept as the cause.
            event = new ContactDeliveryEvent(eventData);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse event data", e);
        }

        // A mismatch is only logged and the event is still sent. The request header then carries
        // the event's app key, not this client's.
        if (!appKey.equals(event.getAppKey())) {
            PushLog.w(TAG, "AppKey mismatch: " + appKey + " != " + event.getAppKey());
        }

        notificationHubApi.sendEvent(eventType, eventDateTime, event);
    }
}
