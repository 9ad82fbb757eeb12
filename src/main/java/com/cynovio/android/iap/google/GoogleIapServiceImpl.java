/*
 * Adapts a GoogleIapClient to the IapService contract. Most public calls build a task through
 * GoogleIapTasks and pass it to runTask, which hands it to an IapTaskExecutor once startSetup has
 * run and otherwise answers SERVICE_DISCONNECTED at once. Listener calls made in this class are
 * posted through UiThreadHelper.runOnUiThread. The client also calls back into this object with
 * purchase updates and external payment selections. A lock guards the current user and the setup
 * flag, so setUserId and startSetup can each start a restore of the user's purchases once a user
 * and setup both exist.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.BiConsumer;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExternalPaymentBillingDetails;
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
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.IapTaskExecutor;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.tasks.GoogleIapTasks;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;

import java.util.Collections;
import java.util.List;

class GoogleIapServiceImpl extends GoogleIapService implements GoogleIapClient.PurchasesUpdatedListener, GoogleIapClient.ExternalPaymentBillingListener {
    private static final String TAG = "GoogleIapService";
    private final Context context;
    private final GoogleIapClient billingClient;
    /**
     * Guards only user and setupStarted; taskExecutor and the listener fields are written outside
     * it, with dispose and startSetup checked to run on the UI thread.
     */
    private final Object lock = new Object();
    private IapService.PurchasesUpdatedListener purchasesUpdatedListener;
    private IapService.ExternalPaymentSelectedListener externalPaymentSelectedListener;
    /**
     * Set to true by startSetup after the executor exists and to false by dispose; runTask reads
     * it without the lock.
     */
    private boolean setupStarted;
    private IapTaskExecutor taskExecutor;
    /**
     * Null means no account; each task is built with the value held at call time, so a later
     * setUserId does not change a task that is already queued.
     */
    private IapAccount user;

    GoogleIapServiceImpl(Context context, String appKey, IapService.PurchasesUpdatedListener purchasesUpdatedListener,
          ServiceZone serviceZone, boolean externalPaymentPurchase) {
        this.context = context;

        // The client gets this object as its external payment listener only when external payment
        // is enabled; with false it gets null, so onExternalPaymentBillingDetails is not
        // registered with it.
        this.billingClient = new GoogleIapClient.Builder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setPurchasesUpdatedListener(this)
                .setExternalPaymentBillingListener(externalPaymentPurchase ? this : null)
                .setEnableExternalPayment(externalPaymentPurchase)
                .build();

        this.user = null;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void createExternalPaymentReportingDetails(IapService.ExternalPaymentReportingDetailsListener listener) {
        // Goes straight to the client rather than through runTask, so it does not depend on
        // startSetup; each client response is forwarded unchanged on the UI thread.
        billingClient.queryExternalPaymentReportingDetails((result, details) -> UiThreadHelper.runOnUiThread(() -> listener.onExternalPaymentDetailsResponse(result, details)));
    }

    @Override
    public void dispose() {
        IapLog.i(TAG, "Dispose the google billing service.");

        Validate.runningOnUiThread("GoogleIapService#dispose() method should be called from the UI thread");

        // The flag is cleared under the lock so that a setUserId running at the same time cannot
        // start a restore after disposal.
        synchronized (lock) {
            setupStarted = false;
            user = null;
        }

        // Nulling the executor makes later runTask calls answer SERVICE_DISCONNECTED; a second
        // dispose skips this block.
        if (taskExecutor != null) {
            taskExecutor.shutdownNow();
            taskExecutor = null;
        }

        // Posts from notifyPurchasesUpdated that run after this point find no listener and drop
        // their results.
        purchasesUpdatedListener = null;

        billingClient.dispose();
    }

    @Override
    public String getUserId() {
        synchronized (lock) {
            return user != null ? user.getAccountId() : null;
        }
    }

    @Override
    public void isExternalPaymentAvailable(IapService.ExternalPaymentAvailabilityListener listener) {
        IapLog.i(TAG, "Check external payment availability.");

        // Like the reporting query, this bypasses runTask and works before setup.
        billingClient.checkExternalPaymentAvailability(result -> UiThreadHelper.runOnUiThread(new ExternalPaymentAvailabilityRunnable(this, listener, result)));
    }

    @Override
    public void launchPurchaseFlow(Activity activity, IapPurchaseFlowParams params) {
        IapLog.d(TAG, "Launch the purchase flow: " + params);

        runTask(GoogleIapTasks.create(billingClient)
                        .launchPurchaseFlow(activity, user, params),
                new BiConsumer<IapResult, Void>() {
                    @Override
                    public void accept(IapResult result, Void v) {
                        // Only a failed launch, including SERVICE_DISCONNECTED before setup, is
                        // wrapped as a single IapPurchaseResult for the purchases-updated
                        // listener; a successful result is ignored here.
                        if (result.isFailure()) {
                            IapPurchaseResult purchaseResult = new IapPurchaseResult(result);
                            notifyPurchasesUpdated(Collections.singletonList(purchaseResult));
                        }
                    }
                });
    }

    @Override
    public void queryActivatedPurchases(Activity activity, IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");

        // Activated purchases default to querying all stores, while the consumable overload below
        // defaults to false.
        queryActivatedPurchases(activity, new IapQueryPurchasesParams.Builder()
                .setQueryAllStores(true).build(), listener);
    }

    @Override
    public void queryConsumablePurchases(Activity activity, IapService.PurchasesResponseListener listener) {
        queryConsumablePurchases(activity, new IapQueryPurchasesParams.Builder()
                .setQueryAllStores(false).build(), listener);
    }

    @Override
    public void queryProductDetails(Activity activity, IapService.ProductDetailsResponseListener listener) {
        IapLog.i(TAG, "Query the product details.");

        runTask(GoogleIapTasks.create(billingClient)
                        .queryProductsDetails(user),
                new BiConsumer<IapResult, Pair<List<IapProductDetails>, List<IapProduct>>>() {
                    @Override
                    public void accept(IapResult result, Pair<List<IapProductDetails>, List<IapProduct>> products) {
                        UiThreadHelper.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // products is null when runTask reports a disconnected
                                        // service, so the listener then gets null for both lists.
                                        List<IapProductDetails> details = null;
                                        List<IapProduct> mergeProducts = null;

                                        if (products != null) {
                                            details = products.first;
                                            mergeProducts = products.second;
                                        }

                                        listener.onProductDetailsResponse(result, details, mergeProducts);
                                    }
                                });
                    }
                });
    }

    @Override
    public void querySubscriptionsStatus(Activity activity, boolean query, IapService.SubscriptionsStatusResponseListener listener) {
        IapLog.i(TAG, "Query the subscriptions status.");

        runTask(GoogleIapTasks.create(billingClient)
                        .querySubscriptionsStatus(user, query),
                new BiConsumer<IapResult, List<IapSubscriptionStatus>>() {
                    @Override
                    public void accept(IapResult result, List<IapSubscriptionStatus> subscriptionsList) {
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSubscriptionsStatusResponse(result, subscriptionsList);
                            }
                        });
                    }
                });
    }

    @Override
    public void setExternalPaymentSelectedListener(IapService.ExternalPaymentSelectedListener listener) {
        // Not guarded by the lock; it is read when the posted runnable in
        // onExternalPaymentBillingDetails runs on the UI thread.
        externalPaymentSelectedListener = listener;
    }


    @Override
    public void setUserId(String userId) {
        synchronized (lock) {
            IapLog.d(TAG, "Set the user id: " + userId);

            // An unchanged id returns early, including null after null or the same string twice,
            // so repeated calls start no extra restore.
            String oldId = user != null ? user.getAccountId() : null;
            if (TextUtils.equals(oldId, userId)) {
                return;
            }

            // The user is cleared before parsing, so an empty id or one that IapAccount.of rejects
            // leaves no user set.
            user = null;
            if (!TextUtil.isEmpty(userId)) {
                try {
                    user = IapAccount.of(userId);
                } catch (IapException e) {
                    // A rejected id is recorded in the audit log; user is always null at this
                    // point, so none is attached.
                    GoogleAudit.create(billingClient).log(
                            "LOGIN",
                            "LOGIN",
                            TextUtil.emptyStringIfNull(e.getMessage()),
                            user,
                            e);
                }
            }

            // Before setup only the user is stored; startSetup later performs the restore for it.
            if (setupStarted && user != null) {
                restoreUserPurchases(user);
            }
        }
    }

    @Override
    public void startSetup(IapService.SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the google billing service."
                + "\n- appKey: " + billingClient.getAppKey()
                + "\n- serviceZone: " + billingClient.getServiceZone());

        Validate.runningOnUiThread("GoogleIapService#startSetup() method should be called from the UI thread");

        // The setup task is executed directly because runTask would refuse it: the executor does
        // not exist yet and setupStarted is still false. The outcome reaches the caller through
        // the listener passed to the task, and the callback here ignores it.
        GoogleIapTasks.create(billingClient)
                .setup(user, listener)
                .execute(emptyCallback());

        taskExecutor = new IapTaskExecutor();

        // The flag is set under the lock together with the user check, so a setUserId racing with
        // this block starts a restore either there or here, not in both places.
        synchronized (lock) {
            setupStarted = true;

            if (user != null) {
                restoreUserPurchases(user);
            }
        }
    }

    // Runs the purchase restore task for the given user; the result is ignored.
    private void restoreUserPurchases(IapAccount user) {
        // The login task is run through runTask with a no-op callback, so a failure or a
        // disconnected service is not reported to anyone.
        runTask(GoogleIapTasks.create(billingClient)
                        .login(user),
                emptyCallback());
    }

    @Override
    public void onPurchasesUpdated(IapResult result, List<GoogleIapClient.UpdatedPurchase> purchases) {
        IapLog.d(TAG, "Purchases updated."
                + "\n- code: " + result.getCode()
                + "\n- message: " + result.getMessage()
                + "\n- purchases: " + purchases);

        // The user is read at callback time and handed to the task with the client's raw result
        // and purchases.
        runTask(GoogleIapTasks.create(billingClient)
                        .reprocessPurchases(user, result, purchases),
                new BiConsumer<IapResult, List<IapPurchaseResult>>() {
                    @Override
                    public void accept(IapResult iapResult, List<IapPurchaseResult> iapPurchaseResults) {
                        // Only a non-empty list is forwarded; null, such as the
                        // SERVICE_DISCONNECTED answer before setup, and empty lists are dropped
                        // without notifying.
                        if (iapPurchaseResults != null && !iapPurchaseResults.isEmpty()) {
                            notifyPurchasesUpdated(iapPurchaseResults);
                        }
                    }
                });
    }

    @Override
    public void queryConsumablePurchases(Activity activity, IapQueryPurchasesParams params, IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the consumable purchases.");

        // The caller's params choose whether every store is queried.
        runTask(GoogleIapTasks.create(billingClient)
                        .queryConsumablePurchases(user, params.isQueryAllStores()),
                new BiConsumer<IapResult, List<IapPurchase>>() {
                    @Override
                    public void accept(IapResult result, List<IapPurchase> purchases) {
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
    public void queryActivatedPurchases(Activity activity, IapQueryPurchasesParams params, IapService.PurchasesResponseListener listener) {
        IapLog.i(TAG, "Query the activated purchases.");

        runTask(GoogleIapTasks.create(billingClient)
                        .queryActivatedPurchases(user, params.isQueryAllStores()),
                new BiConsumer<IapResult, List<IapPurchase>>() {
                    @Override
                    public void accept(IapResult result, List<IapPurchase> purchases) {
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchasesResponse(result, purchases);
                            }
                        });
                    }
                });
    }

    private void notifyPurchasesUpdated(List<IapPurchaseResult> purchases) {
        // The runnable reads the listener field when it runs on the UI thread, not when it is
        // posted, so a dispose in between suppresses the notification.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(purchases);
                }
            }
        });
    }

    // Executes the task when setup has started, otherwise reports a disconnected service.
    private <T> void runTask(IapTask<T> task, BiConsumer<IapResult, T> callback) {
        // When setup has not started or dispose has run, the callback runs synchronously on the
        // caller's thread with null data. For example, queryProductDetails before startSetup gives
        // the listener SERVICE_DISCONNECTED with null details.
        if (setupStarted && taskExecutor != null) {
            taskExecutor.execute(task, callback);
        } else {
            callback.accept(IapResults.SERVICE_DISCONNECTED, null);
        }
    }


    /**
     * Returns a fresh no-op callback for tasks whose result nobody needs, namely setup and the
     * purchase restore.
     */
    private static BiConsumer<IapResult, Void> emptyCallback() {
        return new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult result, Void aVoid) {
            }
        };
    }

    @Override
    public void onExternalPaymentBillingDetails(IapExternalPaymentBillingDetails externalPaymentDetails) {
        IapLog.d(TAG, "User selected external payment."
                + "\n- details: " + externalPaymentDetails);

        // The client's in-progress purchase state is reset before the selection is posted to the
        // listener.
        billingClient.resetPurchaseInProgress();

        UiThreadHelper.runOnUiThread(() -> {
            // The selection is dropped if no listener is set; otherwise it is always reported with
            // SUCCESS and the client's details.
            if (externalPaymentSelectedListener != null) {
                externalPaymentSelectedListener.onExternalPaymentSelected(IapResults.SUCCESS, externalPaymentDetails);
            }
        });
    }
}
