package com.cynovio.android.iap.mobill;

import org.json.JSONException;

/**
 * Response for a purchase event.
 */
public final class PurchaseEventResponse extends MobillResponse {

    /**
     * Adds no fields; parsing and success checks all come from MobillResponse.
     */
    PurchaseEventResponse(String json) throws JSONException {
        super(json);
    }
}
