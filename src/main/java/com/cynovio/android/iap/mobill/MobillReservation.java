package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about a payment reserved for purchase.
 */
public class MobillReservation {

    private static final String productIdKey = "productId";
    private static final String marketIdKey = "marketId";
    private static final String appIdKey = "appId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String userKeyKey = "userKey";
    private static final String registerTimeMillisKey = "registerTimeMillis";
    private static final String accessTokenKey = "accessToken";

    private static final String[] reservedKeys = {
            productIdKey,
            marketIdKey,
            appIdKey,
            paymentSeqKey,
            userKeyKey,
            registerTimeMillisKey,
            accessTokenKey,
    };

    private final String json;
    private final JSONObject data;

    // JSON으로부터 생성
    MobillReservation(JSONObject json) {
        // The string snapshot is taken once; later changes to the passed JSONObject affect the
        // getters but not equals, hashCode or toString.
        this.json = json.toString();
        this.data = json;
    }

    /**
     * Determines whether the purchase reservation object represents the same reservation.
     *
     * @param o The reference object with which to compare.
     * @return {@code true} if this object is the same as the obj argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MobillReservation that = (MobillReservation) o;

        return TextUtils.equals(this.json, that.json);
    }

    /**
     * Gets the purchase reservation access token.
     * <p>Only for some stores, which will be the basic purchase verification token.</p>
     *
     * @return the purchase reservation access token.
     */
    public String getAccessToken() {
        // An explicit JSON null would turn into the text "null" through optString, so isNull is
        // checked first to return a real null.
        return !data.isNull(accessTokenKey) ? data.optString(accessTokenKey, null) : null;
    }


    /**
     * Gets the extra data.
     *
     * @return extra data.
     */
    public Map<String, Object> getExtras() {
        // Reads every key, then strips the reserved ones, so only fields outside the known
        // reservation schema remain.
        Map<String, Object> extras = MobillUtils.JsonUtils.toMap(data);
        for (String key : reservedKeys) {
            extras.remove(key);
        }
        // Returns null rather than an empty map when no extra fields are present.
        return extras.isEmpty() ? null : extras;
    }

    /**
     * Gets the package name of the application that is the purchase reservation.
     *
     * @return the package name of the application that is the purchase reservation.
     */
    public String getPackageName() {
        return !data.isNull(appIdKey) ? data.optString(appIdKey, null) : null;
    }

    /**
     * Gets the purchase reservation sequence ID.
     * <p>Only for some stores, the ID will be issued for each purchase reservation.</p>
     *
     * @return the purchase reservation sequence ID.
     */
    public String getPaymentSequence() {
        return !data.isNull(paymentSeqKey) ? data.optString(paymentSeqKey, null) : null;
    }

    /**
     * Gets the product ID of the product in the purchase reservation.
     *
     * @return the product ID of the product in the purchase reservation.
     */
    public String getProductId() {
        return !data.isNull(productIdKey) ? data.optString(productIdKey, null) : null;
    }

    /**
     * Gets the purchase reservation time in milliseconds since epoch.
     *
     * @return the purchase reservation time.
     */
    public long getReservationTime() {
        // Missing or null time yields 0, which callers cannot tell apart from a stored 0.
        return !data.isNull(registerTimeMillisKey) ? data.optLong(registerTimeMillisKey, 0) : 0L;
    }

    /**
     * Gets the store code of the store that is the purchase reservation.
     *
     * @return the store code of the store that is the purchase reservation.
     * @see MobillStore
     */
    public String getStoreCode() {
        return !data.isNull(marketIdKey) ? data.optString(marketIdKey, null) : null;
    }

    /**
     * Gets the user ID of the purchase reservation.
     *
     * @return the user ID of the purchase reservation.
     */
    public String getUserId() {
        return !data.isNull(userKeyKey) ? data.optString(userKeyKey, null) : null;
    }

    /**
     * Returns a hash code value for the object.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, which also compares the captured JSON string.
        return json.hashCode();
    }

    /**
     * Returns a json string for the object.
     *
     * @param indentSpaces 들여쓰기 간격
     * @return json string
     */
    public String toJsonString(int indentSpaces) {
        try {
            // Formats the live JSONObject, so the output may differ from the snapshot used by
            // toString.
            return data.toString(indentSpaces);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns a string for the object.
     */
    @Override
    public String toString() {
        return "MobillReservation: " + json;
    }
}
