/*
 * Wraps a payment reservation response; getResult builds a MobillReservation from its "result"
 * object and throws JSONException if that is absent.
 */
package com.cynovio.android.iap.mobill;

import org.json.JSONException;

/**
 * 결제 예약 응답 객체.
 */
class ReserveResponse extends MobillResponse {

    ReserveResponse(String jsonString) throws JSONException {
        super(jsonString);
    }

    MobillReservation getResult() throws JSONException {
        return new MobillReservation(getJSONObject().getJSONObject("result"));
    }

}
