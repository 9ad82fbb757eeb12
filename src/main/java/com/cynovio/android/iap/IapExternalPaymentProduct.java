package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents in-app purchase external payment product information.
 * <p>
 * 외부 결제에서 결제된 상품의 정보 클래스
 */
public class IapExternalPaymentProduct {

    /**
     * Key for product id field.
     */
    private static final String KEY_PRODUCT_ID = "productId";

    /**
     * Key for offer token field.
     */
    private static final String KEY_OFFER_TOKEN = "offerToken";

    /**
     * Key for type field.
     */
    private static final String KEY_TYPE = "type";

    /**
     * [Required] 상품 아이디
     */
    private final String productId;

    /**
     * [Optional] 구독 상품의 경우 구독 상품의 옵션에 관한 offer 토큰<br>
     */
    private final String offerToken;

    /**
     * [Required] 상품의 구분을 INAPP, SUBS 로 구분
     */
    private final String type;

    /**
     * Create a new in-app external payment product instance.
     *
     * @param productId  the product id
     * @param offerToken the offer token
     * @param type       the type
     */
    IapExternalPaymentProduct(String productId, String offerToken, String type) {
        // The constructor is package-private and does no validation. Public callers must go
        // through Builder.build(), which checks the product ID and type.
        this.productId = productId;
        this.offerToken = offerToken;
        this.type = type;
    }

    /**
     * Builds in-app external payment product.
     *
     * @return the {@link IapExternalPaymentProduct.Builder} instance
     */
    @NonNull
    public static IapExternalPaymentProduct.Builder newBuilder() {
        return new IapExternalPaymentProduct.Builder();
    }

    /**
     * Gets offer token.
     *
     * @return offer token
     */
    @Nullable
    public String getOfferToken() {
        return offerToken;
    }

    /**
     * Gets product id.
     *
     * @return product id
     */
    @Nullable
    public String getProductId() {
        // This is marked nullable, but instances made by the builder always have a non-empty
        // product ID.
        return productId;
    }

    /**
     * Gets type.
     *
     * @return type
     */
    @Nullable
    public String getType() {
        return type;
    }

    /**
     * Convert the external payment product to {@code JSONObject}.
     *
     * @return the external payment product in {@code JSONObject} format.
     * @throws JSONException if there is an error when external payment product convert to json string.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // The offer token is left out when it is null, as for in-app products. The product ID and
        // type are always present for built instances.
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_OFFER_TOKEN, offerToken)
                .putOpt(KEY_TYPE, type);
    }

    /**
     * Convert the external payment product to pretty {@link String}.
     *
     * @return the external payment product in {@link String} format.
     */
    @Nullable
    public String toJsonPrettyString() {
        try {
            // Serialization errors are printed and swallowed, and the method returns null.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Convert the external payment product to {@link String}.
     *
     * @return the external payment product in {@link String} format.
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapExternalPaymentProduct: " + toJsonPrettyString();
    }

    /**
     * Builder class of {@link IapExternalPaymentProduct}.
     */
    public static class Builder {

        /**
         * [Required] Sku key for product.
         */
        private String productId;

        /**
         * [Optional] A token that identifies a subscription offer.
         */
        private String offerToken;

        /**
         * [Required] ProductType (Subscription or INAPP)
         */
        private String type;

        private Builder() {
        }

        /**
         * Creates and returns {@link IapExternalPaymentProduct} instance by registered values.
         *
         * @return the {@link IapExternalPaymentProduct} instance
         */
        @NonNull
        public IapExternalPaymentProduct build() {
            // The product ID and type must be non-empty. The offer token stays optional, and its
            // value is never checked against the type.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(type, "Type cannot be null or empty.");

            return new IapExternalPaymentProduct(productId, offerToken, type);
        }

        /**
         * 구독 상품의 경우 구독 상품의 옵션에 관한 offer 토큰
         *
         * @param offerToken offer token
         * @return the {@link IapExternalPaymentProduct.Builder} instance
         */
        @NonNull
        public IapExternalPaymentProduct.Builder setOfferToken(@Nullable String offerToken) {
            // Null is accepted, and the field is then left out of the JSON.
            this.offerToken = offerToken;
            return this;
        }

        /**
         * 상품의 아이디
         *
         * @param productId product id
         * @return the {@link IapExternalPaymentProduct.Builder} instance
         */
        @NonNull
        public IapExternalPaymentProduct.Builder setProductId(@Nullable String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 상품의 구분을 INAPP, SUBS 로 구분
         *
         * @param type type
         * @return the {@link IapExternalPaymentProduct.Builder} instance
         */
        @NonNull
        public IapExternalPaymentProduct.Builder setType(@Nullable String type) {
            // The value is stored as given. Nothing here limits it to INAPP or SUBS.
            this.type = type;
            return this;
        }

    }

}
