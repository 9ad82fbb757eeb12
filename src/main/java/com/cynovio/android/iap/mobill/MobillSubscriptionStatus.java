package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information about the latest normal status of a subscription.
 */
public class MobillSubscriptionStatus {

    private static final String channelKey = "channel";
    private static final String marketIdKey = "marketId";
    private static final String userIdKey = "userId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String paymentIdKey = "paymentId";
    private static final String originalPaymentIdKey = "originalPaymentId";
    private static final String accessTokenKey = "accessToken";
    private static final String priceKey = "price";
    private static final String currencyKey = "currency";
    private static final String specialPurchaseTypeKey = "specialPurchaseType";
    private static final String purchaseTimeMillisKey = "purchaseTimeMillis";
    private static final String expiryTimeMillisKey = "expiryTimeMillis";
    private static final String developerPayloadKey = "developerPayload";
    private static final String referenceStatusKey = "referenceStatus";

    /**
     * Keys mapped to dedicated getters; any other key in the data is returned by getExtras.
     */
    private static final List<String> knownKeys = Arrays.asList(
            channelKey,
            marketIdKey,
            userIdKey,
            paymentSeqKey,
            productIdKey,
            productSeqKey,
            productTypeKey,
            paymentIdKey,
            originalPaymentIdKey,
            accessTokenKey,
            priceKey,
            currencyKey,
            specialPurchaseTypeKey,
            purchaseTimeMillisKey,
            expiryTimeMillisKey,
            developerPayloadKey,
            referenceStatusKey
    );

    private final String json;

    private final JSONObject data;


    // JSON으로부터 생성
    MobillSubscriptionStatus(JSONObject data) {
        // The string snapshot drives equals, hashCode and toString, while the getters read the
        // live object.
        this.json = data.toString();
        this.data = data;
    }

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    MobillSubscriptionStatus(String json) throws JSONException {
        this(new JSONObject(json));
    }

    /**
     * Determines whether the subscriptions status object represents the same purchase.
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

        MobillSubscriptionStatus that = (MobillSubscriptionStatus) o;

        // Compares raw JSON text, so the same fields in a different key order do not compare
        // equal.
        return TextUtils.equals(this.json, that.json);
    }

    /**
     * Gets a subscription purchase access token.
     * <p>Only for some stores, which will be the basic purchase verification token.</p>
     *
     * @return the subscription purchase access token.
     */
    public String getAccessToken() {
        return !data.isNull(accessTokenKey) ? data.optString(accessTokenKey, null) : null;
    }

    /**
     * Gets the developer payload.
     *
     * @return the developer payload.
     */
    public String getDeveloperPayload() {
        return !data.isNull(developerPayloadKey) ? data.optString(developerPayloadKey, null) : null;
    }

    /**
     * Gets the expiration time of the subscription status in milliseconds since epoch.
     *
     * @return the expiration time of the subscription status.
     */
    public long getExpiryTime() {
        return !data.isNull(expiryTimeMillisKey) ? data.optLong(expiryTimeMillisKey, 0) : 0L;
    }

    /**
     * Gets the extra data.
     *
     * @return the extra data.
     */
    public Map<String, String> getExtras() throws JSONException {
        // Unlike MobillReservation, this returns null when there are no extras and only allocates
        // the map when the first unknown key is found.
        Map<String, String> extras = null;
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!knownKeys.contains(key)) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                // getString throws JSONException for a null value and converts numbers or booleans
                // to text, so one null extra field makes the whole call fail.
                extras.put(key, data.getString(key));
            }
        }

        return extras;
    }

    /**
     * Gets the original payment ID of a subscription.
     *
     * @return the original payment ID of a subscription.
     */
    public String getOriginalPaymentId() {
        return !data.isNull(originalPaymentIdKey) ? data.optString(originalPaymentIdKey, null) : null;
    }

    /**
     * Gets the purchase identifier.
     *
     * @return the purchase identifier.
     */
    public String getPaymentId() {
        return !data.isNull(paymentIdKey) ? data.optString(paymentIdKey, null) : null;
    }

    /**
     * Gets the purchase sequence ID.
     * <p>Only for some stores, the ID will be issued for each purchase.</p>
     *
     * @return the purchase sequence ID.
     */
    public String getPaymentSequence() {
        return !data.isNull(paymentSeqKey) ? data.optString(paymentSeqKey, null) : null;
    }

    /**
     * Gets the purchase price.
     *
     * @return the purchase price.
     */
    public float getPrice() {
        // Read as a double and narrowed to float, so large or very precise prices can lose digits;
        // missing or null price gives 0.
        return !data.isNull(priceKey) ? (float) data.optDouble(priceKey, 0) : 0;
    }


    /**
     * Gets the code of the currency that is the purchase price.
     * <p>Check the list of currency codes defined by the international standard ISO 4217 for details.</p>
     *
     * @return The code of the currency that is the purchase price.
     */
    public String getPriceCurrencyCode() {
        return !data.isNull(currencyKey) ? data.optString(currencyKey, null) : null;
    }

    /**
     * Gets a product ID from a subscription status.
     *
     * @return a product ID from a subscription status.
     */
    public String getProductId() {
        return !data.isNull(productIdKey) ? data.optString(productIdKey, null) : null;
    }

    /**
     * Gets a product sequence ID from a subscription status.
     *
     * @return a product sequence ID from a subscription status.
     */
    public String getProductSeq() {
        return !data.isNull(productSeqKey) ? data.optString(productSeqKey, null) : null;
    }

    /**
     * Gets a product type from a subscription status.
     *
     * @return a product type from a subscription status.
     * @see MobillProductType
     */
    public String getProductType() {
        return !data.isNull(productTypeKey) ? data.optString(productTypeKey, null) : null;
    }

    /**
     * Gets the purchase time of the subscription status in milliseconds since epoch.
     *
     * @return the purchase time of the subscription status.
     */
    public long getPurchaseTime() {
        return !data.isNull(purchaseTimeMillisKey) ? data.optLong(purchaseTimeMillisKey, 0) : 0L;
    }

    /**
     * Gets the special type of the subscription purchase.
     *
     * @return the special type of the subscription purchase.
     */
    public String getPurchaseType() {
        return !data.isNull(specialPurchaseTypeKey) ? data.optString(specialPurchaseTypeKey, null) : null;
    }

    /**
     * Gets the store code where the subscription purchase was made.
     *
     * @return The code of the store where the subscription purchase was made.
     * @see MobillStore
     */
    public String getStoreCode() {
        return !data.isNull(marketIdKey) ? data.optString(marketIdKey, null) : null;
    }

    /**
     * Gets the value of the reference status of the subscription.
     *
     * @return the value of the reference status of the subscription.
     */
    public String getSubscriptionStatus() {
        return !data.isNull(referenceStatusKey) ? data.optString(referenceStatusKey, null) : null;
    }

    /**
     * Gets the user ID of the subscription.
     *
     * @return the user ID of the subscription.
     */
    public String getUserId() {
        return !data.isNull(userIdKey) ? data.optString(userIdKey, null) : null;
    }

    /**
     * Returns a hash code value for the object.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, which compares the same captured string.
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
            return data.toString(indentSpaces);
        } catch (JSONException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a string for the object.
     */
    @Override
    public String toString() {
        return "MobillSubscriptionStatus: " + json;
    }
}
