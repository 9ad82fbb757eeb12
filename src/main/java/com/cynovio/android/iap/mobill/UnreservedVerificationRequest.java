/*
 * Builds the POST request that verifies a purchase made without a reservation. The payment id ends
 * the URL path under payment, and the body sends product, price, currency, user, country, receipt
 * and signature fields plus any extras, fixed once in the constructor.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 미예약 상품의 구매 검증 요청 객체.
 */
class UnreservedVerificationRequest extends MobillRequestPost {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;
    private final String body;

    UnreservedVerificationRequest(URL baseUrl, String appKey, String paymentId, UnreservedVerificationParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        Uri uri = buildVerifyUri(baseUrl, paymentId);
        requestUrl = new URL(uri.toString());
        body = buildBody(params);
    }

    /**
     * The singular payment segment here differs from the payments segment the list queries use,
     * and paymentId is encoded as one segment.
     */
    private static Uri buildVerifyUri(URL baseUrl, String paymentId) {
        return Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payment")
                .appendPath(paymentId)
                .build();
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public URL getUrl() {
        return requestUrl;
    }

    private static String buildBody(UnreservedVerificationParams params) throws JSONException {
        final JSONObject rootObject = new JSONObject();

        // Each putOpt returns the same JSONObject, so the chain writes every non-null value and
        // silently drops null ones.
        rootObject
                .putOpt("userChannel", "GF")
                .putOpt("productId", params.getProductId())
                .putOpt("price", params.getPrice())
                .putOpt("currency", params.getPriceCurrencyCode())
                .putOpt("userKey", params.getUserId())
                .putOpt("location", params.getCountryCode())
                .putOpt("receipt", params.getPurchaseData())
                .putOpt("signature", params.getPurchaseSignature());

        // Extras follow the standard fields, so an extra keyed like a standard field, for example
        // price, replaces it; a null map adds nothing.
        Map<String, String> extras = params.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                rootObject.put(key, extras.get(key));
            }
        }

        return rootObject.toString();
    }

}
