/*
 * Builds the POST request that reports a purchase status change. The constructor appends
 * sdk/v2.1/payments/change to the API URL and serializes the access token and status into a JSON
 * body once. Both getters then return these precomputed values.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeStatusRequest extends MobillRequestPost {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    ChangeStatusRequest(URL apiUrl, String appKey, ChangeStatusParams payload) throws MalformedURLException, JSONException {
        super(appKey, payload.getHeaders());

        Uri uri = Uri.parse(apiUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payments")
                .appendPath("change")
                .build();

        this.url = new URL(uri.toString());
        this.body = createBody(payload);
    }

    private String createBody(ChangeStatusParams payload) throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt skips any key whose value is null, so a missing token or status is left out of
        // the body instead of failing.
        object.putOpt("accessToken", payload.getAccessToken());
        object.putOpt("status", payload.getPurchaseStatus());
        return object.toString();
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public URL getUrl() {
        return url;
    }
}
