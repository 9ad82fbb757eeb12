package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In the Mobill store, purchase information that contains the product id, type, and price can be queried.
 */
public class MobillPurchase {

    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_PACKAGE_NAME = "appId";
    private static final String KEY_STORE_CODE = "marketId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PAYMENT_SEQUENCE = "paymentSeq";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQUENCE = "productSeq";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_PAYMENT_ID = "paymentId";
    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String KEY_LINKED_PAYMENT_ID = "linkedPaymentId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_PRICE = "price";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_SPECIAL_PURCHASE_TYPE = "specialPurchaseType";
    private static final String KEY_PURCHASE_TIME_MILLIS = "purchaseTimeMillis";
    private static final String KEY_EXPIRY_TIME_MILLIS = "expiryTimeMillis";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * A List, so contains() in getExtras is a linear scan of these 18 keys for each key in the
     * JSON.
     */
    private static final List<String> KNOWN_KEYS = Arrays.asList(
            KEY_CHANNEL,
            KEY_PACKAGE_NAME,
            KEY_STORE_CODE,
            KEY_USER_ID,
            KEY_PAYMENT_SEQUENCE,
            KEY_PRODUCT_ID,
            KEY_PRODUCT_SEQUENCE,
            KEY_PRODUCT_TYPE,
            KEY_PAYMENT_ID,
            KEY_LINKED_PAYMENT_ID,
            KEY_ORIGINAL_PAYMENT_ID,
            KEY_ACCESS_TOKEN,
            KEY_PRICE,
            KEY_CURRENCY,
            KEY_SPECIAL_PURCHASE_TYPE,
            KEY_PURCHASE_TIME_MILLIS,
            KEY_EXPIRY_TIME_MILLIS,
            KEY_DEVELOPER_PAYLOAD);

    private final JSONObject json;
    private final String jsonString;

    /**
     * Gets developer payload.
     *
     * @return the developer payload
     */
    @Nullable
    public String getDeveloperPayload() {
        return !json.isNull(KEY_DEVELOPER_PAYLOAD) ? json.optString(KEY_DEVELOPER_PAYLOAD, null) : null;
    }

    /**
     * Gets linked payment id.
     *
     * @return the linked payment id
     */
    @Nullable
    public String getLinkedPaymentId() {
        return !json.isNull(KEY_LINKED_PAYMENT_ID) ? json.optString(KEY_LINKED_PAYMENT_ID, null) : null;
    }

    /**
     * Gets application id.
     *
     * @return the application id
     */
    @Nullable
    public String getPackageName() {
        return !json.isNull(KEY_PACKAGE_NAME) ? json.optString(KEY_PACKAGE_NAME, null) : null;
    }

    /**
     * Gets payment id.
     *
     * @return the payment id
     */
    @Nullable
    public String getPaymentId() {
        return !json.isNull(KEY_PAYMENT_ID) ? json.optString(KEY_PAYMENT_ID, null) : null;
    }

    /**
     * Gets payment sequence.
     *
     * @return the payment sequence
     */
    @Nullable
    public String getPaymentSequence() {
        return !json.isNull(KEY_PAYMENT_SEQUENCE) ? json.optString(KEY_PAYMENT_SEQUENCE, null) : null;
    }

    /**
     * Gets product id.
     *
     * @return the product id
     */
    @Nullable
    public String getProductId() {
        return !json.isNull(KEY_PRODUCT_ID) ? json.optString(KEY_PRODUCT_ID, null) : null;
    }

