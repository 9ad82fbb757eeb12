/*
 * Declares the Google Play billing client used by the IAP layer: product-detail lookups, the
 * purchase flow, acknowledging and consuming purchases, purchase queries, server-side verification
 * and external-payment checks. Purchase results come back asynchronously through
 * PurchasesUpdatedListener as UpdatedPurchase entries, each pairing a store Purchase with its
 * Transaction. Instances come only from the package-private Builder, whose build() checks the app
 * key, service zone and updates listener before creating a GoogleIapClientImpl.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.Predicate;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExternalPaymentBillingDetails;
import com.cynovio.android.iap.IapExternalPaymentReportingDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.util.Validate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface GoogleIapClient extends IapClient {

    /**
     * This is the one listener that build() requires, so every client has somewhere to deliver
     * purchase results.
     */
    interface PurchasesUpdatedListener {

        void onPurchasesUpdated(IapResult result, List<UpdatedPurchase> purchases);
    }

    interface ExternalPaymentBillingListener {
        void onExternalPaymentBillingDetails(IapExternalPaymentBillingDetails billingDetails);
    }

    interface ExternalPaymentAvailabilityListener {
        void onExternalPaymentAvailabilityResponse(IapResult result);
    }

    interface ExternalPaymentDetailsListener {
        void onExternalPaymentDetailsResponse(IapResult result, IapExternalPaymentReportingDetails externalPaymentDetails);
    }

    String getAppKey();

    /**
     * Looks up a single product by type and ID; failures surface as IapException rather than as a
     * null return value.
     */
    ProductDetails queryProductDetails(String productType, String productId) throws IapException;

    List<ProductDetails> queryProductDetailsList(String productType, List<String> productIds) throws IapException;

    /**
     * The external payment link and its launch mode are forwarded to the implementation as
     * given, with no validation at this level.
     */
    void launchPurchaseFlow(Activity activity, ProductDetails productDetails, Transaction transaction, String externalPaymentLink, int externalPaymentReplaceMode);

    void acknowledgePurchase(Purchase purchase) throws IapException;

    void consumePurchase(Purchase purchase) throws IapException;

    List<Purchase> queryPurchases(String productType) throws IapException;

    List<Purchase> queryFilteredPurchases(final String purchaseType, final Predicate<Purchase> predicate) throws IapException;

    /**
     * Verifies a purchase that was reserved before the store took it.
     */
    IapPurchase verifyReservedPurchase(Purchase purchase, String productId, String paymentSequence) throws IapException;

    /**
     * Verifies a purchase made without a reservation, at the price the store asked.
     */
    IapPurchase verifyUnreservedPurchase(Purchase purchase, String productId, float price, String priceCurrencyCode, String userId) throws IapException;

    void checkExternalPaymentAvailability(ExternalPaymentAvailabilityListener listener);

    void queryExternalPaymentReportingDetails(ExternalPaymentDetailsListener listener);

    void resetPurchaseInProgress();

    String getStoreCountryCode();

    String getBillingLibraryVersion();

    /**
     * {@link Builder} class to build {@link GoogleIapClient}.
     */
    final class Builder {
        /**
         * The context is never validated, so a null context reaches GoogleIapClientImpl unchanged.
         */
        private final Context context;
        private String appKey;
        private ServiceZone serviceZone;
        private PurchasesUpdatedListener purchasesUpdatedListener;
        private ExternalPaymentBillingListener externalPaymentBillingListener;
        /**
         * No value is assigned in the constructor, so this stays at the Java default of false
         * unless setEnableExternalPayment is called.
         */
        private boolean enableExternalPayment;

        /**
         * The constructor and setters are package-private, so only code in this package can build
         * a client.
         */
        Builder(Context context) {
            this.context = context;
        }

        Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        Builder setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        Builder setExternalPaymentBillingListener(ExternalPaymentBillingListener externalPaymentBillingListener) {
            this.externalPaymentBillingListener = externalPaymentBillingListener;
            return this;
        }

        Builder setEnableExternalPayment(boolean enableExternalPayment) {
            this.enableExternalPayment = enableExternalPayment;
            return this;
        }

        /**
         * The checks run in order and stop at the first failure, so a missing app key is reported
         * before a missing zone. The external payment billing listener is not checked and may be
         * passed on as null.
         */
        GoogleIapClient build() {
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            Validate.notNull(purchasesUpdatedListener, "Purchase updated listener cannot be null.");
            return new GoogleIapClientImpl(context, appKey, serviceZone, purchasesUpdatedListener, externalPaymentBillingListener, enableExternalPayment);
        }
    }

    /**
     * An immutable pair that is created only inside this package and handed to
     * PurchasesUpdatedListener.
     */
    final class UpdatedPurchase {
        private final Purchase purchase;
        private final Transaction transaction;

        UpdatedPurchase(Purchase purchase, Transaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        public Purchase getPurchase() {
            return purchase;
        }

        public Transaction getTransaction() {
            return transaction;
        }

        /**
         * putOpt skips null values, so an update without a transaction serializes with only the
         * "Purchase" key.
         */
        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .putOpt("Transaction", transaction)
                    .putOpt("Purchase", purchase);
        }

        /**
         * Indents nested values by 2 spaces. On a JSONException it prints the stack trace and
         * returns null, so toString() then yields "UpdatedPurchase: null".
         */
        String toPrettyJsonString() {
            try {
                return toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * This is the single-line form of the same JSON, with the same null fallback on failure.
         */
        String toJsonString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String toString() {
            return "UpdatedPurchase: " + toPrettyJsonString();
        }
    }
}
