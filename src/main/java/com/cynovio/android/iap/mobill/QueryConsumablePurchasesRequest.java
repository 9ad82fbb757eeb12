/*
 * Builds the POST request that lists a user's consumable purchases, computing the endpoint URL and
 * JSON body once in the constructor so the getters only return them.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 소모성 상품 구매 내역 조회 요청 객체.
 */
class QueryConsumablePurchasesRequest extends MobillRequestPost {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;
    private final String body;

    QueryConsumablePurchasesRequest(URL baseUrl, String appKey, String marketId, QueryConsumablePurchasesParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        // Path segments are appended to whatever path baseUrl already has, each one encoded by
        // appendPath; new URL throws MalformedURLException if the result is not a valid URL.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("consumable2")
                .build();

        requestUrl = new URL(uri.toString());
        body = buildBody(marketId, params);
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public URL getUrl() {
        return requestUrl;
    }

    private static String buildBody(String marketId, QueryConsumablePurchasesParams params) throws JSONException {
        final JSONObject root = new JSONObject();
        // Unlike the active purchase list request, the market goes in as a one-element marketIds
        // array, and it is omitted entirely when all stores are queried.
        if (!params.isQueryAllStores()) {
            root.putOpt("marketIds", new JSONArray(Collections.singletonList(marketId)));
        }
        root.putOpt("userChannel", "GF");
        root.putOpt("userKey", params.getUserId());

        return root.toString();
    }

}
