/*
 * Implements PushClient over PushApi, the Message API backend, passing the stored app key as the
 * first argument of every call. Most methods forward their arguments unchanged. Registration
 * differs: it issues the register call, then a separate fetch to build the returned TokenInfo.
 * Unlike the Notification Hub client, all tag operations are supported, and fetching a token does
 * not need a user id.
 */
package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.push.api.push.PushApi;

import java.util.List;

import org.json.JSONObject;

class PushApiClient implements PushClient {

    private final PushApi pushApi;
    private final String appKey;

    PushApiClient(@NonNull String appKey, @NonNull ServiceZone serviceZone) {
        this.pushApi = new PushApi(serviceZone);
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
        // previousToken goes to PushApi as is, null included. Any replacement of an older token is
        // left to that call rather than decided here.
        pushApi.registerToken(appKey
                , pushType
                , token
                , previousToken
                , userId
                , notificationAgreement
                , adAgreement
                , nightAdAgreement
                , timezoneId
                , countryCode
                , languageCode
                , deviceId
        );

        // The register call returns nothing used here, so a second request fetches the stored
        // details. If that fetch throws, the token is already registered even though the caller
        // receives an exception.
        return fetchTokenDetails(pushType, userId, token);
    }

    @NonNull
    @Override
    public TokenInfo fetchTokenDetails(@NonNull String pushType,
                                                                   @Nullable String userId,
                                                                   @NonNull String token) throws PushApiException {
        // userId is accepted only to satisfy the interface and is not sent. Lookup uses the app
        // key, push type and token, so a null userId is harmless here.
        return pushApi.fetchTokenDetails(appKey, pushType, token);
    }

    @Override
    public void unregisterToken(@NonNull String pushType, @NonNull String token) throws PushApiException {
        pushApi.deleteToken(appKey, pushType, token);
    }

    @Override
    @NonNull
    public List<String> fetchTagIds(@NonNull String userId) throws PushApiException {
        // Tag calls are keyed by app key and user id; no token is involved.
        return pushApi.fetchTagIds(appKey, userId);
    }


    @Override
    public void createTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        pushApi.createTagIds(appKey, userId, tagIds);
    }

    @Override
    public void deleteTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        pushApi.deleteTagIds(appKey, userId, tagIds);
    }

    @Override
    public void updateTagIds(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        pushApi.updateTagIds(appKey, userId, tagIds);
    }

    @Override
    public void sendEvent(@NonNull String eventType,
                                @NonNull String eventDateTime,
                                @NonNull JSONObject eventData) throws PushApiException {
        // eventData is passed on as raw JSON. Unlike the Notification Hub client, no parsing or
        // app-key comparison happens here.
        pushApi.sendEvent(appKey, eventType, eventDateTime, eventData);
    }
}
