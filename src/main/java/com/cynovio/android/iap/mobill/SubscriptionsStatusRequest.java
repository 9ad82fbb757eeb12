/*
 * Builds the POST request for a user's subscription status. The URL depends only on baseUrl, and
 * the body, built once in the constructor, carries the user key and whether expired subscriptions
 * are wanted.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 정기 결제 상태 조회 요청 객체.
 */
class SubscriptionsStatusRequest extends MobillRequestPost {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;
    private final String body;

    SubscriptionsStatusRequest(URL baseUrl, String appKey, QuerySubscriptionsStatusParams params) throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        // Resolves to sdk/v2.1/payments/userSubscriptions appended to the path of baseUrl.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("userSubscriptions")
                .build();

        requestUrl = new URL(uri.toString());
        body = buildBody(params);
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public URL getUrl() {
        return requestUrl;
    }

    private static String buildBody(QuerySubscriptionsStatusParams params) throws JSONException {
        final JSONObject root = new JSONObject();

        root.putOpt("userChannel", "GF");
        // If getUserId returns null, putOpt leaves userKey out of the body instead of sending
        // null.
        root.putOpt("userKey", params.getUserId());
        root.putOpt("includeExpired", params.isIncludeExpiredSubscriptions());

        return root.toString();
    }

}
