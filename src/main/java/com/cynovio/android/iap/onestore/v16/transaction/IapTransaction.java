package com.cynovio.android.iap.onestore.v16.transaction;

import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NHN Cloud 원스토어 인앱결제의 거래 정보이다.
 * <p>
 * 새 인스턴스를 생성하려면 {@link #builder()}를 사용해야 한다.
 * <p>
 * The transaction for an NHN Cloud Onestore in-App billing purchase.
 * <p>
 * To create a new instance, use {@link #builder()}.
 */
public final class IapTransaction {

    private final String productId;
    private final String productType;
    private final String paymentSeq;

    /**
     * Package-private so that callers outside the package go through the builder, which rejects
     * null or empty fields.
     */
    IapTransaction(String productId, String productType, String paymentSeq) {
        this.productId = productId;
        this.productType = productType;
        this.paymentSeq = paymentSeq;
    }

    /**
     * {@link IapTransaction} 의 인스턴스를 생성하기 위한 빌더 객체를 생성한다.
     * <p>
     * Creates an {@link IapTransactionBuilder} object to create a {@link IapTransaction} instance.
     *
     * @return {@link IapTransactionBuilder} 객체<br>The builder object
     */
    public static IapTransactionBuilder builder() {
        return new IapTransactionBuilder();
    }

    /**
     * Get the payment sequence.
     */
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * Get the product ID.
     *
     * @return 상품 ID<br>The product ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Get the product type.
     *
     * @return 상품 타입<br>The product type
     */
    public String getProductType() {
        return productType;
    }

    /**
     * putOpt skips null values, so a null field leaves its key out of the JSON instead of writing
     * a JSON null.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt("productId", productId)
                .putOpt("productType", productType)
                .putOpt("paymentSeq", paymentSeq);
    }

    /**
     * Returns null if serialization fails, and callers must handle that. The output is indented by
     * two spaces.
     */
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if serialization fails. The output is a single line with no indentation.
     */
    public String toCompactJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // When pretty printing fails, this prints "IapTransaction: null" rather than throwing.
        return "IapTransaction: " + toPrettyJson();
    }

    /**
     * A setter may be called more than once, and the last value wins. Nothing is checked until
     * build().
     */
    public static class IapTransactionBuilder {

        private String productId;
        private String productType;
        private String paymentSeq;

        public IapTransactionBuilder setPaymentSeq(String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        public IapTransactionBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public IapTransactionBuilder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        private IapTransactionBuilder() {
        }

        /**
         * Builds the transaction.
         *
         * @return The transaction
         */
        public IapTransaction build() {
            // All three fields are required, and the first missing one throws in the order shown
            // here.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(paymentSeq, "Payment sequence cannot be null or empty.");
            return new IapTransaction(productId, productType, paymentSeq);
        }
    }
}
