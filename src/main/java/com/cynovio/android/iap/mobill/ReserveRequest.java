/*
 * Builds the POST request that reserves a payment. The reservation id becomes the last path
 * segment of the URL, and the body holds user, price, product, country and payload fields plus any
 * extras, all computed once in the constructor.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 예약 요청 객체.
 */
class ReserveRequest extends MobillRequestPost {

    private static final String API_VERSION = "v2.1";
    private static final String USER_CHANNEL = "GF";
    private static final String RESERVE_PATH = "reserve";

    private final URL requestUrl;
    private final String body;

    ReserveRequest(URL baseUrl, String appKey, String reservationId, ReservationParams params)
            throws MalformedURLException, JSONException {
        super(appKey, params.getHeaders());

        // appendPath encodes reservationId, so characters such as a slash stay inside one segment.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath(RESERVE_PATH)
                .appendPath(reservationId)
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

    private static String buildBody(ReservationParams params) throws JSONException {
        final JSONObject rootObject = new JSONObject();

        // putOpt skips any field whose value is null, so absent parameters are left out rather
        // than sent as JSON null.
        rootObject.putOpt("userChannel", USER_CHANNEL);
        rootObject.putOpt("userKey", params.getUserId());
        rootObject.putOpt("price", params.getPrice());
        rootObject.putOpt("currency", params.getPriceCurrencyCode());
        rootObject.putOpt("productId", params.getProductId());
        rootObject.putOpt("location", params.getCountryCode());
        rootObject.putOpt("developerPayload", params.getDeveloperPayload());

        // Extras are written after the standard fields with put, so an extra whose key matches one
        // of them, for example price, replaces that value.
        Map<String, String> extras = params.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                rootObject.put(key, extras.get(key));
            }
        }

        return rootObject.toString();
    }

}
