package com.cynovio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;
import com.cynovio.android.util.Validate;
import com.skplanet.dodo.pdu.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IAP client interface.
 */
public interface OneStoreIapClient extends IapClient {

    /**
     * Interface definition for a callback to be invoked when a purchase flow finishes.
     *
     */
    interface PurchasesUpdatedListener {

        /**
         * Callback to be invoked when a purchase flow finishes.
         *
         * @param result             The {@link IapResult} representing the result of the purchase flow.
         * @param updatedPurchase    A list of purchases, or null if the purchase flow did not return any.
         */
        void onPurchasesUpdated2(IapResult result, List<UpdatedPurchase> updatedPurchase);
    }

    /**
     * Obtains the billing version on the device.
     *
     * @return The API version of OneStore in-app billing service.
     */
    String getBillingVersion();

    /**
     * Retrieves all product details for this type from OneStore server.
     *
     * @param productType    The product type.
     * @param productIdList  The list of products to retrieve.
     * @return The product list.
     * @throws IapException Thrown on an unexpected error during the query.
     */
    List<Response.Product> queryProductsByType(String productType, List<String> productIdList) throws IapException;

    /**
     * Retrieves all product details for a single type from OneStore server.
     *
     * @param productType The product type.
     * @param productId   The products one wants to retrieve.
     * @return The product.
     * @throws IapException Thrown on an unexpected error during the query.
     */
    Response.Product queryProduct(String productType, String productId) throws IapException;

    /**
     * Initiate the UI flow for an IAP.
     *
     * @param activity    An activity reference from which the billing flow will be launched.
     * @param reservation The purchase reservation.
     */
    void launchPurchaseFlow(Activity activity, IapReservation reservation);

    /**
     * Consumes a given in-app product. Consuming can only be done on an item
     * that's owned, and as a result of consumption, the user will no longer own it.
     * <p>
     * This should be called on a background thread.
     *
     * @param purchase An item that's owned, and the caller can specify the purchase data to consume.
     * @throws IapException Thrown on an unexpected error.
     */
    void consume(Purchase2 purchase) throws IapException;

    /**
     * Verifies the receipt of a given purchase.
     * <p>
     * This should be called on a background thread.
     *
     * @param purchase The purchase whose transaction ID and receipt are verified.
     * @throws IapException Thrown on an unexpected error.
     */
    void verifyPurchase2(Purchase2 purchase) throws IapException;

    /**
     * Retrieves product details for the given products from OneStore server.
     * <p>
     * This should be called on a background thread.
     *
     * @param productIdList  The list of products to retrieve.
     * @return The product list.
     * @throws IapException Thrown on an unexpected error.
     */
    List<Response.Product> queryProductDetails(List<String> productIdList) throws IapException;

    /**
     * Queries the repository for the saved purchases of the given type.
     *
     * @param productType    The product type.
     * @return A list of purchases.
     */
    List<UpdatedPurchase> getPendingPurchases(String productType);

    /**
     * Saves the serialized purchase result in the repository.
     *
     * @param productType     The product type.
     * @param purchase        The purchase to be saved.
     * @param transaction     The purchase transaction.
     * @return True if successful, false otherwise.
     */
    boolean savePurchase(String productType, Purchase2 purchase, IapTransaction transaction);

    /**
     * Clears the saved purchases of the given product from the repository.
     *
     * @param productId    The product id.
     */
    void clearPurchases(String productId);

    /**
     * Represents an in-app transaction bought by a user.
     * <p>
     * It contains the product ID, the transaction ID, the receipt and the purchase data.
     */
    final class Purchase2 {
        /**
         * Product ID, transaction ID and receipt are required by the builder; purchase data may be
         * null.
         */
        private final String productId;
        private final String txId;
        private final String receipt;
        private final JSONObject purchaseData;

        /**
         * The builder class of {@link Purchase2}.
         */
        public static class Builder {
            private String productId;

            private String txId;

            private String receipt;

            private JSONObject purchaseData;

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setReceipt(String receipt) {
                this.receipt = receipt;
                return this;
            }

            public Builder setTxId(String txId) {
                this.txId = txId;
                return this;
            }

            public Builder setPurchaseData(JSONObject purchaseData) {
                this.purchaseData = purchaseData;
                return this;
            }

            public Purchase2 build() {
                // An empty string is rejected the same as null, so a purchase always carries a
                // usable transaction ID and receipt for verification.
                Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
                Validate.notNullOrEmpty(txId, "TX ID cannot be null or empty.");
                Validate.notNullOrEmpty(receipt, "Receipt ID cannot be null or empty.");

                // The purchase data JSON object is stored by reference, so later changes to it
                // show through this purchase.
                return new Purchase2(productId, txId, receipt, purchaseData);
            }
        }

