/*
 * Response to the status-change call; the raw body goes unchanged to MobillResponse.
 */
package com.cynovio.android.iap.mobill;

import org.json.JSONException;

class ChangeStatusResponse extends MobillResponse {

    ChangeStatusResponse(String responseBody) throws JSONException {
        super(responseBody);
    }

}
