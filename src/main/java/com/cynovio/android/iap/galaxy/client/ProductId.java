/*
 * Wraps a product ID string that the builder checks is neither null nor empty. The private
 * constructor forces creation through Builder, so every instance holds a non-empty ID.
 */
package com.cynovio.android.iap.galaxy.client;

import com.cynovio.android.util.Validate;

public class ProductId {
    private final String productId;

    public String getProductId() {
        return productId;
    }

    private ProductId(String productId) {
        this.productId = productId;
    }

    public static class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public ProductId build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            return new ProductId(productId);
        }
    }
}
