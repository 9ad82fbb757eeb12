/*
 * Builds the POST request that verifies the receipt of a reserved payment. The receipt id ends the
 * verify URL path, and the body carries the product, payment sequence, purchase data and signature
 * plus any extras.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 예약된 결제의 영수증 검증 요청 객체.
 */
class ReservedVerificationRequest extends MobillRequestPost {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;
    private final String body;

    ReservedVerificationRequest(URL baseUrl, String appKey, String receiptId, ReservedVerificationParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        Uri uri = buildVerifyUri(baseUrl, receiptId);
        requestUrl = new URL(uri.toString());
        body = buildBody(params);
    }

    /**
     * Gives sdk/v2.1/verify/receiptId under the base path, with receiptId encoded as one segment.
     */
    private static Uri buildVerifyUri(URL baseUrl, String receiptId) {
        return Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("verify")
                .appendPath(receiptId)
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

    private static String buildBody(ReservedVerificationParams params) throws JSONException {
        final JSONObject rootObject = new JSONObject();

        // Chained putOpt calls work because each returns the same object; any null value is simply
        // not written.
        rootObject
                .putOpt("userChannel", "GF")
                .putOpt("productId", params.getProductId())
                .putOpt("paymentSeq", params.getPaymentSequence())
                .putOpt("receipt", params.getPurchaseData())
                .putOpt("signature", params.getPurchaseSignature());

        // Extras come last, so a matching key such as receipt or signature is overwritten by the
        // extra's value.
        Map<String, String> extras = params.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                rootObject.put(key, extras.get(key));
            }
        }

        return rootObject.toString();
    }

}
