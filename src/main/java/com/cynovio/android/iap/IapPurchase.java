package com.cynovio.android.iap;

import com.cynovio.android.util.Validate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase model.
 *
 * <p>You can create an instance using the {@link IapPurchase.Builder}.
 * <pre>
 * <code>
 *     IapPurchase purchase = IapPurchase.newBuilder()
 *                                          .setStoreCode(storeCode)
 *                                          .setPaymentId(paymentId)
 *                                          .setPaymentSequence(paymentSequence)
 *                                          .setProductId(productId)
 *                                          .setProductSeq(productSeq)
 *                                          .setProductType(productType)
 *                                          .setOriginalPaymentId(originalPaymentId)
 *                                          .setUserId(userId)
 *                                          .setPrice(price)
 *                                          .setPriceCurrencyCode(priceCurrencyCode)
 *                                          .setPurchaseType(purchaseType)
 *                                          .setPurchaseTime(purchaseTime)
 *                                          .setExpiryTime(expiryTime)
 *                                          .setAccessToken(accessToken)
 *                                          .build();
 * </code>
 * </pre>
 *
 */
public class IapPurchase {

    private static final String PRICE_KEY = "price";
    private static final String PRICE_CURRENCY_CODE_KEY = "priceCurrencyCode";
    private static final String ACCESS_TOKEN_KEY = "accessToken";
    private static final String PURCHASE_TYPE_KEY = "purchaseType";
    private static final String PURCHASE_TIME_KEY = "purchaseTime";
    private static final String EXPIRY_TIME_KEY = "expiryTime";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";
    private static final String STORE_CODE_KEY = "storeCode";
    private static final String PAYMENT_ID_KEY = "paymentId";
    private static final String PAYMENT_SEQUENCE_KEY = "paymentSequence";
    private static final String ORIGINAL_PAYMENT_ID_KEY = "originalPaymentId";
    private static final String LINKED_PAYMENT_ID_KEY = "linkedPaymentId";
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String PRODUCT_SEQ_KEY = "productSeq";
    private static final String PRODUCT_TYPE_KEY = "productType";
    private static final String USER_ID_KEY = "userId";

    private final String storeCode;
    private final String paymentId;
    private final String paymentSequence;
    private final String originalPaymentId;
    private final String linkedPaymentId;
    private final String productId;
    private final String productSeq;
    private final String productType;
    private final String userId;
    private final Float price;
    private final String priceCurrencyCode;
    private final String accessToken;
    private final String purchaseType;
    private final Long purchaseTime;
    private final Long expiryTime;
    private final String developerPayload;
    private final Map<String, String> extras;

    /**
     * Creates a new {@link Builder}.
     *
     * @return The new {@link Builder}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Receives an access token.
     *
     * @return An access token.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Receives a payload for the transaction.
     *
     * @return A payload for the transaction.
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Receives a scheduled date and time on which the effect of the purchase is expired.
     *
     * @return A scheduled date and time on which the effect of the purchase is expired in Unix timestamp format (in millisecond).
     */
    public long getExpiryTime() {
        // A missing expiry time reads as 0 rather than null, so callers cannot tell "not set" from
        // the epoch; check for 0 when the expiry was never set.
        return expiryTime != null ? expiryTime : 0;
    }

