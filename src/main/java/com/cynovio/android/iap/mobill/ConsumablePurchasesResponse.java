/*
 * Turns the answer's "result" array into MobillPurchases, one per element, in order.
 */
package com.cynovio.android.iap.mobill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The answer whose "result" is the list of MobillPurchases.
 */
class ConsumablePurchasesResponse extends MobillResponse {
    ConsumablePurchasesResponse(String json) throws JSONException {
        super(json);
    }

    List<MobillPurchase> getPurchases() throws JSONException {
        // Throws JSONException when "result" is absent or not an array, or when an element is not
        // an object. An empty array yields an empty list.
        JSONArray array = getJSONObject().getJSONArray("result");
        List<MobillPurchase> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new MobillPurchase(array.getJSONObject(i)));
        }
        return list;
    }
}
