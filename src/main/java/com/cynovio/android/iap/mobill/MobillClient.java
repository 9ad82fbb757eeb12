package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.util.Validate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Client to provide features of IAP SDK for Mobill store.
 * <p>
 * Create an {@link MobillClient} instance using the {@link Builder}.
 * <pre class="prettyprint">{@code
 * MobillClient mobillStoreClient = new MobillClient.Builder()
 *         .setAppKey(appKey)
 *         .setStoreCode(storeCode)
 *         .setPackageName(context.getPackageName())
 *         .build();
 * }</pre>
 */
public interface MobillClient {

    /**
     * Returns the application key.
     *
     * @return the application key
     */
    @NonNull
    String getAppKey();

    /**
     * Returns the store code.
     *
     * @return the store code
     */
    @NonNull
    String getStoreCode();

    /**
     * Returns the package name.
     *
     * @return the package name.
     */
    @NonNull
    String getPackageName();

    /**
     * Returns the service zone.
     *
     * @return the service zone
     */
    @NonNull
    ServiceZone getServiceZone();

    /**
     * Returns the request URL.
     *
     * @return the request URL
     */
    @NonNull
    URL getUrl() throws MalformedURLException;

    /**
     * Returns whether the acceleration domain enabled or not.
     *
     * @return {@code true} if the acceleration domain is enabled, otherwise {@code false}
     */
    boolean isEnabledAccelerationDomain();

    /**
     * Enables or disables the acceleration domain.
     *
     * @param enabled {@code true} if the acceleration domain enabled,
     *                {@code false} if the acceleration domain disabled
     */
    void setEnabledAccelerationDomain(boolean enabled);

    /**
     * Reserves purchase to store.
     *
     * @param params  reservation params
     * @return reservation object
     */
    @WorkerThread
    @NonNull
    MobillReservation reservePurchase(@NonNull ReservationParams params) throws MobillException;

    /**
     * Reserves purchase to store.
     *
     * @param params           reservation params
     * @param finishedListener the listener for the result of reservation
     * @see #reservePurchase(ReservationParams)
     */
    @UiThread
    void reservePurchaseAsync(@NonNull ReservationParams params, @NonNull ReserveFinishedListener finishedListener);

    /**
     * Queries Mobill product information.
     *
     * @param params query params
     * @return product information list
     */
    @WorkerThread
    @NonNull
    List<MobillProductDetails> queryProductDetails(@NonNull QueryProductDetailsParams params) throws MobillException;

