package com.cynovio.android.iap.google.legacy;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.google.payloads.UnreservedPurchasePayload;

import org.json.JSONException;

/**
 * Reads the payload that the SDK's earlier versions gave a store purchase.
 */
public final class LegacyPayloads {
    private LegacyPayloads() {
    }

    /**
     * The purchase's legacy payload when it carries its own price, else null.
     */
    public static UnreservedPurchasePayload parse(Purchase purchase) {
        String encoded = purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return new EncodedLegacyPayload(encoded);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The purchase's legacy payload at the given price, or null when it has none.
     */
    public static UnreservedPurchasePayload create(Purchase purchase, long priceAmountMicros, String priceCurrencyCode) {
        String encoded = purchase.getDeveloperPayload();
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return new LegacyPayload(encoded, priceAmountMicros, priceCurrencyCode);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
