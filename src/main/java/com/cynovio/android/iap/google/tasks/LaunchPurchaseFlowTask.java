/*
 * Launches a Google Play purchase flow for one product ID. It validates the user and the product,
 * reprocesses earlier purchases of that product, fetches the store's ProductDetails, and reserves
 * the purchase with the device's country code, developer payload and extras. It then opens the
 * billing flow on the given activity. These steps run in sequence inside call(), and an exception
 * from any of them, apart from a failed consumable reprocess, stops the launch before the flow
 * opens. The task returns no value.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.util.IapHelper;

import java.util.Map;

class LaunchPurchaseFlowTask extends ProductReprocessTask<Void> {

    private static final String TAG = "LaunchPurchaseFlowTask";

    private final Activity activity;

    private final String productId;

    private final String developerPayload;

    private final Map<String, String> extras;

    private final String externalPaymentLinkUri;
    private final int externalPaymentLaunchMode;

    /**
     * Reprocesses existing purchases of this product before a new one starts. Consumables go
     * through the INAPP query, where a failure is ignored. Auto-renewable and consumable
     * auto-renewable products go through the SUBS query, where a failure propagates and cancels
     * the launch. Products that match none of the three checks are not reprocessed.
     */
    void launchByProductType(@NonNull IapProduct product) throws IapException {
        if (IapHelper.isConsumable(product)) {
            try {
                reprocessPurchase(BillingClient.ProductType.INAPP, product.getProductId());
            } catch (IapException e) {
                // Allow INAPP API failures.
            }
        } else if (IapHelper.isAutoRenewable(product) ||
                IapHelper.isConsumableAutoRenewable(product)) {
            reprocessPurchase(BillingClient.ProductType.SUBS, product.getProductId());
        }
    }

    @Override
    public Void call() throws IapException {
        // The developer payload is written to the debug log as given.
        IapLog.d(TAG, "Execute the purchase flow launching task." +
                "\nproductId: " + productId +
                "\ndeveloperPayload: " + developerPayload);

        validateUserId();

        // The product is looked up by ID and must pass validateProduct before anything is
        // reprocessed or reserved.
        IapProduct product = queryProduct(productId);

        validateProduct(product);

        launchByProductType(product);

        ProductDetails productDetails = queryStoreProductDetails(product);

        // The application context is used only to read the country code that is sent with the
        // reservation.
        String countryCode = IapHelper.getCountryCode(activity.getApplicationContext());
        IapReservation reservation = reservePurchase(
                product, productDetails, countryCode, developerPayload, extras);

        // The external payment link and launch mode are passed straight through, and this task
        // does not check them.
        launchPurchaseFlow(activity, productDetails, reservation, externalPaymentLinkUri, externalPaymentLaunchMode);

        IapLog.i(TAG, "Purchase flow launching was successful.");

        // The result type is Void, so success is signalled only by returning without an exception.
        return null;
    }

    /**
     * In-app Billing product purchase task.
     *
     * @param googleIap        Google In-app Billing service
     * @param activity         The activity to launch the purchase flow
     * @param authResult       Authentication result
     * @param productId        Product ID to purchase
     * @param developerPayload The string that the developer defines.
     */
    LaunchPurchaseFlowTask(@NonNull GoogleIapClient googleIap,
                           @NonNull Activity activity,
                           @NonNull IapAccount authResult,
                           String productId,
                           String developerPayload,
                           Map<String, String> extras,
                           String externalPaymentLinkUri,
                           int externalPaymentLaunchMode) {
        // Both constructors fix the API path to LAUNCH_PURCHASE. The test constructor differs only
        // in taking a GoogleAudit as its second argument.
        super(googleIap, "LAUNCH_PURCHASE", authResult);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
        this.externalPaymentLinkUri = externalPaymentLinkUri;
        this.externalPaymentLaunchMode = externalPaymentLaunchMode;
    }

    /**
     * In-app Billing product purchase task.
     *
     * @param googleIap        Google In-app Billing service
     * @param activity         The activity to launch the purchase flow
     * @param authResult       Authentication result
     * @param productId        Product ID to purchase
     * @param developerPayload The string that the developer defines.
     */
    @VisibleForTesting
    LaunchPurchaseFlowTask(@NonNull GoogleIapClient googleIap,
                           @NonNull GoogleAudit auditContext,
                           @NonNull Activity activity,
                           @NonNull IapAccount authResult,
                           String productId,
                           String developerPayload,
                           Map<String, String> extras,
                           String externalPaymentLinkUri,
                           int externalPaymentLaunchMode) {
        super(googleIap, "LAUNCH_PURCHASE", authResult, auditContext);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
        this.externalPaymentLinkUri = externalPaymentLinkUri;
        this.externalPaymentLaunchMode = externalPaymentLaunchMode;
    }

}
