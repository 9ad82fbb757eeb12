/*
 * Response to the consume call; the raw body goes unchanged to MobillResponse.
 */
package com.cynovio.android.iap.mobill;

import org.json.JSONException;

class ConsumptionResponse extends MobillResponse {

    ConsumptionResponse(String responseBody) throws JSONException {
        super(responseBody);
    }

}
