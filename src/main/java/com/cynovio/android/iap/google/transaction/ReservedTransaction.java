package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reserved product purchase information acquired through the reservation purchase request.
 */
public class ReservedTransaction extends Transaction {

    /**
     * The purchase supplies the token, payment sequence and product type; this class never copies
     * those values.
     */
    private final IapProfile purchase;
    private final String accountId;

    /**
     * Gets obfuscated account ID.
     *
     * @return the obfuscated account ID
     */
    @Override
    public String getObfuscatedAccountId() {
        return accountId;
    }

    /**
     * Gets purchase token.
     *
     * @return the purchase token
     */
    @Override
    public String getObfuscatedProfileId() {
        return getPurchaseToken();
    }

    public String getPurchaseToken() {
        return purchase.getEncoded();
    }

    /**
     * Gets payment sequence.
     *
     * @return the payment sequence
     */
    public String getPaymentSequence() {
        return purchase.getPaymentSequence();
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    @Override
    public String getProductType() {
        return purchase.getProductType();
    }

    /**
     * Gets {@link JSONObject} of transaction information, including the payment sequence.
     *
     * @return the {@link JSONObject} of transaction information
     * @throws JSONException Thrown when a JSON-related problem occurs.
     */
    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips a null value, so the "paymentSeq" key is left out when the purchase has no
        // payment sequence.
        return super.toJsonObject().putOpt("paymentSeq", purchase.getPaymentSequence());
    }

    /**
     * Gets purchase object.
     *
     * @return the purchase object
     */
    public IapProfile getPurchase() {
        return purchase;
    }

    /**
     * Returns whether this object matches the provided purchase token.
     *
     * @param purchaseToken the purchase token to check for a match
     * @return true if this object matches the provided purchase token, false otherwise
     */
    public boolean matchesPurchaseToken(@NonNull String purchaseToken) {
        return purchase.matchesEncoded(purchaseToken);
    }

    /**
     * @return the representing string
     */
    @NonNull
    @Override
    public String toString() {
        // toPrettyJsonString can return null, and then this string ends in "null".
        return "IapReservedTransaction: " + toPrettyJsonString();
    }

    //region New Builder
    private ReservedTransaction(@NonNull IapProfile purchase, @NonNull String productId, @NonNull String accountId) {
        // build() has already rejected a null or empty product ID and account ID, so the non-null
        // contract of getProductId holds.
        super(productId);
        this.purchase = purchase;
        this.accountId = accountId;
    }

    /**
     * Package-private so that instances are created through Transactions.reserved.
     */
    static Builder newBuilder(@NonNull IapProfile purchase) {
        return new Builder(purchase);
    }

    /**
     * Reserved product transaction information builder.
     */
    public static class Builder {
        private final IapProfile purchase;
        private String productId;
        private String accountId;

        private Builder(@NonNull IapProfile purchase) {
            this.purchase = purchase;
        }

        /**
         * Sets product id.
         *
         * @param value the product id
         * @return this builder object to allow for chaining of calls to builder methods
         */
        @NonNull
        public Builder setProductId(@Nullable String value) {
            this.productId = value;
            return this;
        }

        /**
         * Sets account id.
         *
         * @param value the account id
         * @return this builder object to allow for chaining of calls to builder methods
         */
        @NonNull
        public Builder setAccountId(@Nullable String value) {
            this.accountId = value;
            return this;
        }

        /**
         * Returns a newly created {@link ReservedTransaction}.
         *
         * @return the new {@link ReservedTransaction}
         */
        @NonNull
        public ReservedTransaction build() {
            // Both checks run before construction, so a ReservedTransaction never holds a null or
            // empty account ID, and matchesAccountId cannot throw on it.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(accountId, "Obfuscated account ID cannot be null or empty.");
            // The purchase itself is not checked here; it is only stored as given to newBuilder.
            return new ReservedTransaction(purchase, productId, accountId);
        }
    }
    //endregion
}