    /**
     * Queries Mobill product information.
     *
     * @param params           query params
     * @param responseListener the listener for the result of querying product information
     * @see #queryProductDetails(QueryProductDetailsParams)
     */
    @UiThread
    void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params, @NonNull ProductDetailsResponseListener responseListener);

    /**
     * Queries active Mobill purchase information.
     *
     * @param params query params
     * @return purchase information list
     */
    @WorkerThread
    @NonNull
    List<MobillPurchase> queryActivatedPurchases(@NonNull QueryActivatedPurchasesParams params) throws MobillException;

    /**
     * Queries active Mobill purchase information.
     *
     * @param params           query params
     * @param responseListener the listener for the result of querying purchase information
     * @see #queryActivatedPurchases(QueryActivatedPurchasesParams)
     */
    @UiThread
    void queryActivatedPurchasesAsync(@NonNull QueryActivatedPurchasesParams params, @NonNull PurchasesResponseListener responseListener);

    /**
     * Queries Mobill consumable purchase information.
     *
     * @param params query params
     * @return purchase information list
     */
    @WorkerThread
    @NonNull
    List<MobillPurchase> queryConsumablePurchases(@NonNull QueryConsumablePurchasesParams params) throws MobillException;

    /**
     * Queries Mobill consumable purchase information.
     *
     * @param params           query params
     * @param responseListener the listener for the result of querying purchase information
     * @see #queryConsumablePurchases(QueryConsumablePurchasesParams)
     */
    @UiThread
    void queryConsumablePurchasesAsync(@NonNull QueryConsumablePurchasesParams params, @NonNull PurchasesResponseListener responseListener);

    /**
     * Queries Mobill subscription status information.
     *
     * @param params query params
     * @return subscription status information list
     */
    @WorkerThread
    @NonNull
    List<MobillSubscriptionStatus> querySubscriptionsStatus(@NonNull QuerySubscriptionsStatusParams params) throws MobillException;

    /**
     * Queries Mobill subscription status information.
     *
     * @param params           query params
     * @param responseListener the listener for the result of querying subscription status information
     * @see #querySubscriptionsStatus(QuerySubscriptionsStatusParams)
     */
    @UiThread
    void querySubscriptionsStatusAsync(@NonNull QuerySubscriptionsStatusParams params, @NonNull SubscriptionsStatusResponseListener responseListener);

    /**
     * Verifies a reserved purchase.
     *
     * @param params verification params
     * @return purchase information
     * @see #verifyUnreservedPurchase(UnreservedVerificationParams)
     */
    @WorkerThread
    @NonNull
    MobillPurchase verifyReservedPurchase(@NonNull ReservedVerificationParams params) throws MobillException;

    /**
     * Verifies a reserved purchase.
     *
     * @param params           verification params
     * @param responseListener the listener for the result of verifying a reserved purchase
     * @see #verifyReservedPurchase(ReservedVerificationParams)
     */
    @UiThread
    void verifyReservedPurchaseAsync(@NonNull ReservedVerificationParams params, @NonNull VerifyResponseListener responseListener);

    /**
     * Verifies an unreserved purchase.
     *
     * @param params verification params
     * @return purchase information
     * @see #verifyReservedPurchase(ReservedVerificationParams)
     */
    @WorkerThread
    @NonNull
    MobillPurchase verifyUnreservedPurchase(@NonNull UnreservedVerificationParams params) throws MobillException;

    /**
     * Verifies an unreserved purchase.
     *
     * @param params           verification params
     * @param responseListener the listener for the result of verifying an unreserved purchase
     * @see #verifyUnreservedPurchase(UnreservedVerificationParams)
     */
    @UiThread
    void verifyUnreservedPurchaseAsync(@NonNull UnreservedVerificationParams params, @NonNull VerifyResponseListener responseListener);

    /**
     * Consumes a Mobill purchase.
     *
     * @param params consumption params
     */
    @WorkerThread
    void consumePurchase(@NonNull ConsumptionParams params) throws MobillException;

    /**
     * Consumes a Mobill purchase.
     *
     * @param params           consumption params
     * @param responseListener the listener for the result of consuming a Mobill purchase
     * @see #consumePurchase(ConsumptionParams)
     */
    @UiThread
    void consumePurchaseAsync(@NonNull ConsumptionParams params, @NonNull ConsumeResponseListener responseListener);

    /**
     * Logs purchase-related events that occurred in external modules.
     *
     * @param params purchase-related event
     */
    @WorkerThread
    void logPurchaseEvent(@NonNull PurchaseEventParams params) throws MobillException;

    /**
     * Changes Mobill purchase status information.
     *
     * @param params change status params
     */
    @WorkerThread
    void changePurchaseStatus(@NonNull ChangeStatusParams params) throws MobillException;

    /**
     * Changes Mobill purchase status information.
     *
     * @param params           change status params
     * @param finishedListener the listener for the result of changing the Mobill purchase status
     */
    @UiThread
    void changePurchaseStatusAsync(@NonNull ChangeStatusParams params, @NonNull ChangeStatusFinishedListener finishedListener);

    /**
     * Request to custom API for mobill.
     *
     * @param request      HttpRequest object to be passed to custom api request
     * @param responseType response object of generic type
     * @return response from mobill
     */
    @WorkerThread
    @NonNull
    <T extends MobillResponse> T request(@NonNull HttpRequest request, @NonNull Class<T> responseType) throws MobillException;

    /**
     * Mobill client builder.
     */
    class Builder {

        /**
         * All three strings start as null and must be set before build(), or it throws.
         */
        private String appKey;
        private String storeCode;
        private String packageName;
        /**
         * Defaults to REAL, so build() works without a call to setServiceZone.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;

        /**
         * Build an instance of {@link MobillClient} based on the properties set in this builder.
         *
         * @return An instance of {@link MobillClient}.
         */
        @NonNull
        public MobillClient build() {
            // The checks run in field order, so the first missing value is the one reported.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNullOrEmpty(packageName, "Package name cannot be null or empty.");
            // This guards against setServiceZone(null), which the annotation flags but does not
            // prevent at runtime.
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            // The client gets the checked values; the acceleration-domain flag is not set here and
            // is changed through setEnabledAccelerationDomain.
            return new MobillClientImpl(appKey, storeCode, packageName, serviceZone);
        }

        /**
         * Sets application key.
         *
         * @param value application key
         * @return this {@link Builder}
         */
        @NonNull
        public Builder setAppKey(@Nullable String value) {
            // Null is accepted here; the check is deferred to build().
            this.appKey = value;
            return this;
        }

        /**
         * Sets mobill store code.
         *
         * @param value mobill store code
         * @return this {@link Builder}
         */
        @NonNull
        public Builder setStoreCode(@Nullable String value) {
            // Null is accepted here; the check is deferred to build().
            this.storeCode = value;
            return this;
        }

        /**
         * Sets your application's package name.
         *
         * @param value the application's package name
         * @return this {@link Builder}
         */
        @NonNull
        public Builder setPackageName(@Nullable String value) {
            // Null is accepted here; the check is deferred to build().
            this.packageName = value;
            return this;
        }

        /**
         * Sets service zone of mobill store. If not set, the default value is {@link ServiceZone#REAL}.
         *
         * @param value service zone
         * @return this {@link Builder}
         */
        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone value) {
            // Not checked here; build() rejects a null value.
            this.serviceZone = value;
            return this;
        }
    }

    /**
     * The listener interface to receive callback events from {@link #reservePurchaseAsync}.
     */
    interface ReserveFinishedListener {

        /**
         * Called to notify that an async reserve action has been completed.
         *
         * @param result      the result object
         * @param reservation the reservation object
         */
        @UiThread
        void onReserveFinished(@NonNull MobillResult result, @Nullable MobillReservation reservation);
    }

    /**
     * The listener interface to receive callback events from {@link #queryProductDetailsAsync}.
     */
    interface ProductDetailsResponseListener {

        /**
         * Called to notify that an async querying product information action has been completed.
         *
         * @param result         the result object
         * @param productDetails the product information list
         */
        @UiThread
        void onProductDetailsResponse(@NonNull MobillResult result, @Nullable List<MobillProductDetails> productDetails);
    }

    /**
     * The listener interface to receive callback events from {@link #queryActivatedPurchasesAsync} and {@link #queryConsumablePurchasesAsync}.
     */
    interface PurchasesResponseListener {

        /**
         * Called to notify that an async querying purchase information action has been completed.
         *
         * @param result        the result object
         * @param purchaseLists the purchase information list
         */
        @UiThread
        void onPurchasesResponse(@NonNull MobillResult result, @Nullable List<MobillPurchase> purchaseLists);
    }

    /**
     * The listener interface to receive callback events from {@link #querySubscriptionsStatusAsync}.
     */
    interface SubscriptionsStatusResponseListener {

        /**
         * Called to notify that an async querying subscription status information action has been completed.
         *
         * @param result                  the result object
         * @param subscriptionStatusLists the subscription status information list
         */
        @UiThread
        void onSubscriptionsStatusResponse(@NonNull MobillResult result, @Nullable List<MobillSubscriptionStatus> subscriptionStatusLists);
    }

    /**
     * The listener interface to receive callback events from {@link #verifyReservedPurchaseAsync} and {@link #verifyUnreservedPurchaseAsync}.
     */
    interface VerifyResponseListener {

        /**
         * Called to notify that an async verifying purchase action has been completed.
         *
         * @param result       the result object
         * @param verifiedPurchase the purchase object
         */
        @UiThread
        void onVerifyResponse(@NonNull MobillResult result, @Nullable MobillPurchase verifiedPurchase);
    }

    /**
     * The listener interface to receive callback events from {@link #consumePurchaseAsync}.
     */
    interface ConsumeResponseListener {

        /**
         * Called to notify that an async consume action has been completed.
         *
         * @param result the result object
         */
        @UiThread
        void onConsumeResponse(@NonNull MobillResult result);
    }

    /**
     * The listener interface to receive callback events from {@link #changePurchaseStatusAsync}.
     */
    interface ChangeStatusFinishedListener {

        /**
         * Called to notify that an async change purchase status action has been completed.
         *
         * @param result the result object
         */
        @UiThread
        void onChangeStatusFinished(@NonNull MobillResult result);
    }
}