        /**
         * Creates a new {@link Builder} instance of {@link Purchase2}.
         *
         * @return The new builder.
         */
        public static Builder builder() {
            return new Builder();
        }

        private Purchase2(String productId, String txId, String receipt, JSONObject purchaseData) {
            this.productId = productId;
            this.txId = txId;
            this.receipt = receipt;
            this.purchaseData = purchaseData;
        }

        public String getProductId() {
            return productId;
        }

        public JSONObject getPurchaseData() {
            return purchaseData;
        }

        public String getReceipt() {
            return receipt;
        }

        public String getTxId() {
            return txId;
        }

        /**
         * @return The JSON object of this purchase.
         * @throws JSONException Thrown on conversion to JSON object fails.
         */
        JSONObject toJsonObject() throws JSONException {
            // putOpt skips null values, so a purchase without purchase data has no PurchaseData
            // key.
            return new JSONObject()
                    .putOpt("ProductId", productId)
                    .putOpt("TxId", txId)
                    .putOpt("Receipt", receipt)
                    .putOpt("PurchaseData", purchaseData);
        }

        /**
         * @return The pretty-printed JSON representation of this purchase.
         */
        String toPrettyJson() {
            try {
                // Indents nested JSON by two spaces per level.
                return toJsonObject().toString(2);

            } catch (JSONException e) {
                e.printStackTrace();
                // Returns null when serialization fails, so toString() then prints "Purchase:
                // null".
                return null;
            }
        }

        /**
         * @return The JSON representation of this purchase.
         */
        String toJson() {
            try {
                return toJsonObject().toString();

            } catch (JSONException e) {
                e.printStackTrace();
                // Callers must handle a null result when serialization fails.
                return null;
            }
        }

        @Override
        public String toString() {
            return "Purchase: " + toPrettyJson();
        }
    }

    /**
     * Represents a purchase together with its purchase transaction, if any.
     */
    final class UpdatedPurchase {
        /**
         * The purchase is required; the transaction is null when the purchase matched no purchase
         * flow started here.
         */
        private final Purchase2 purchase;
        private final IapTransaction transaction;

        public static class Builder {
            private IapTransaction transaction;
            private Purchase2 purchase;

            public Builder setPurchase(Purchase2 purchase) {
                this.purchase = purchase;
                return this;
            }

            public Builder setTransaction(IapTransaction transaction) {
                this.transaction = transaction;
                return this;
            }

            public UpdatedPurchase build() {
                // Only the purchase is checked; a missing transaction is allowed.
                Validate.notNull(purchase, "Purchase cannot be null or empty.");
                return new UpdatedPurchase(purchase, transaction);
            }
        }

        public static Builder builder() {
            return new Builder();
        }

        private UpdatedPurchase(Purchase2 purchase, IapTransaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        public Purchase2 getPurchase() {
            return purchase;
        }

        public IapTransaction getTransaction() {
            return transaction;
        }

        /**
         * @return The JSON object of this purchase.
         * @throws JSONException Thrown on conversion to JSON object fails.
         */
        JSONObject toJsonObject() throws JSONException {
            // Both values are passed to putOpt as objects, so a null transaction leaves out the
            // Transaction key.
            return new JSONObject()
                    .putOpt("Transaction", transaction)
                    .putOpt("Purchase", purchase);
        }

        /**
         * @return The pretty-printed JSON representation of this purchase.
         */
        String toPrettyJson() {
            try {
                return toJsonObject().toString(2);

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * @return The JSON representation of this purchase.
         */
        String toJson() {
            try {
                return toJsonObject().toString();

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String toString() {
            return "UpdatedPurchase: " + toPrettyJson();
        }
    }

    /**
     * The helper class to build {@link OneStoreIapClient}.
     */
    final class ClientBuilder {
        /**
         * Unlike the service builder, this builder has no default zone; build() fails unless one
         * is set.
         */
        private final Context context;

        private ServiceZone serviceZone;
        private String appKey;
        private String appId;
        private PurchasesUpdatedListener purchasesUpdatedListener;

        ClientBuilder(Context context) {
            this.context = context;
        }

        ClientBuilder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        ClientBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        ClientBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        ClientBuilder setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        OneStoreIapClient build() {
            // Every field is required; the first missing value stops the build with its own
            // message.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            Validate.notNullOrEmpty(appId, "App ID cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null or empty.");

            // Argument order differs from the setter order: app key, zone, app ID, listener.
            return new OneStoreIapClientImpl(context, appKey, serviceZone, appId, purchasesUpdatedListener);
        }
    }
}
