/*
 * Turns the answer's "result" array into MobillSubscriptionStatus objects, one per element,
 * keeping array order.
 */
package com.cynovio.android.iap.mobill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The answer whose "result" is the list of MobillSubscriptionStatuss.
 */
class SubscriptionsStatusResponse extends MobillResponse {
    SubscriptionsStatusResponse(String json) throws JSONException {
        super(json);
    }

    List<MobillSubscriptionStatus> getSubscriptions() throws JSONException {
        // Throws JSONException when "result" is missing or is no array, or when an element is no
        // object. An empty array gives an empty list.
        JSONArray array = getJSONObject().getJSONArray("result");
        List<MobillSubscriptionStatus> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new MobillSubscriptionStatus(array.getJSONObject(i)));
        }
        return list;
    }
}