    /**
     * Gets product sequence.
     *
     * @return the product sequence
     */
    @Nullable
    public String getProductSeq() {
        return !json.isNull(KEY_PRODUCT_SEQUENCE) ? json.optString(KEY_PRODUCT_SEQUENCE, null) : null;
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    @Nullable
    public String getProductType() {
        return !json.isNull(KEY_PRODUCT_TYPE) ? json.optString(KEY_PRODUCT_TYPE, null) : null;
    }

    /**
     * Gets original payment id.
     *
     * @return the original payment id
     */
    @Nullable
    public String getOriginalPaymentId() {
        return !json.isNull(KEY_ORIGINAL_PAYMENT_ID) ? json.optString(KEY_ORIGINAL_PAYMENT_ID, null) : null;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public float getPrice() {
        // A missing, null or non-numeric price gives 0.0, so a result of 0 cannot tell free apart
        // from absent; the double is narrowed to float.
        return !json.isNull(KEY_PRICE) ? (float) json.optDouble(KEY_PRICE, 0.0f) : 0.0f;
    }

    /**
     * Gets price currency code.
     *
     * @return the price currency code
     */
    @Nullable
    public String getPriceCurrencyCode() {
        return !json.isNull(KEY_CURRENCY) ? json.optString(KEY_CURRENCY, null) : null;
    }

    /**
     * Gets purchase time.
     *
     * @return the purchase time
     */
    public long getPurchaseTime() {
        // Returns 0 when the value is absent or null.
        return !json.isNull(KEY_PURCHASE_TIME_MILLIS) ? json.optLong(KEY_PURCHASE_TIME_MILLIS, 0) : 0;
    }

    /**
     * Gets expiry time.
     *
     * @return the expiry time
     */
    public long getExpiryTime() {
        return !json.isNull(KEY_EXPIRY_TIME_MILLIS) ? json.optLong(KEY_EXPIRY_TIME_MILLIS, 0) : 0;
    }

    /**
     * Gets purchase type. A "Sandbox" purchase type is reported as "Test".
     *
     * @return the purchase type
     */
    @Nullable
    public String getPurchaseType() {
        String purchaseType = !json.isNull(KEY_SPECIAL_PURCHASE_TYPE)
                ? json.optString(KEY_SPECIAL_PURCHASE_TYPE, null)
                : null;

        // The comparison ignores case, so "sandbox" also becomes "Test"; every other value,
        // including null, is returned as it is.
        if ("Sandbox".equalsIgnoreCase(purchaseType)) {
            return "Test";
        }

        return purchaseType;
    }

    /**
     * Gets access token.
     *
     * @return the access token
     */
    @Nullable
    public String getAccessToken() {
        return !json.isNull(KEY_ACCESS_TOKEN) ? json.optString(KEY_ACCESS_TOKEN, null) : null;
    }

    /**
     * Gets store code.
     *
     * @return the store code
     */
    @Nullable
    public String getStoreCode() {
        return !json.isNull(KEY_STORE_CODE) ? json.optString(KEY_STORE_CODE, null) : null;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    @Nullable
    public String getUserId() {
        return !json.isNull(KEY_USER_ID) ? json.optString(KEY_USER_ID, null) : null;
    }

    /**
     * Gets extra purchase information.
     *
     * @return the extra purchase information
     */
    @Nullable
    public Map<String, String> getExtras() throws JSONException {
        // Stays null unless at least one unknown key exists, so callers get null rather than an
        // empty map.
        Map<String, String> map = null;
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!KNOWN_KEYS.contains(key)) {
                if (map == null) {
                    map = new HashMap<>();
                }

                // getString throws JSONException for a JSON null value, and converts numbers and
                // booleans to text.
                map.put(key, json.getString(key));
            }
        }

        return map;
    }

    /**
     * Gets JSON representation string of MobillPurchase.
     *
     * @param indentSpaces the number of spaces to indent for each level of nesting
     * @return the JSON representation string
     */
    @Nullable
    public String toJsonString(int indentSpaces) {
        try {
            return json.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "MobillPurchase: " + jsonString;
    }

    @Override
    public int hashCode() {
        // Equality and hashing use the cached JSON text, so key order matters.
        return jsonString.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MobillPurchase that = (MobillPurchase) obj;
        return TextUtils.equals(this.jsonString, that.jsonString);
    }

    MobillPurchase(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * The string is taken once here; later changes to the passed JSONObject show in the getters
     * but not in equals, hashCode or toString.
     */
    MobillPurchase(JSONObject json) {
        this.jsonString = json.toString();
        this.json = json;
    }
}
