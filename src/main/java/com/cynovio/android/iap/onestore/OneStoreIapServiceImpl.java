/*
 * Adapts the OneStore billing client to the IapService contract. Each query or purchase call
 * builds a task through OneStoreTaskFactory over the single client, runs it on a lazily created
 * IapTaskExecutor, and hands the outcome to the caller's listener through UiThreadHelper. This
 * instance is also the client's purchases-updated listener, so updated purchases come back through
 * onPurchasesUpdated2, are converted into IapPurchaseResult lists, and go to the app's listener.
 * The user ID, the setupFinished flag and the executor are shared by all calls. A user ID is
 * synced by a login task either when setup finishes or on a later setUserId. dispose resets that
 * state and disposes the client.
 */
package com.cynovio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.BiConsumer;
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
import com.cynovio.android.iap.IapTaskExecutor;
import com.cynovio.android.iap.onestore.v16.tasks.OneStoreTaskFactory;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;

import java.util.Collections;
import java.util.List;

/**
 * The implementation of {@link IapService} for OneStore v16 billing.
 */
final class OneStoreIapServiceImpl extends OneStoreIapService implements OneStoreIapClient.PurchasesUpdatedListener {

    private static final String LOG_TAG = "OneStoreIapServiceImpl";

    private final Context context;
    /**
     * Built once in the constructor and passed to every task the factory creates, so all tasks act
     * on the same billing connection.
     */
    private final OneStoreIapClient client;
    /**
     * The app's listener for purchase results. dispose sets it to null, and notifyPurchasesUpdated
     * checks it only when its posted runnable runs, so results still queued at that point are
     * dropped.
     */
    private IapService.PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Created on first use by getTaskExecutor. dispose shuts it down and clears it, so any call
     * made after dispose gets a new executor.
     */
    private IapTaskExecutor taskExecutor;
    /**
     * Passed to every task when that task is created. A null or empty value means no login sync is
     * started.
     */
    private String userId;
    /**
     * Set only in the setup callback and cleared by dispose. It decides whether setUserId starts a
     * login sync straight away.
     */
    private boolean setupFinished;

