package com.cynovio.android.iap.galaxy.client;

import com.cynovio.android.util.Validate;

/**
 * A purchase request to the Galaxy store: the product, and the payment ID that travels through the
 * store with the purchase (its pass-through parameter) and comes back on it.
 */
public class GalaxyPurchaseRequest {
    private final String productId;
    private final String paymentId;

    /**
     * Reached only through Builder.build, so both IDs are never null or empty.
     */
    private GalaxyPurchaseRequest(String productId, String paymentId) {
        this.productId = productId;
        this.paymentId = paymentId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * @return the payment ID, passed through the store
     */
    public String getPassThroughParam() {
        return paymentId;
    }

    /**
     * The setters check nothing; a missing or empty ID fails only at build. A builder can be built
     * again after more changes.
     */
    public static class Builder {
        private String productId;
        private String paymentId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPaymentId(String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public GalaxyPurchaseRequest build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(paymentId, "Payment ID cannot be null or empty.");
            return new GalaxyPurchaseRequest(productId, paymentId);
        }
    }
}
