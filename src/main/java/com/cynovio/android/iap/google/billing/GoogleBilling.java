package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingProgramReportingDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.DeveloperProvidedBillingListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

/**
 * Interface for Google Play Billing library that supports purchases from the Google Play Store.
 */
public interface GoogleBilling {

    /**
     * Create a {@link GoogleBilling} object based on the given context.
     */
    final class Builder {
        /**
         * The builder keeps the context as given; the implementation converts it to the
         * application context.
         */
        private final Context context;
        private PurchasesUpdatedListener purchasesUpdatedListener;
        private DeveloperProvidedBillingListener developerProvidedBillingListener;
        /**
         * Defaults to false, so external payments stay off unless requested.
         */
        private boolean enableExternalPayments;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Specifies {@link PurchasesUpdatedListener}.
         *
         * @param purchasesUpdatedListener listener called by {@link GoogleBilling} when new purchases are detected.
         * @return a object of Builder class.
         */
        public Builder setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Specifies {@link DeveloperProvidedBillingListener}.
         *
         * @param developerProvidedBillingListener listener called by {@link GoogleBilling} when developer provided billing flow is launched.
         * @return a object of Builder class.
         */
        public Builder setDeveloperProvidedBillingListener(DeveloperProvidedBillingListener developerProvidedBillingListener) {
            this.developerProvidedBillingListener = developerProvidedBillingListener;
            return this;
        }

        /**
         * Specifies whether to enable external payments when establishing a billing client connection.
         *
         * @param enableExternalPayments set true to enable external payments.
         * @return a object of Builder class.
         */
        public Builder setEnableExternalPayments(boolean enableExternalPayments) {
            this.enableExternalPayments = enableExternalPayments;
            return this;
        }

        /**
         * Returns a {@link GoogleBilling} object based on the set values.
         *
         * @return created {@link GoogleBilling}.
         */
        public GoogleBilling build() {
            // Listeners left unset are passed as null, and the implementation then skips the
            // matching callbacks.
            return new GoogleBillingClientImpl(context, purchasesUpdatedListener, developerProvidedBillingListener, enableExternalPayments);
        }
    }

    /**
     * Callback to invoke when the setup process is completed.
     */
    interface ResultCallback {
        /**
         * The callback when the setup process is complete.
         *
         * @param result billing result.
         */
        void onResult(BillingResult result);
    }

    /**
     * Callback to invoke when in-app products from Google Play are retrieved.
     */
    interface ProductDetailsCallback {
        /**
         * The callback to invoke when in-app products from Google Play have been retrieved.
         *
         * @param result billing result.
         * @param productDetailsList list of ProductDetails.
         */
        void onResult(BillingResult result, List<ProductDetails> productDetailsList);
    }

    /**
     * Callback to receive the external payments availability status.
     */
    interface ExternalPaymentCallback {
        /**
         * The callback to invoke when the external payments availability is retrieved.
         *
         * @param result billing result.
         * @param isAvailable {@code true} if the EXTERNAL_PAYMENTS program is available, {@code false} otherwise.
         */
        void onResult(BillingResult result, boolean isAvailable);
    }

    /**
     * Ends the connection and releases the billing client.
     */
    void dispose();

    /**
     * Returns the Google Billing Library version.
     *
     * @return the Google Billing Library version.
     */
    String getVersion();

    /**
     * The country of the store account, or null when the store does not tell it.
     */
    String getStoreCountryCode();

    /**
     * Starts the setup process to connect to a billing service.
     *
     * @param callback non-null callback to be executed when the setup process complete
     */
    void startSetup(ResultCallback callback);

    /**
     * Launches the billing flow for getting purchases.
     *
     * @param activity current activity.
     * @param params BillingFlowParams.
     */
    void launchBillingFlow(Activity activity, BillingFlowParams params);

    /**
     * Returns in-app products from Google Play.
     *
     * @param params query product details params.
     * @return list of ProductDetails.
     * @throws BillingException when an error occurs.
     * @throws InterruptedException when interrupted.
     */
    List<ProductDetails> queryProductDetails(QueryProductDetailsParams params) throws BillingException, InterruptedException;

    /**
     * Triggers an asynchronous query for in-app products from Google Play.
     *
     * @param params query product details params.
     * @param callback non-null callback to be executed when the product details are retrieved.
     */
    void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsCallback callback);

    /**
     * Returns purchases details for the currently signed-in user.
     *
     * @param skuType product type.
     * @return purchases details for the currently signed-in user.
     * @throws BillingException when an error occurs.
     * @throws InterruptedException when interrupted.
     */
    List<Purchase> queryPurchases(@BillingClient.ProductType final String skuType) throws BillingException, InterruptedException;

    /**
     * Triggers an asynchronous query for purchases details for the currently signed-in user.
     *
     * @param productType product type.
     * @param listener non-null listener to be executed when the purchase details are retrieved.
     */
    void queryPurchasesAsync(@BillingClient.ProductType final String productType, PurchasesResponseListener listener);

    /**
     * Consumes a given item.
     *
     * @param consumeParams consume params.
     * @throws BillingException when an error occurs.
     * @throws InterruptedException when interrupted.
     */
    void consume(ConsumeParams consumeParams) throws BillingException, InterruptedException;

    /**
     * Triggers an asynchronous consuming a given item.
     *
     * @param params consume params.
     * @param listener non-null listener to be executed when the consumption has been finished.
     */
    void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    /**
     * Acknowledge a purchase.
     *
     * @param acknowledgePurchaseParams AcknowledgePurchaseParams.
     * @throws BillingException when an error occurs.
     * @throws InterruptedException when interrupted.
     */
    void acknowledgePurchase(AcknowledgePurchaseParams acknowledgePurchaseParams) throws BillingException, InterruptedException;

    /**
     * Triggers an asynchronous acknowledge a purchase.
     *
     * @param params AcknowledgePurchaseParams.
     * @param listener non-null listener to be executed when the acknowledgement has been finished.
     */
    void acknowledgePurchaseAsync(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    /**
     * Sets purchases updated listener.
     *
     * @param listener listener called by {@link GoogleBilling} when new purchases are detected.
     */
    void setPurchasesUpdatedListener(PurchasesUpdatedListener listener);

    /**
     * Sets developer provided billing listener.
     *
     * @param listener listener called by {@link GoogleBilling} when developer provided billing flow is launched.
     */
    void setDeveloperProvidedBillingListener(DeveloperProvidedBillingListener listener);

    /**
     * Checks whether the EXTERNAL_PAYMENTS billing program is available.
     *
     * @param callback callback to receive the billing program's availability status.
     */
    void isExternalPaymentAvailable(ExternalPaymentCallback callback);

    /**
     * Triggers an asynchronous to create a BillingProgramReportingDetails object that reports external payments.
     *
     * @param listener listener to handle the response of creating a BillingProgramReportingDetails object that reports external payments.
     */
    void createBillingProgramReportingDetails(BillingProgramReportingDetailsListener listener);
}
