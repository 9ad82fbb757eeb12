package com.cynovio.android.iap.galaxy.client;

import com.cynovio.android.util.Validate;

/**
 * {@link PurchaseKey} is a purchase key class of Galaxy IAP service.
 */
public class PurchaseKey {
    /**
     * Both fields are required non-empty by build(), so the getters never return null.
     */
    private final String productId;
    private final String developerPayload;

    /**
     * Returns the developer payload for the product.
     *
     * @return the developer payload
     */
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Returns a product ID assigned to an IAP product.
     *
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Constructor
     *
     * @param productId the product id
     * @param developerPayload the developer payload
     */
    private PurchaseKey(String productId, String developerPayload) {
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    /**
     * {@link PurchaseKey} create Builder.
     */
    public static class Builder {
        /**
         * Both values start as null, so build() throws unless both setters have been called with
         * non-empty strings.
         */
        private String productId;
        private String developerPayload;

        /**
         * Sets the developer payload for the product.
         *
         * @param developerPayload The developer payload to set
         * @return a Builder object.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Sets the product id of an IAP product.
         *
         * @param productId The product id to set
         * @return a Builder object.
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * create a {@link PurchaseKey}
         *
         * @return a {@link PurchaseKey} object
         */
        public PurchaseKey build() {
            // Product ID is checked first, so when both values are missing only the product ID
            // message is reported.
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            // An empty developer payload is rejected as well as a null one.
            Validate.notNullOrEmpty(developerPayload, "DeveloperPayload cannot be null or empty.");
            return new PurchaseKey(productId, developerPayload);
        }
    }
}
