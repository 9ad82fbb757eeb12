/*
 * Builds the POST request that consumes a payment. The API URL gains v1/service/consume, with no
 * sdk segment, and the payment sequence and access token become the JSON body. Both are computed
 * once in the constructor.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumptionRequest extends MobillRequestPost {
    private static final String API_VERSION = "v1";

    private final URL url;
    private final String body;

    ConsumptionRequest(URL apiUrl, String appKey, ConsumptionParams payload) throws MalformedURLException, JSONException {
        super(appKey, payload.getHeaders());

        Uri uri = Uri.parse(apiUrl.toString()).buildUpon()
                .appendPath(API_VERSION)
                .appendPath("service")
                .appendPath("consume")
                .build();

        this.url = new URL(uri.toString());

        this.body = createBody(payload);
    }

    private String createBody(ConsumptionParams payload) throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt drops keys with null values, so with both values missing the body is just {}.
        object.putOpt("paymentSeq", payload.getPaymentSequence());
        object.putOpt("accessToken", payload.getAccessToken());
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
