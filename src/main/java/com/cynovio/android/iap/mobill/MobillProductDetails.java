package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In the Mobill store, the product information that contains the product id, type, and status can be queried.
 */
public class MobillProductDetails {

    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQUENCE = "productSeq";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_USING_STATUS = "usingStatus";

    /**
     * These keys are removed by getExtras; add any new typed key here, or it will also show up as
     * an extra.
     */
    private static final String[] KNOWN_KEYS = {
            KEY_PRODUCT_ID,
            KEY_PRODUCT_SEQUENCE,
            KEY_PRODUCT_TYPE,
            KEY_PRODUCT_NAME,
            KEY_USING_STATUS};

    private final JSONObject json;
    private final String jsonString;

    /**
     * Gets extra product information.
     *
     * @return the extra product information
     */
    @Nullable
    public Map<String, Object> getExtras() {
        // remove is called on this map, so toMap must return a map that allows changes.
        final Map<String, Object> map = MobillUtils.JsonUtils.toMap(json);
        for (String key : KNOWN_KEYS) {
            map.remove(key);
        }

        // An empty map becomes null, so callers check for null rather than for emptiness.
        return map.isEmpty() ? null : map;
    }

    /**
     * Gets product id.
     *
     * @return the product id
     */
    @Nullable
    public String getId() {
        // The isNull check maps both a missing key and a JSON null to null; optString alone would
        // return the text "null" for a JSON null.
        return !json.isNull(KEY_PRODUCT_ID) ? json.optString(KEY_PRODUCT_ID, null) : null;
    }

    /**
     * Gets product sequence.
     *
     * @return the product sequence
     */
    @Nullable
    public String getSequence() {
        return !json.isNull(KEY_PRODUCT_SEQUENCE) ? json.optString(KEY_PRODUCT_SEQUENCE, null) : null;
    }

    /**
     * Gets product name.
     *
     * @return the product name
     */
    @Nullable
    public String getTitle() {
        return !json.isNull(KEY_PRODUCT_NAME) ? json.optString(KEY_PRODUCT_NAME, null) : null;
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    @Nullable
    public String getType() {
        return !json.isNull(KEY_PRODUCT_TYPE) ? json.optString(KEY_PRODUCT_TYPE, null) : null;
    }

    /**
     * Gets whether the product is being used.
     *
     * @return {@code true} if the product is being used, {@code false} otherwise
     */
    public boolean isActivated() {
        String usingStatus = !json.isNull(KEY_USING_STATUS) ? json.optString(KEY_USING_STATUS, null) : null;
        // Only "USE", in any case, counts as active; a missing or other status means inactive.
        return usingStatus != null && usingStatus.equalsIgnoreCase("USE");
    }

    /**
     * Gets JSON representation string of MobillProductDetails.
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
        // This uses the compact string cached at construction rather than serialising again.
        return "MobillProductDetails: " + jsonString;
    }

    @Override
    public int hashCode() {
        // Equality and hashing use the cached JSON text, so the same data with keys in a different
        // order counts as a different object.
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

        MobillProductDetails that = (MobillProductDetails) obj;
        return TextUtils.equals(this.jsonString, that.jsonString);
    }

    MobillProductDetails(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * The string is taken once here; later changes to the passed JSONObject show in the getters
     * but not in equals, hashCode or toString.
     */
    MobillProductDetails(@NonNull JSONObject json) {
        this.jsonString = json.toString();
        this.json = json;
    }
}
