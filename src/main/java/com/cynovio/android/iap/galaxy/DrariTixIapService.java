/*
 * Adapts Galaxy Store billing to the IapService interface, with GalaxyIapClient doing the store
 * and server calls. Queries, purchase launches, payment results and prefetches each run as a task
 * on one lazily created single-thread executor, and their outcomes are posted back to the UI
 * thread for the caller's listener. A purchase starts in launchPurchaseFlow, and the store later
 * reports the payment through onPaymentResult. That result is turned into an IapPurchase and
 * handed to the listener given at construction. The shared userId is copied before each task is
 * queued, and setupDone decides whether setUserId starts an "item" prefetch. The parameterless
 * activated-purchases query and the subscription-status query reply FEATURE_NOT_SUPPORTED.
 */
package com.cynovio.android.iap.galaxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapQueryPurchasesParams;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.galaxy.client.DrariTixResult;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;
import com.cynovio.android.iap.galaxy.client.PurchaseClientHelper;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The {@link com.cynovio.android.iap.IapService} implementation to communicate with Galaxy Store.
 */
class DrariTixIapService extends GalaxyIapService implements PurchaseClientHelper.PaymentCallback {
    private static final String TAG = "DrariTixIapService";

    private final Context context;
    /**
     * Built with this service as its PaymentCallback, so store payment outcomes come back into
     * onPaymentResult.
     */
    private final GalaxyIapClient client;
    /**
     * Cleared by dispose; notifyPurchaseResult reads it only when the posted runnable runs, so
     * results delivered after dispose are dropped.
     */
    private IapService.PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * May be null; public methods copy it into a local before queuing work, so a later setUserId
     * does not change a task already queued.
     */
    private String userId;
    /**
     * False until the startSetup callback runs; it only decides whether setUserId queues a
     * prefetch.
     */
    private boolean setupDone;

    /**
     * A single thread, so queued tasks run one at a time in submission order; created on demand by
     * getExecutor and cleared in dispose.
     */
    private ExecutorService executor;

    DrariTixIapService(@NonNull Context context,
                          @NonNull String appKey,
                          @Nullable IapService.PurchasesUpdatedListener listener,
                          @Nullable ServiceZone serviceZone) {
        this.context = context;
        this.client = new GalaxyIapClient(context, appKey, serviceZone, this);
        this.purchasesUpdatedListener = listener;
    }

