/*
 * Builds the POST request that logs a purchase event: the endpoint URL and JSON body are computed
 * once in the constructor from the base URL and event parameters. Headers, timeouts and signing
 * come from MobillRequestPost.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for a purchase event.
 */
public final class PurchaseEventRequest extends MobillRequestPost {

    private static final String apiVersion = "v2.0";

    private final URL endpoint;
    private final String body;

    PurchaseEventRequest(URL baseUrl, String appKey, PurchaseEventParams params) throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        // appendPath adds to the base URL's existing path, so a base path of /api becomes
        // /api/sdk/v2.0/paymentLogs/write.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("paymentLogs")
                .appendPath("write")
                .build();

        // A URL that cannot be parsed throws MalformedURLException from the constructor, so no
        // request object is made.
        this.endpoint = new URL(uri.toString());
        this.body = buildBody(params);
    }

    private String buildBody(PurchaseEventParams params) throws JSONException {
        // putOpt drops null values, so status, payload and receipt left unset in the builder are
        // left out of the body; the time is sent as epoch milliseconds.
        return (new JSONObject())
                .putOpt("marketId", params.getStoreCode())
                .putOpt("category", params.getCategory())
                .putOpt("status", params.getStatus())
                .putOpt("paymentSeq", params.getPaymentSeq())
                .putOpt("stepCode", params.getStepCode())
                .putOpt("message", params.getMessage())
                .putOpt("payload", params.getPayload())
                .putOpt("receipt", params.getReceipt())
                .putOpt("occuredYmdt", params.getOccurredTime())
                .toString();
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public URL getUrl() {
        return this.endpoint;
    }

}
