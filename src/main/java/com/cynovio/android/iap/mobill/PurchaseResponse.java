/*
 * Wraps a purchase verification response; getResult builds a MobillPurchase from its "result"
 * object and throws JSONException if that is absent.
 */
package com.cynovio.android.iap.mobill;

import org.json.JSONException;

/**
 * 구매 검증 응답 객체.
 */
class PurchaseResponse extends MobillResponse {

    PurchaseResponse(String jsonString) throws JSONException {
        super(jsonString);
    }

    MobillPurchase getResult() throws JSONException {
        return new MobillPurchase(getJSONObject().getJSONObject("result"));
    }

}