    @Override
    public void dispose() {
        IapLog.i(TAG, "Dispose the Galaxy billing service.");
        Validate.runningOnUiThread(
                "GalaxyIapService#dispose() method should be called from the UI thread");

        // Clearing the listener first means UI runnables already posted by notifyPurchaseResult
        // find null and deliver nothing.
        purchasesUpdatedListener = null;

        if (executor != null) {
            // shutdownNow drops queued tasks and interrupts the running one, so their listeners
            // may never be called.
            executor.shutdownNow();
            executor = null;
        }

        client.dispose();
        userId = null;
        setupDone = true;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void launchPurchaseFlow(@NonNull final Activity activity,
                                   @NonNull final IapPurchaseFlowParams params) {
        IapLog.d(TAG, "Launch the purchase flow: " + params);
        final String userId = this.userId;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success nothing is reported here; the outcome arrives later through
                    // onPaymentResult.
                    launchPurchase(params, userId);
                } catch (IapException e) {
                    // A launch failure is not thrown to the caller but reported as a failed
                    // purchase result through the purchases-updated listener.
                    final IapPurchaseResult result = new IapPurchaseResult(e);
                    notifyPurchaseResult(result);
                }
            }
        });
    }

    @Override
    public void queryActivatedPurchases(@NonNull Activity activity, @NonNull final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread instead of called inline, so the caller gets the
                // callback later on the UI thread.
                listener.onPurchasesResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    @Override
    public void queryConsumablePurchases(@NonNull Activity activity, @NonNull IapService.PurchasesResponseListener listener) {
        // Queries this store only (queryAllStores false) and then uses the parameterized overload
        // below.
        final IapQueryPurchasesParams params = new IapQueryPurchasesParams.Builder()
                .setQueryAllStores(false)
                .build();
        queryConsumablePurchases(activity, params, listener);
    }

    @Override
    public void queryProductDetails(@NonNull Activity activity, @NonNull final IapService.ProductDetailsResponseListener listener) {
        IapLog.i(TAG, "Query the product details.");
        final String userId = this.userId;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced by the exception's result; on failure both
                // lists stay null.
                IapResult result = IapResult.newSuccess("Product details query was successful.");
                List<IapProductDetails> details = null;
                List<IapProduct> products = null;

                try {
                    QueryProductsDetailsTask task = new QueryProductsDetailsTask(client, userId);
                    QueryProductsDetailsTask.QueryResult queryResult = task.call();
                    details = queryResult.getProductDetails();
                    products = queryResult.getInvalidProducts();
                } catch (IapException e) {
                    result = e.getResult();
                }

                // The values are copied into finals so the inner UI runnable can capture them.
                final IapResult finalResult = result;
                final List<IapProductDetails> finalDetails = details;
                final List<IapProduct> finalProducts = products;
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProductDetailsResponse(finalResult, finalDetails, finalProducts);
                    }
                });
            }
        });
    }

    @Override
    public void querySubscriptionsStatus(@NonNull Activity activity, boolean activatedPurchase, @NonNull final IapService.SubscriptionsStatusResponseListener listener) {
        IapLog.i(TAG, "Query the subscriptions status.");
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSubscriptionsStatusResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    @Override
    public void setUserId(String userId) {
        IapLog.d(TAG, "Set the user id: " + userId);
        // TextUtils.equals treats two nulls as equal, so repeating the current id (null included)
        // returns early and queues no duplicate prefetch.
        if (TextUtils.equals(this.userId, userId)) {
            return;
        }

        this.userId = userId;

        // Before setup is done, the prefetch is left to startSetup, which uses the id it saw when
        // it was called.
        if (setupDone && !TextUtil.isEmpty(userId)) {
            prefetchItems(this.userId);
        }
    }

    @Override
    public void startSetup(@NonNull final IapService.SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the google billing service."
                + "\n- appKey: " + client.getAppKey()
                + "\n- serviceZone: " + client.getServiceZone());
        // Copied so the prefetch below uses the id current when startSetup was called.
        final String userId = this.userId;
        // GalaxyIapClient.setup calls this listener at once with result code 0, so the callback
        // runs inline on the UI thread.
        client.setup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLog.i(TAG, "Galaxy setup was successful.");
                }

                // Set whatever the result, so later setUserId calls prefetch even after a failed
                // setup.
                setupDone = true;

                if (!TextUtil.isEmpty(userId)) {
                    prefetchItems(userId);
                }

                // The prefetch has only been queued here, so the caller's listener may run before
                // it finishes.
                listener.onSetupFinished(result);
            }
        });
    }

    @Override
    public void queryActivatedPurchases(@NonNull Activity activity,
                                        @NonNull final IapQueryPurchasesParams params,
                                        @NonNull final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");
        final String userId = this.userId;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResult.newSuccess("Activated purchases query was successful.");
                List<IapPurchase> purchases = null;

                try {
                    // The caller's queryAllStores choice is passed through unchanged to the task.
                    QueryActivatedPurchasesTask task = new QueryActivatedPurchasesTask(client, userId, params.isQueryAllStores());
                    purchases = task.call();
                } catch (IapException e) {
                    result = e.getResult();
                }

                final IapResult finalResult = result;
                final List<IapPurchase> finalPurchases = purchases;
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchasesResponse(finalResult, finalPurchases);
                    }
                });
            }
        });
    }

    /**
     * Runs ReprocessPurchasesTask for the "item" type on the executor; an IapException is
     * swallowed and no listener is told.
     */
    private void prefetchItems(@NonNull final String userId) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String[] types = {"item"};
                try {
                    new ReprocessPurchasesTask(client, types, userId).call();
                } catch (IapException ignored) {
                    // Prefetch failures are ignored.
                }
            }
        });
    }

    @Override
    public void queryConsumablePurchases(@NonNull Activity activity,
                                         @NonNull final IapQueryPurchasesParams params,
                                         @NonNull final IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the consumable purchases.");
        final String userId = this.userId;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                IapResult result = IapResult.newSuccess("Consumable purchases query was successful.");
                List<IapPurchase> purchases = null;

                try {
                    QueryConsumablePurchasesTask task = new QueryConsumablePurchasesTask(client, userId, params.isQueryAllStores());
                    purchases = task.call();
                } catch (IapException e) {
                    result = e.getResult();
                }

                final IapResult finalResult = result;
                final List<IapPurchase> finalPurchases = purchases;
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPurchasesResponse(finalResult, finalPurchases);
                    }
                });
            }
        });
    }

    private void launchPurchase(@NonNull IapPurchaseFlowParams params,
                                String userId) throws IapException {
        // Uses the user id copied by launchPurchaseFlow, plus the product id, developer payload
        // and extras from params.
        new LaunchPurchaseFlowTask(client,
                params.getProductId(),
                userId,
                params.getDeveloperPayload(),
                params.getExtras())
                .call();
    }

    @Override
    public void onPaymentResult(final DrariTixResult result, final GalaxyPurchase purchase) {
        IapLog.d(TAG, "Purchases updated.\n- result: " + result);

        final String userId = this.userId;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                IapPurchaseResult purchaseResult;
                try {
                    // UpdatePurchaseTask turns the store result and purchase into an IapPurchase;
                    // a thrown IapException becomes a failed purchase result.
                    IapPurchase iapPurchase = new UpdatePurchaseTask(client, userId, result, purchase).call();
                    purchaseResult = new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);

                } catch (IapException e) {
                    purchaseResult = new IapPurchaseResult(e);

                }

                // Success and failure both reach the same listener path, one result per payment.
                notifyPurchaseResult(purchaseResult);
            }
        });
    }

    private void notifyPurchaseResult(@NonNull final IapPurchaseResult result) {
        // Each notification carries exactly one result in an immutable singleton list.
        final List<IapPurchaseResult> purchaseResults = Collections.singletonList(result);
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(purchaseResults);
                }
            }
        });
    }

    /**
     * Not locked; after dispose the next call creates a fresh executor.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
