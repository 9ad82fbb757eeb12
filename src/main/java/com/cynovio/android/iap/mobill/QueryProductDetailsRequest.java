/*
 * Builds the GET request for the product list of one country. The URL is fixed in the constructor
 * and carries the country code as a path segment plus a target query parameter.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 상품 목록 조회 요청 객체.
 */
class QueryProductDetailsRequest extends MobillRequestGet {

    private static final String API_VERSION = "v2.1";

    private final URL requestUrl;

    QueryProductDetailsRequest(URL baseUrl, String appKey, String countryCode, QueryProductDetailsParams params) throws MalformedURLException {
        super(appKey, params.getHeaders());

        // Activated-only queries send target=USE, and any other query sends target=ALL.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("products")
                .appendPath(countryCode)
                .appendQueryParameter("target", params.isActivated() ? "USE" : "ALL")
                .build();

        requestUrl = new URL(uri.toString());
    }

    @Override
    public URL getUrl() {
        return requestUrl;
    }

}
