package com.cynovio.android.iap.google.transaction;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.util.Validate;

import lombok.Getter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unreserved product purchase information.
 * <pre>{@code
 * final UnreservedTransaction transaction = Transactions.unreserved(purchaseDetails)
 *         .setProductId(productId)
 *         .setProductType(productType)
 *         .setPriceAmountMicros(priceAmountMicros)
 *         .setPriceCurrencyCode(priceCurrencyCode)
 *         .build();
 * }</pre>
 */
public class UnreservedTransaction extends Transaction {

    private final IapAccount purchaseDetails;
    private final String productType;
    /**
     * Lombok generates getPriceAmountMicros and getPriceCurrencyCode for these two fields.
     */
    @Getter
    private final long priceAmountMicros;
    @Getter
    private final String priceCurrencyCode;

    /**
     * Gets user ID.
     *
     * @return the user ID
     */
    public String getUserId() {
        return purchaseDetails.getAccountId();
    }

    /**
     * Returns whether this object matches the provided user ID.
     *
     * @param userId user ID to check for match
     * @return true if this object contains the provided user ID, false otherwise
     */
    boolean matchesUserId(@NonNull String userId) {
        // Package-private, so only this package can match on user ID.
        return purchaseDetails.equalsAccountId(userId);
    }

    /**
     * Gets product type.
     *
     * @return the product type
     */
    @Override
    public String getProductType() {
        return productType;
    }

    /**
     * Gets obfuscated account ID.
     *
     * @return the obfuscated account ID
     */
    @NonNull
    @Override
    public String getObfuscatedAccountId() {
        // Declared @NonNull, but the value is whatever the purchase details return, and build()
        // never checks it.
        return purchaseDetails.getObfuscatedAccountId();
    }

    /**
     * Gets {@link JSONObject} of transaction information.
     *
     * @return the {@link JSONObject} of transaction information
     * @throws JSONException Thrown when a JSON-related problem occurs.
     */
    @CallSuper
    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        // priceAmountMicros is a primitive, so it is always written, even as 0 when the builder
        // never set it.
        return super.toJsonObject()
                .putOpt("userId", purchaseDetails.getAccountId())
                .putOpt("priceAmountMicros", priceAmountMicros)
                .putOpt("priceCurrencyCode", priceCurrencyCode);
    }

    /**
     * @return the representing string
     */
    @NonNull
    @Override
    public String toString() {
        return "IapUnreservedTransaction: " + toPrettyJsonString();
    }

    //region New Builder
    private UnreservedTransaction(@NonNull IapAccount purchaseDetails,
            @NonNull String productType,
            @NonNull String productId,
            long priceAmountMicros,
            @NonNull String priceCurrencyCode) {
        // productType, productId and priceCurrencyCode arrive already checked as non-empty by
        // build().
        super(productId);
        this.purchaseDetails = purchaseDetails;
        this.productType = productType;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    static Builder newBuilder(@NonNull IapAccount purchaseDetails) {
        return new Builder(purchaseDetails);
    }

    /**
     * Unreserved product transaction information builder.
     */
    public static class Builder {
        private final IapAccount purchaseDetails;
        private String productType;
        private String productId;
        /**
         * This defaults to 0 if setPriceAmountMicros is never called; build() does not reject that
         * value.
         */
        private long priceAmountMicros;
        private String priceCurrencyCode;

        private Builder(@NonNull IapAccount purchaseDetails) {
            this.purchaseDetails = purchaseDetails;
        }

        /**
         * Sets product type.
         *
         * @param value the product type
         * @return this builder object to allow for chaining of calls to builder methods
         */
        @NonNull
        public Builder setProductType(@Nullable String value) {
            this.productType = value;
            return this;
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
         * Sets price micros.
         *
         * @param value the price micros
         * @return this builder object to allow for chaining of calls to builder methods
         */
        @NonNull
        public Builder setPriceAmountMicros(long value) {
            this.priceAmountMicros = value;
            return this;
        }

        /**
         * Sets price currency code.
         *
         * @param value the price currency code. See ISO 4217
         * @return this builder object to allow for chaining of calls to builder methods
         */
        @NonNull
        public Builder setPriceCurrencyCode(@Nullable String value) {
            this.priceCurrencyCode = value;
            return this;
        }

        /**
         * Returns a newly created {@link UnreservedTransaction}.
         *
         * @return the new {@link UnreservedTransaction}
         */
        @NonNull
        public UnreservedTransaction build() {
            // Only the three string fields are checked; a price of zero or less passes.
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            return new UnreservedTransaction(purchaseDetails, productType, productId, priceAmountMicros, priceCurrencyCode);
        }
    }
    //endregion
}