    /**
     * Constructor.
     *
     * @param context                   Application context.
     * @param appId                     OneStore billing app ID.
     * @param appKey                    IAP app key.
     * @param purchasesUpdatedListener  PurchasesUpdatedListener of IapService
     * @param serviceZone               Service zone.
     */
    OneStoreIapServiceImpl(@NonNull Context context,
                           @NonNull String appId,
                           @NonNull String appKey,
                           @Nullable IapService.PurchasesUpdatedListener purchasesUpdatedListener,
                           ServiceZone serviceZone) {

        this.context = context;
        // The builder registers this instance as the client's purchases-updated listener, which is
        // how onPurchasesUpdated2 below gets called.
        this.client = createClient(context, appId, appKey, serviceZone);
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Callback that ignores both the result and the value. syncUserId uses it, so the outcome of a
     * login task is not reported anywhere. Each call returns a new instance.
     */
    @NonNull
    private static BiConsumer<IapResult, Void> emptyCallback() {
        return new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult result, Void v) {
            }
        };
    }

    @Override
    public void dispose() {
        IapLog.d(LOG_TAG, "dispose");

        Validate.runningOnUiThread("OneStoreIapService#dispose() method should be called from the UI thread");

        // setupFinished is cleared first, so a setUserId after dispose only stores the ID and
        // starts no login until startSetup runs again.
        setupFinished = false;
        purchasesUpdatedListener = null;
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
            // Cleared so the next getTaskExecutor call builds a fresh executor instead of reusing
            // the one that was shut down.
            taskExecutor = null;
        }
        client.dispose();
        userId = null;
    }

    @Nullable
    @Override
    public String getUserId() {
        IapLog.d(LOG_TAG, "getUserId");

        return userId;
    }

    @Override
    public void launchPurchaseFlow(@NonNull Activity activity, IapPurchaseFlowParams params) {
        IapLog.d(LOG_TAG, "launchPurchaseFlow : " + params);

        // Only a failure is reported from this callback, wrapped in a one-element list. A success
        // does nothing here; the only other path in this class that notifies the app's listener is
        // onPurchasesUpdated2.
        getTaskExecutor().execute(
                OneStoreTaskFactory.of(client).createPurchaseFlowTask(activity, userId, params),
                new BiConsumer<IapResult, Void>() {
                    @Override
                    public void accept(IapResult result, Void v) {
                        if (!result.isSuccess()) {
                            // The purchase result is built from the failed IapResult alone and
                            // carries no purchase.
                            IapPurchaseResult purchaseResult = new IapPurchaseResult(result);
                            notifyPurchasesUpdated(Collections.singletonList(purchaseResult));
                        }
                    }
                });
    }

    @Override
    public void queryActivatedPurchases(@NonNull Activity activity, @NonNull PurchasesResponseListener listener) {
        IapLog.d(LOG_TAG, "queryActivatedPurchases");

        // This overload runs no task and always answers FEATURE_NOT_SUPPORTED with a null list.
        // The overload that takes IapQueryPurchasesParams does run a query.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    @Override
    public void queryActivatedPurchases(@NonNull Activity activity,
                                        @NonNull IapQueryPurchasesParams params,
                                        @NonNull final PurchasesResponseListener listener) {
        IapLog.d(LOG_TAG, "queryActivatedPurchases");

        // The task receives the user ID as it is at the moment of this call, plus whether all
        // stores should be queried.
        getTaskExecutor().execute(
                OneStoreTaskFactory.of(client).createActivatedPurchasesTask(userId, params.isQueryAllStores()),
                new BiConsumer<IapResult, List<IapPurchase>>() {
                    @Override
                    public void accept(final IapResult result, final List<IapPurchase> purchases) {
                        // The executor's callback is passed on through UiThreadHelper, so the
                        // caller's listener is not invoked from the executor callback directly.
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchasesResponse(result, purchases);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryConsumablePurchases(@NonNull Activity activity, @NonNull PurchasesResponseListener listener) {
        // Defaults to querying only the current store (queryAllStores false) and then follows the
        // same path as the overload with parameters.
        queryConsumablePurchases(activity, new IapQueryPurchasesParams.Builder().setQueryAllStores(false).build(), listener);
    }

    @Override
    public void queryConsumablePurchases(@NonNull Activity activity,
                                         @NonNull IapQueryPurchasesParams params,
                                         @NonNull final PurchasesResponseListener listener) {
        IapLog.d(LOG_TAG, "queryConsumablePurchases");

        getTaskExecutor().execute(
                OneStoreTaskFactory.of(client).createConsumablePurchasesTask(userId, params.isQueryAllStores()),
                new BiConsumer<IapResult, List<IapPurchase>>() {
                    @Override
                    public void accept(final IapResult result, final List<IapPurchase> purchases) {
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchasesResponse(result, purchases);
                            }
                        });
                    }
                });
    }

    @Override
    public void queryProductDetails(@NonNull Activity activity, @NonNull final ProductDetailsResponseListener listener) {
        IapLog.d(LOG_TAG, "queryProductDetails");

        // The task yields a pair: the first element is the product details and the second is the
        // products reported as invalid.
        getTaskExecutor().execute(
                OneStoreTaskFactory.of(client).createProductDetailsTask(userId),
                new BiConsumer<IapResult, Pair<List<IapProductDetails>, List<IapProduct>>>() {
                    @Override
                    public void accept(final IapResult result, final Pair<List<IapProductDetails>, List<IapProduct>> v) {
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<IapProductDetails> productDetailsList = null;
                                List<IapProduct> invalidProducts = null;
                                // If the pair is null, for example on a failed result, both lists
                                // reach the listener as null rather than as empty lists.
                                if (v != null) {
                                    productDetailsList = v.first;
                                    invalidProducts = v.second;
                                }
                                listener.onProductDetailsResponse(result, productDetailsList, invalidProducts);
                            }
                        });
                    }
                });
    }

    @Override
    public void querySubscriptionsStatus(@NonNull Activity activity,
                                         boolean oldestPurchaseOnly,
                                         @NonNull final SubscriptionsStatusResponseListener listener) {
        IapLog.d(LOG_TAG, "querySubscriptionsStatus");

        // Subscription status is not supported by this service. The listener always gets
        // FEATURE_NOT_SUPPORTED and a null list.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSubscriptionsStatusResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    @Override
    public void setUserId(@Nullable String userId) {
        IapLog.d(LOG_TAG, "setUserId");

        // TextUtils.equals treats two nulls as equal. So if the current ID is "u1", passing "u1"
        // returns here; passing null stores null and starts no sync because the ID is empty.
        if (TextUtils.equals(this.userId, userId)) {
            // If the same as the current user ID, do nothing.
            return;
        }

        this.userId = userId;

        // Syncs login state with OneStore service if the service was ready.
        if (setupFinished && !TextUtil.isEmpty(this.userId)) {
            syncUserId(this.userId);
        }
    }

    @Override
    public void startSetup(@NonNull final SetupFinishedListener listener) {

        IapLog.d(LOG_TAG, "Start setup the OneStore v16 billing service.\n"
                + "- appKey: " + client.getAppKey() + "\n"
                + "- serviceZone: " + client.getServiceZone());
        Validate.runningOnUiThread("OneStoreIapService#startSetup() method should be called from the UI thread");

        // This snapshot of the ID is the one synced when setup finishes, even if setUserId changes
        // the field while setup is running.
        final String userId = this.userId;
        OneStoreTaskFactory.of(client)
                .createSetupTask(userId, new SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(@NonNull IapResult result) {
                        // Set to true whatever the result code, so later setUserId calls will
                        // start login syncs even after a failed setup.
                        setupFinished = true;
                        // Syncs userId after setup finished.
                        if (!TextUtils.isEmpty(userId)) {
                            // The login task is queued before the caller's listener is told that
                            // setup finished.
                            syncUserId(userId);
                        }
                        // Forwards setup result to the client listener.
                        listener.onSetupFinished(result);

                    }
                })
                .execute(new BiConsumer<IapResult, Void>() {
                    @Override
                    public void accept(IapResult result, Void v) {
                    }
                });
    }

    private OneStoreIapClient createClient(Context context, String appId, String appKey, ServiceZone serviceZone) {
        return new OneStoreIapClient.ClientBuilder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setAppId(appId)
                .setPurchasesUpdatedListener(this)
                .build();
    }

    /**
     * Queues a login task for the given ID on the shared executor. The emptyCallback discards its
     * result.
     */
    private void syncUserId(@NonNull String userId) {
        getTaskExecutor().execute(
                OneStoreTaskFactory.of(client).createLoginTask(userId),
                emptyCallback());
    }

    @Override
    public void onPurchasesUpdated2(@NonNull IapResult result,
                                    @Nullable List<OneStoreIapClient.UpdatedPurchase> purchases) {
        IapLog.d(LOG_TAG, "Purchases updated.\n"
                + "- code: " + result.getCode() + "\n"
                + "- message: " + result.getMessage() + "\n"
                + "- purchases: " + purchases);

        // Makes purchase results and notify the results to the listener.
        getTaskExecutor().execute(
                OneStoreTaskFactory.of(client).createPurchaseResultsTask(userId, result, purchases),
                new BiConsumer<IapResult, List<IapPurchaseResult>>() {
                    @Override
                    public void accept(IapResult result, List<IapPurchaseResult> purchaseResults) {
                        // A null or empty list notifies nothing. For example, a conversion that
                        // yields zero results leaves the app's listener uncalled.
                        if (purchaseResults != null && !purchaseResults.isEmpty()) {
                            notifyPurchasesUpdated(purchaseResults);
                        }
                    }
                });
    }

    /**
     * Posts the notification through UiThreadHelper and reads the listener field only when the
     * runnable runs, so a dispose in between suppresses it.
     */
    private void notifyPurchasesUpdated(final List<IapPurchaseResult> purchaseResults) {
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
     * Synchronized so that concurrent first calls share one executor instead of each creating its
     * own.
     */
    private synchronized IapTaskExecutor getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new IapTaskExecutor();
        }
        return taskExecutor;
    }
}
