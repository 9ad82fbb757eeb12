/*
 * Builds a POST request for the active purchase list. The constructor passes the app key and the
 * parameter headers to MobillRequestPost, then fixes both the endpoint URL and the JSON body, so
 * getUrl and getBody just return values computed once.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서비스에서 이용 가능한 구매 내역 상태 요청 객체.
 */
class ActivePurchaseListRequest extends MobillRequestPost {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;
    private final String body;

    ActivePurchaseListRequest(URL baseUrl, String appKey, String marketId, QueryActivatedPurchasesParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("activePurchaseList")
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

    private static String buildBody(String marketId, QueryActivatedPurchasesParams params) throws JSONException {
        final JSONObject root = new JSONObject();
        // When every store is queried, marketId is left out of the body. Otherwise it goes in as a
        // single string, and putOpt drops it if it is null.
        if (!params.isQueryAllStores()) {
            root.putOpt("marketId", marketId);
        }
        root.putOpt("userChannel", "GF");
        root.putOpt("userKey", params.getUserId());

        return root.toString();
    }

}
