package com.cynovio.android.iap.google.legacy;

import android.util.Base64;

import com.cynovio.android.iap.google.payloads.UnreservedPurchasePayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Legacy payload.
 */
class LegacyPayload extends UnreservedPurchasePayload {
    /**
     * Instantiates a new Legacy payload.
     *
     * @param encodedPayload the encoded payload
     * @param priceAmountMicros the price amount micros
     * @param priceCurrencyCode the price currency code
     * @throws JSONException the json exception
     */
    LegacyPayload(String encodedPayload, long priceAmountMicros, String priceCurrencyCode) throws JSONException {
        // Decodes the same way as the encoded constructors: Base64 without wrapping, then JSON.
        this(new JSONObject(new String(Base64.decode(encodedPayload, Base64.NO_WRAP))), priceAmountMicros, priceCurrencyCode);
    }

    /**
     * Instantiates a new Legacy payload.
     *
     * @param payload the payload
     * @param priceAmountMicros the price amount micros
     * @param priceCurrencyCode the price currency code
     * @throws JSONException the json exception
     */
    LegacyPayload(JSONObject payload, long priceAmountMicros, String priceCurrencyCode) throws JSONException {
        // Only userSession.userId is read from the payload; price and currency come from the
        // caller, not the JSON.
        this(priceAmountMicros, priceCurrencyCode, new UserSession(payload.getJSONObject("userSession")));
    }

    private LegacyPayload(long priceAmountMicros, String priceCurrencyCode, UserSession userSession) {
        // Legacy purchases are always treated as the "CONSUMABLE" product type.
        super("CONSUMABLE", priceAmountMicros, priceCurrencyCode, userSession.getUserId());
    }

    private static class UserSession {
        private final String userId;

        /**
         * Throws JSONException when "userId" is absent, so a payload without a user cannot be
         * built.
         */
        UserSession(JSONObject userSession) throws JSONException {
            this.userId = userSession.getString("userId");
        }

        String getUserId() {
            return userId;
        }
    }
}
