/*
 * Wraps the push service's token, tag and delivery-event endpoints as blocking calls. Each public
 * method asks PushUrls for the address, PushBodies for any JSON body and PushRequests for the
 * request, then runs it through the inherited execute. A non-successful HTTP status becomes a
 * PushApiException with code -4. A successful body is parsed and handed to checkHeader before
 * anything is read from it. The two fetch methods then map the payload to a TokenInfo or a tag
 * list, raising code -5 when a field is missing or mistyped. The only state is the PushUrls chosen
 * at construction, which fixes the service zone for every call.
 */
package com.cynovio.android.push.api.push;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.api.BasePushApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.TokenInfo;
import com.cynovio.android.util.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushApi extends BasePushApi {
    private static final String TAG = "PushApi";

    /**
     * Builds every endpoint address and carries the service zone, so all calls from one instance
     * use the same zone.
     */
    private final PushUrls urls;

    public PushApi(ServiceZone serviceZone) {
        this(new PushUrls(serviceZone));
    }

    /**
     * Package-private constructor that takes a ready PushUrls, so code in this package can supply
     * its own address builder; the public constructor delegates here.
     */
    PushApi(PushUrls urls) {
        this.urls = urls;
    }

    /**
     * Registers or refreshes a push token. oldPushToken may be null, in which case the body
     * carries no oldToken field. The parsed response is handed to checkHeader before the method
     * returns.
     */
    public void registerToken(
            String appKey, String pushType, String pushToken, String oldPushToken,
            String userId,
            boolean isNotificationAgreement, boolean isAdAgreement, boolean isNightNotificationAgreement,
            String timezone, String country, String language, String deviceId
    ) throws PushApiException {
        String httpUrl = urls.registerTokenUrl(appKey);
        String body = PushBodies.registerTokenBody(pushType, pushToken, oldPushToken, userId, isNotificationAgreement, isAdAgreement, isNightNotificationAgreement, timezone, country, language, deviceId);

        PushLog.d(TAG, "registerToken,url=" + httpUrl);
        // The body is re-parsed only to pretty-print it in the debug log; a parse failure is
        // swallowed so logging can never stop the request.
        try {
            PushLog.d(TAG, "registerToken,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException ignored) {

        }

        // The body and the request are both built before execute is called, so a JSON failure
        // (code -5) or URL failure (code -6) is raised before any request is sent.
        HttpResponse httpRes = execute(PushRequests.post(httpUrl, body));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "registerToken,response=" + resBody);

        // Nothing is read from the response, but it is still parsed and passed to checkHeader.
        JSONObject json = parseJson(resBody);
        checkHeader(json);
    }

    /**
     * Unregisters a token. The token and push type travel in the path and query, so the DELETE has
     * no body.
     */
    public void deleteToken(String appKey, String pushType, String pushToken) throws PushApiException {
        String httpUrl = urls.deleteTokenUrl(appKey, pushType, pushToken);

        PushLog.d(TAG, "deleteToken,url=" + httpUrl);

        HttpResponse httpRes = execute(PushRequests.delete(httpUrl));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "deleteToken,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);
    }

    /**
     * Sends a PUT with the given tag ids to the user's tag-id address; PushBodies collapses
     * duplicates before sending.
     */
    public void updateTagIds(String appKey, String userId, List<String> tagIds) throws PushApiException {
        String httpUrl = urls.updateTagIdsUrl(appKey, userId);
        String body = PushBodies.tagIdsBody(tagIds);

        PushLog.d(TAG, "updateTagIds,url=" + httpUrl);
        try {
            PushLog.d(TAG, "updateTagIds,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException ignored) {

        }

        HttpResponse httpRes = execute(PushRequests.put(httpUrl, body));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "updateTagIds,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);
    }

    /**
     * Removes tags by listing them, comma-joined, in the query string of a body-less DELETE; for
     * example ["a","b"] goes out as tagIds=a,b before encoding.
     */
    public void deleteTagIds(String appKey, String userId, List<String> tagIds) throws PushApiException {
        String httpUrl = urls.deleteTagIdsUrl(appKey, userId, tagIds);

        PushLog.d(TAG, "deleteTagIds,url=" + httpUrl);

        HttpResponse httpRes = execute(PushRequests.delete(httpUrl));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "deleteTagIds,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);
    }

    /**
     * Reads the stored registration for a token. checkHeader runs on the parsed response before
     * the "token" object is touched.
     */
    public TokenInfo fetchTokenDetails(String appKey, String pushType, String pushToken) throws PushApiException {
        String httpUrl = urls.fetchTokenUrl(appKey, pushType, pushToken);

        PushLog.d(TAG, "fetchTokenDetails,url=" + httpUrl);

        HttpResponse httpRes = execute(PushRequests.get(httpUrl));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "fetchTokenDetails,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);

        // A missing "token" object, or any required field missing inside it, becomes code -5 with
        // the JSONException kept as the cause.
        try {
            return parseToken(json.getJSONObject("token"));
        } catch (JSONException e) {
            throw new PushApiException(
                    -5,
                    "Failed to parse token info",
                    e
            );
        }
    }

    /**
     * Maps a token JSON object to TokenInfo. Every field read with getString or getBoolean is
     * required and throws JSONException when absent, while the two agreement timestamps use
     * optString and become null when missing.
     */
    static TokenInfo parseToken(JSONObject json) throws JSONException {
        String pushType = json.getString("pushType");
        String pushToken = json.getString("token");
        String uid = json.getString("uid");
        String country = json.getString("country");
        String language = json.getString("language");
        String timezone = json.getString("timezoneId");

        boolean isNotificationAgreement = json.getBoolean("isNotificationAgreement");
        boolean isAdAgreement;
        boolean isNightNotificationAgreement;
        // When the response omits the ad flags, the defaults depend on language: "ko" gives false
        // for both, any other value gives true. For example, language "en" with no isAdAgreement
        // key yields isAdAgreement true.
        if (language.equals("ko")) {
            isAdAgreement = false;
            isNightNotificationAgreement = false;
        } else {
            isAdAgreement = true;
            isNightNotificationAgreement = true;
        }

        // override with API response
        isAdAgreement = json.has("isAdAgreement") ? json.getBoolean("isAdAgreement") : isAdAgreement;
        // The night flag is read from the key isNightAdAgreement, the same key registerTokenBody
        // writes it under.
        isNightNotificationAgreement = json.has("isNightAdAgreement") ? json.getBoolean("isNightAdAgreement") : isNightNotificationAgreement;

        String deviceId = json.getString("deviceId");
        String updatedDateTime = json.getString("updatedDateTime");
        String adAgreementDateTime = json.optString("adAgreementDateTime", null);
        String nightAdAgreementDateTime = json.optString("nightAdAgreementDateTime", null);
        String activatedDateTime = json.getString("activatedDateTime");

        return new TokenInfo(
                pushType, pushToken, uid, country, language, timezone, isNotificationAgreement, isAdAgreement, isNightNotificationAgreement, deviceId,
                updatedDateTime, adAgreementDateTime, nightAdAgreementDateTime, activatedDateTime
        );
    }

    /**
     * Same flow as updateTagIds but sends a POST to the same tag-id address, so the HTTP method
     * alone separates create from update.
     */
    public void createTagIds(String appKey, String userId, List<String> tagIds) throws PushApiException {
        String httpUrl = urls.createTagIdsUrl(appKey, userId);
        String body = PushBodies.tagIdsBody(tagIds);

        PushLog.d(TAG, "createTagIds,url=" + httpUrl);
        try {
            PushLog.d(TAG, "createTagIds,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException ignored) {

        }

        HttpResponse httpRes = execute(PushRequests.post(httpUrl, body));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "createTagIds,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);
    }

    /**
     * Returns the user's tag ids in the order the response array lists them; a missing or
     * non-array "tagIds" becomes code -5.
     */
    public List<String> fetchTagIds(String appKey, String userId) throws PushApiException {
        String httpUrl = urls.fetchTagIdsUrl(appKey, userId);

        PushLog.d(TAG, "fetchTagIds,url=" + httpUrl);

        HttpResponse httpRes = execute(PushRequests.get(httpUrl));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "fetchTagIds,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);

        try {
            return parseTagIds(json.getJSONArray("tagIds"));
        } catch (JSONException e) {
            throw new PushApiException(
                    -5,
                    "Failed to parse tag ids",
                    e
            );
        }
    }

    /**
     * Posts one delivery event to the receipt host, which differs from the token and tag host.
     * receiptData may be null, which leaves messageDeliveryReceiptData out of the body.
     */
    public void sendEvent(String appKey, String event, String eventDateTime, JSONObject receiptData) throws PushApiException {
        String httpUrl = urls.messageDeliveryReceiptsUrl(appKey);
        String body = PushBodies.eventBody(event, eventDateTime, receiptData);

        PushLog.d(TAG, "sendEvent,url=" + httpUrl);
        try {
            PushLog.d(TAG, "sendEvent,request=" + new Json(body).toJsonPrettyString());
        } catch (JSONException e) {
        }

        HttpResponse httpRes = execute(PushRequests.post(httpUrl, body));
        if (!httpRes.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    describeResponse(httpRes)
            );
        }

        String resBody = httpRes.getBody();
        PushLog.d(TAG, "sendEvent,response=" + resBody);

        JSONObject json = parseJson(resBody);
        checkHeader(json);
    }

    /**
     * Copies the array element by element into a list presized to the array length; an empty array
     * yields an empty list.
     */
    private List<String> parseTagIds(JSONArray json) throws JSONException {
        List<String> tagIds = new ArrayList<>(json.length());
        for (int i = 0; i < json.length(); i++) {
            tagIds.add(json.getString(i));
        }

        return tagIds;
    }
}
