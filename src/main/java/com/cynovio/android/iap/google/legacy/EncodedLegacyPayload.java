package com.cynovio.android.iap.google.legacy;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Encoded legacy payload.
 */
class EncodedLegacyPayload extends LegacyPayload {
    /**
     * Instantiates a new Encoded legacy payload.
     *
     * @param encodedPayload the encoded payload
     * @throws JSONException the json exception
     */
    public EncodedLegacyPayload(String encodedPayload) throws JSONException {
        // The payload is Base64 without line breaks wrapping UTF-8 JSON; a malformed JSON body
        // throws JSONException, while bad Base64 throws IllegalArgumentException, which is not
        // declared.
        this(new JSONObject(new String(Base64.decode(encodedPayload, Base64.NO_WRAP))));
    }

    private EncodedLegacyPayload(JSONObject payload) throws JSONException {
        // Price and currency come from the payload's own "priceMicros" and "currency" keys; a
        // missing key throws JSONException.
        super(payload, payload.getLong("priceMicros"), payload.getString("currency"));
    }
}
