// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

import java.util.List;

/** What the user chose when picking the developer's billing; the stand-in never offers it. */
public final class DeveloperProvidedBillingDetails {
    private final String linkUri;
    private final String originalExternalTransactionId;
    private final List<Product> products;

    DeveloperProvidedBillingDetails(String linkUri, String originalExternalTransactionId, List<Product> products) {
        this.linkUri = linkUri;
        this.originalExternalTransactionId = originalExternalTransactionId;
        this.products = products;
    }

    public String getLinkUri() {
        return linkUri;
    }

    public String getOriginalExternalTransactionId() {
        return originalExternalTransactionId;
    }

    public List<Product> getProducts() {
        return products;
    }

    public static final class Product {
        private final String id;
        private final String offerToken;
        private final String type;

        Product(String id, String offerToken, String type) {
            this.id = id;
            this.offerToken = offerToken;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public String getType() {
            return type;
        }
    }
}
