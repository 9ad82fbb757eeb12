package com.cynovio.android.iap.google;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user whom the SDK named in a purchase's obfuscated profile ID (Base64 JSON).
 */
public final class IntegrityToken {
    private static final String KEY_USER_ID = "userId";

    private final String userId;

    private IntegrityToken(String userId) {
        this.userId = userId;
    }

    /**
     * @throws JSONException            when the decoded text is no JSON object with a user ID
     * @throws IllegalArgumentException when the text is no Base64
     */
    public static IntegrityToken parse(String encoded) throws JSONException {
        // The bytes are read with the platform's default charset, which on Android is UTF-8.
        JSONObject json = new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP)));
        // A missing "userId" throws JSONException; the token has no other field.
        return new IntegrityToken(json.getString(KEY_USER_ID));
    }

    public String getUserId() {
        return userId;
    }
}