    /**
     * Receives an extra data.
     *
     * @param key The key of the extra data to receive.
     * @return extra data.
     */
    public String getExtra(String key) {
        // Returns null both when no extras were set and when the key is absent; the map is the one
        // handed to the builder, so later changes to it show through here.
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }
        return null;
    }

    /**
     * Receives a payment ID for the partial payment cancellation.
     *
     * @return A payment ID for the partial payment cancellation.
     */
    public String getLinkedPaymentId() {
        return linkedPaymentId;
    }

    /**
     * Receives a payment ID for the next in sequence of the subscription line.
     *
     * @return A payment ID for the next in sequence of the subscription line.
     */
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    /**
     * Receives a payment ID for the transaction.
     *
     * @return A payment ID for the transaction.
     */
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * Receives a payment sequence.
     *
     * @return A payment sequence.
     */
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * Receives the product price.
     *
     * @return The product price.
     */
    public float getPrice() {
        // The builder never defaults price, but the constructor rejects a null price, so unboxing
        // here never sees null on a built instance.
        return price;
    }

    /**
     * Receives the product price currency code.
     *
     * @return The product price currency code.
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * Receives a product ID with which the purchase is connected.
     *
     * @return A product ID with which the purchase is connected.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Receives a product sequence.
     *
     * @return A product sequence.
     */
    public String getProductSeq() {
        return productSeq;
    }

    /**
     * Receives a product type.
     *
     * @return A product type.
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Receives a date and time on which the purchase is made.
     *
     * @return A date and time on which the purchase is made in Unix timestamp format (in millisecond).
     */
    public long getPurchaseTime() {
        // A missing purchase time reads as 0, the same convention as getExpiryTime.
        return purchaseTime != null ? purchaseTime : 0;
    }

    /**
     * Receives a type on which the purchase is made.
     *
     * @return A type on which the purchase is made.
     */
    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * Receives a store code.
     *
     * @return A store code.
     */
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Receives a user ID of the player.
     *
     * @return A user ID of the player.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * putOpt skips null values, so unset optional fields are left out of the JSON instead of
     * written as null. Extras are never serialized, so they do not survive a JSON round trip.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(STORE_CODE_KEY, storeCode)
                .putOpt(PAYMENT_ID_KEY, paymentId)
                .putOpt(PAYMENT_SEQUENCE_KEY, paymentSequence)
                .putOpt(ORIGINAL_PAYMENT_ID_KEY, originalPaymentId)
                .putOpt(LINKED_PAYMENT_ID_KEY, linkedPaymentId)
                .putOpt(PRODUCT_ID_KEY, productId)
                .putOpt(PRODUCT_SEQ_KEY, productSeq)
                .putOpt(PRODUCT_TYPE_KEY, productType)
                .putOpt(USER_ID_KEY, userId)
                .putOpt(PRICE_KEY, price)
                .putOpt(PRICE_CURRENCY_CODE_KEY, priceCurrencyCode)
                .putOpt(ACCESS_TOKEN_KEY, accessToken)
                .putOpt(PURCHASE_TYPE_KEY, purchaseType)
                .putOpt(PURCHASE_TIME_KEY, purchaseTime)
                .putOpt(EXPIRY_TIME_KEY, expiryTime)
                .putOpt(DEVELOPER_PAYLOAD_KEY, developerPayload);
    }

    public String toJsonPrettyString() {
        try {
            // Indents nested levels by two spaces.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // Serialization failure is swallowed and turned into a null return, so toString can
            // end with "null".
            e.printStackTrace();
            return null;
        }
    }

    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints the pretty JSON, which includes the access token.
        return "IapPurchase: " +
                toJsonPrettyString();
    }

    /**
     * Validation runs before any field is assigned, so a failed check leaves no partly built
     * instance. Store code, payment sequence, product ID, product sequence, product type, user ID,
     * currency code and access token must be non-empty, and price must be set. Payment ID, the
     * linked and original payment IDs, purchase type, times, payload and extras may stay null.
     */
    private IapPurchase(final Builder builder) {
        Validate.notNullOrEmpty(builder.storeCode,
                "Store code cannot be null.");
        Validate.notNullOrEmpty(builder.paymentSequence,
                "Payment sequence cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productId,
                "Product ID cannot be null or empty.");
        Validate.notNullOrEmpty(builder.productSeq,
                "Product sequence cannot be null.");
        Validate.notNullOrEmpty(builder.productType,
                "Product type cannot be null or empty.");
        Validate.notNullOrEmpty(builder.userId,
                "User ID cannot be null or empty.");
        Validate.notNull(builder.price,
                "Price cannot be null.");
        Validate.notNullOrEmpty(builder.priceCurrencyCode,
                "Price currency code cannot be null.");
        Validate.notNullOrEmpty(builder.accessToken,
                "Access token cannot be null.");

        this.storeCode = builder.storeCode;
        this.paymentId = builder.paymentId;
        this.originalPaymentId = builder.originalPaymentId;
        this.linkedPaymentId = builder.linkedPaymentId;
        this.paymentSequence = builder.paymentSequence;
        this.productId = builder.productId;
        this.productSeq = builder.productSeq;
        this.productType = builder.productType;
        this.userId = builder.userId;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.accessToken = builder.accessToken;
        this.purchaseType = builder.purchaseType;
        this.purchaseTime = builder.purchaseTime;
        this.expiryTime = builder.expiryTime;
        this.developerPayload = builder.developerPayload;
        // The extras map is stored by reference, not copied, so later changes by the caller after
        // build() remain visible through getExtra.
        this.extras = builder.extras;
    }

    /**
     * Provides functions for creating an {@link IapPurchase} instance.
     *
     */
    public static class Builder {

        private String storeCode;
        private String paymentId;
        private String paymentSequence;
        private String originalPaymentId;
        private String linkedPaymentId;
        private String productId;
        private String productSeq;
        private String productType;
        private String userId;
        /**
         * Boxed types let the constructor tell an unset price or time from an explicit zero.
         */
        private Float price;
        private String priceCurrencyCode;
        private String accessToken;
        private String purchaseType;
        private Long purchaseTime;
        private Long expiryTime;
        private String developerPayload;
        private Map<String, String> extras;

        private Builder() {
        }

        /**
         * Creates an {@link IapPurchase} instance.
         *
         * @return An {@link IapPurchase} instance.
         */
        public IapPurchase build() {
            // Every build() call validates again and returns a new instance that shares the
            // builder's extras map.
            return new IapPurchase(this);
        }

        /**
         * Sets an access token.
         *
         * @param accessToken An access token.
         * @return This object for method chaining.
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Sets a payload for the transaction.
         *
         * @param developerPayload A payload for the transaction.
         * @return This object for method chaining.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Sets a scheduled date and time on which the effect of the purchase is expired.
         *
         * @param expiryTime A scheduled date and time on which the effect of the purchase is expired in Unix timestamp format (in millisecond).
         * @return This object for method chaining.
         */
        public Builder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        /**
         * Sets an extra data.
         *
         * @param extras A extra data.
         * @return This object for method chaining.
         */
        public Builder setExtras(Map<String, String> extras) {
            // Keeps the caller's map as is; it is not copied.
            this.extras = extras;
            return this;
        }

        /**
         * Sets a payment ID for the partial payment cancellation.
         *
         * @param linkedPaymentId A payment ID for the partial payment cancellation.
         * @return This object for method chaining.
         */
        public Builder setLinkedPaymentId(String linkedPaymentId) {
            this.linkedPaymentId = linkedPaymentId;
            return this;
        }

        /**
         * Sets a payment ID for the next in sequence of the subscription line.
         *
         * @param originalPaymentId A payment ID for the next in sequence of the subscription line.
         * @return This object for method chaining.
         */
        public Builder setOriginalPaymentId(String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        /**
         * Sets a payment ID for the transaction.
         *
         * @param paymentId A payment ID for the transaction.
         * @return This object for method chaining.
         */
        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * Sets a payment sequence.
         *
         * @param paymentSequence A payment sequence.
         * @return This object for method chaining.
         */
        public Builder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * Sets a product price.
         *
         * @param price A product price.
         * @return This object for method chaining.
         */
        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * Sets a product price currency code.
         *
         * @param priceCurrencyCode A product price currency code.
         * @return This object for method chaining.
         */
        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Sets a product ID for the product you request.
         *
         * @param productId A product ID for the product.
         * @return This object for method chaining.
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets a product sequence.
         *
         * @param productSeq A product sequence.
         * @return This object for method chaining.
         */
        public Builder setProductSeq(String productSeq) {
            this.productSeq = productSeq;
            return this;
        }

        /**
         * Sets a product type.
         *
         * @param productType A product type.
         * @return This object for method chaining.
         */
        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Sets a purchase time.
         *
         * @param purchaseTime A date and time on which the purchase is made in Unix timestamp format (in millisecond).
         * @return This object for method chaining.
         */
        public Builder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        /**
         * Sets a purchase type.
         *
         * @param purchaseType A purchase type.
         * @return This object for method chaining.
         */
        public Builder setPurchaseType(String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * Sets a store code for the store that processes the purchase.
         *
         * @param storeCode A store code.
         * @return This object for method chaining.
         */
        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * Sets a user ID for the user you request.
         *
         * @param userId A user ID for user.
         * @return This object for method chaining.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
