package com.cynovio.android.iap.google.payloads;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * Reads the payload that the SDK gave a store purchase (Base64 JSON in its developer payload).
 */
public final class Payloads {
    private Payloads() {
    }

    /**
     * The purchase's payload: a reserved one when it names a payment sequence, else an unreserved
     * one when it names a price; null when it has neither or none.
     */
    public static PurchasePayload parse(Purchase purchase) {
        String encoded = purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return new ReservedPurchasePayload(encoded);
        } catch (JSONException | IllegalArgumentException e) {
            // not a reserved payload
        }
        try {
            return new UnreservedPurchasePayload(encoded);
        } catch (JSONException | IllegalArgumentException e) {
            // The unreserved form is tried last; its failure means the payload is neither form, so
            // null.
            return null;
        }
    }
}
