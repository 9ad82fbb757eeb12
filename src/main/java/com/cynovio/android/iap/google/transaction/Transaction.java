package com.cynovio.android.iap.google.transaction;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase transaction information and the hierarchy of responses from purchase verification.
 */
public abstract class Transaction {

    /**
     * Subclasses supply the product type and account ID through the abstract getters; only the
     * product ID is stored here.
     */
    private final String productId;

    Transaction(@NonNull String productId) {
        this.productId = productId;
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    @Nullable
    public abstract String getProductType();

    /**
     * Gets product ID.
     *
     * @return the product ID
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Gets obfuscated account ID.
     *
     * @return the obfuscated account ID
     */
    @Nullable
    public abstract String getObfuscatedAccountId();

    /**
     * Returns whether this object matches the provided obfuscated account ID.
     *
     * @param accountId check if the obfuscated account ID matches.
     * @return true if this object matches the provided account ID, false otherwise.
     */
    /**
     * The obfuscated profile ID that the store keeps with the purchase, if the transaction has one.
     */
    @Nullable
    public String getObfuscatedProfileId() {
        return null;
    }

    public boolean matchesObfuscatedProfileId(@Nullable String obfuscatedProfileId) {
        String profileId = getObfuscatedProfileId();
        return profileId != null && profileId.equals(obfuscatedProfileId);
    }

    public boolean matchesAccountId(@NonNull String accountId) {
        // This calls equals on the subclass value, so it throws NullPointerException if a subclass
        // returns a null account ID.
        return getObfuscatedAccountId().equals(accountId);
    }

    /**
     * Gets {@link JSONObject} of transaction information.
     *
     * @return the {@link JSONObject} of transaction information
     * @throws JSONException Thrown when a JSON-related problem occurs.
     */
    @CallSuper
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt omits null values, so a missing product type or account ID produces no key at all
        // rather than a JSON null.
        return new JSONObject()
                .putOpt("productType", getProductType())
                .putOpt("productId", productId)
                .putOpt("obfuscatedAccountId", getObfuscatedAccountId());
    }

    /**
     * Gets transaction information as pretty json format.
     *
     * @return the transaction information as pretty json format, or null if it cannot be converted
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            // Two spaces of indent per nesting level; on a JSONException the trace is printed and
            // null is returned.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gets transaction information as json format.
     *
     * @return the transaction information as json format, or null if it cannot be converted
     */
    @Nullable
    public String toJsonString() {
        try {
            // Same content as toPrettyJsonString but compact; it also returns null on a
            // JSONException.
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }
}
