package com.cynovio.android.iap.google.tasks;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;

import java.util.List;

/**
 * Factory class to create tasks for Google Play Billing.
 *
 * @see GoogleIapClient
 */
public class GoogleIapTasks {

    /**
     * Shared by every task this factory creates. Each factory method returns a new, unstarted
     * task, so callers decide when and how it runs.
     */
    private final GoogleIapClient googleIap;

    /**
     * Private so that instances come only from create(GoogleIapClient).
     */
    private GoogleIapTasks(GoogleIapClient googleIap) {
        this.googleIap = googleIap;
    }

    /**
     * Creates a setup task.
     *
     * @param authResult            Authentication result
     * @param setupFinishedListener Setup finished listener.
     * @return The setup task
     */
    public IapTask<Void> setup(IapAccount authResult, IapService.SetupFinishedListener setupFinishedListener) {
        // The listener is handed to the task unchanged. This factory neither invokes it nor checks
        // it for null.
        return new SetupTask(googleIap, authResult, setupFinishedListener);
    }

    /**
     * Creates a product details query task.
     *
     * @param authResult Authentication result
     * @return The product details query task
     */
    public IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> queryProductsDetails(IapAccount authResult) {
        // The pair holds the valid product details first and the products that could not be
        // offered second.
        return new QueryProductsDetailsTask(googleIap, authResult);
    }

    /**
     * Creates a subscriptions status query task.
     *
     * @param authResult      Authentication result
     * @param includeInactive Whether to include information of expired subscriptions in the result
     * @return The subscriptions status query task
     */
    public IapTask<List<IapSubscriptionStatus>> querySubscriptionsStatus(IapAccount authResult, boolean includeInactive) {
        return new QuerySubscriptionsStatusTask(googleIap, authResult, includeInactive);
    }

    /**
     * Creates a login task.
     *
     * @param authResult Authentication result
     * @return The login task
     */
    public IapTask<Void> login(IapAccount authResult) {
        return new LoginTask(googleIap, authResult);
    }

    /**
     * Creates a consumable purchase query task.
     *
     * @param authResult      Authentication result
     * @param includeInactive Whether to include inactive purchase information in the result
     * @return The consumable purchase query task
     */
    public IapTask<List<IapPurchase>> queryConsumablePurchases(IapAccount authResult, boolean includeInactive) {
        return new QueryConsumablePurchasesTask(googleIap, authResult, includeInactive);
    }

    /**
     * Creates the task that launches the purchase flow. The fields of params are read once, here,
     * so changes made to params after this call do not reach the task.
     */
    public IapTask<Void> launchPurchaseFlow(@NonNull Activity activity,
                                            @NonNull IapAccount authResult,
                                            @NonNull IapPurchaseFlowParams params) {
        // The argument order must match the LaunchPurchaseFlowTask constructor: product ID,
        // payload, extras, external payment link URI, then launch mode.
        return new LaunchPurchaseFlowTask(googleIap,
                activity,
                authResult,
                params.getProductId(),
                params.getDeveloperPayload(),
                params.getExtras(),
                params.getExternalPaymentLinkUri(),
                params.getExternalPaymentLaunchMode());
    }

    /**
     * Creates a reprocessing task for previous purchase products.
     *
     * @param authResult Authentication result
     * @param result     The result of a previous purchase
     * @param receiptIds Purchase ID list for products to reprocess
     * @return The purchase products reprocessing task
     */
    public IapTask<List<IapPurchaseResult>> reprocessPurchases(IapAccount authResult,
                                                               IapResult result,
                                                               List<GoogleIapClient.UpdatedPurchase> receiptIds) {
        // The receipt list is passed through as given. Any filtering, empty-list or duplicate
        // handling is left to the task.
        return new UpdatePurchasesTask(googleIap, authResult, result, receiptIds);
    }

    /**
     * Creates an activated purchase query task that returns the purchase information of the newly purchased
     * subscription and the purchase information of the activated subscription among the purchases that the user has
     * made.
     *
     * @param authResult      Authentication result
     * @param includeInactive Whether to include information of expired subscriptions in the result
     * @return activated purchase query task
     */
    public IapTask<List<IapPurchase>> queryActivatedPurchases(IapAccount authResult, boolean includeInactive) {
        return new QueryActivatedPurchasesTask(googleIap, authResult, includeInactive);
    }

    /**
     * Creates a {@link GoogleIapTasks} to create an in-app billing task for Google Play Billing.
     *
     * @param googleIap Google Play Billing service
     * @return task creation factory
     */
    public static GoogleIapTasks create(GoogleIapClient googleIap) {
        // Each call builds a separate factory. Tasks from two factories share state only through
        // the GoogleIapClient they were given.
        return new GoogleIapTasks(googleIap);
    }

}
