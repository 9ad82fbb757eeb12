// The purchases that the store stand-ins issued (the stores are not rebuilt): a purchase is issued
// only when a test's own call let the store's next payment be paid; it carries the token that the
// store handed over and stays owned until it is consumed. The store stand-ins answer their owned
// purchases from this record, and the IAP console stand-ins check against it that a receipt the
// program sends is one that the store issued.
package store;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StorePurchases {
    /** A purchase that a store issued. */
    public static final class Purchase {
        public final String store;
        public final String productId;
        public final String token;
        public final long time = System.currentTimeMillis();
        /** What the app handed the store with the purchase, in the store's own form; returned with it. */
        public final String payload;
        public volatile boolean acknowledged;
        public volatile boolean consumed;

        Purchase(String store, String productId, String token, String payload) {
            this.store = store;
            this.productId = productId;
            this.token = token;
            this.payload = payload;
        }
    }

    /** A store's leave for its next purchase to be paid, which only a test's own call on the store gives. */
    public static final class NextPayment {
        private boolean paid;

        public synchronized void allow() {
            paid = true;
        }

        /**
         * The store's purchase of the product when the leave was given (it is used up), issued with a
         * new token; null when the user leaves the sheet without paying.
         */
        public synchronized Purchase take(String store, String productId, String payload) {
            boolean was = paid;
            paid = false;
            return was ? issue(store, productId, payload) : null;
        }
    }

    private static final List<Purchase> ISSUED = new ArrayList<>();

    private StorePurchases() {
    }

    /** Records the store's paid purchase of the product with a new token. */
    private static synchronized Purchase issue(String store, String productId, String payload) {
        Purchase purchase = new Purchase(store, productId, store.toLowerCase() + "-" + UUID.randomUUID(), payload);
        ISSUED.add(purchase);
        return purchase;
    }

    /** The store's purchases that are not consumed. */
    public static synchronized List<Purchase> owned(String store) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : ISSUED) {
            if (purchase.store.equals(store) && !purchase.consumed) {
                owned.add(purchase);
            }
        }
        return owned;
    }

    /** The store's purchase with the token, or null. */
    public static synchronized Purchase find(String store, String token) {
        for (Purchase purchase : ISSUED) {
            if (purchase.store.equals(store) && purchase.token.equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    /** Consumes the store's owned purchase of a consumable product with the token; false when it owns none. */
    public static synchronized boolean consume(String store, String token) {
        Purchase purchase = find(store, token);
        if (purchase == null || purchase.consumed || StoreProducts.get(purchase.productId).subscription) {
            return false;
        }
        purchase.consumed = true;
        return true;
    }

    /** The store's purchase of the product whose token the receipt carries, or null. */
    public static synchronized Purchase inReceipt(String store, String productId, String receipt) {
        for (Purchase purchase : ISSUED) {
            if (purchase.store.equals(store) && purchase.productId.equals(productId)
                    && receipt != null && receipt.contains(purchase.token)) {
                return purchase;
            }
        }
        return null;
    }
}
