/*
 * Wraps a product list response; getResult wraps its "result" object in a
 * QueryProductDetailsResult and throws JSONException if that key is absent or not an object.
 */
package com.cynovio.android.iap.mobill;

import org.json.JSONException;

/**
 * 상품 목록 조회 응답 객체.
 */
class QueryProductDetailsResponse extends MobillResponse {

    QueryProductDetailsResponse(String json) throws JSONException {
        super(json);
    }

    QueryProductDetailsResult getResult() throws JSONException {
        return new QueryProductDetailsResult(getJSONObject().getJSONObject("result"));
    }

}
