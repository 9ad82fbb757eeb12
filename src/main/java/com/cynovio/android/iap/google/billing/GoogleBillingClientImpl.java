/*
 * Wraps a Google Play BillingClient behind the GoogleBilling interface and offers each operation
 * both with a callback and as a blocking call. startSetup must run first, on the UI thread, to
 * create the client; before that and after dispose, every operation reports BILLING_CLIENT_NULL.
 * Each async operation goes through startServiceConnection and connect, which reuse a live
 * connection, retry while one is forming, or start one, and call the library only after an OK
 * result. Blocking forms run off the UI thread and wait on a BlockingResult that the async
 * callback fills. Purchase updates and launch failures reach the stored listener on the UI thread.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingProgramReportingDetailsListener;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.DeveloperProvidedBillingDetails;
import com.android.billingclient.api.DeveloperProvidedBillingListener;
import com.android.billingclient.api.EnableBillingProgramParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the library as both the purchase listener and the developer-billing
 * listener, then filters and forwards to the caller-supplied listeners, which can be swapped at
 * any time.
 */
class GoogleBillingClientImpl implements GoogleBilling, PurchasesUpdatedListener, DeveloperProvidedBillingListener {
    private static final String TAG = "GoogleBillingClientImpl";
    private static final int INVALID_VALUE = -1;
    /**
     * Stored as the application context of the constructor argument and used only when building
     * the BillingClient.
     */
    private final Context context;
    /**
     * Fixed at construction and only consulted when createBillingClient builds a client.
     */
    private final boolean enableExternalPayments;
    @Nullable
    private PurchasesUpdatedListener purchasesUpdatedListener;
    @Nullable
    private DeveloperProvidedBillingListener developerProvidedBillingListener;
    /**
     * Null before startSetup and after dispose; each operation rechecks it after connecting and
     * reports BILLING_CLIENT_NULL instead of calling the library.
     */
    @Nullable
    BillingClient billingClient;

    /**
     * With no listeners and external payments off, purchase updates are dropped until a listener
     * is set.
     */
    GoogleBillingClientImpl(final Context context) {
        this(context, null, null, false);
    }

    GoogleBillingClientImpl(final Context context,
                            @Nullable final PurchasesUpdatedListener purchasesUpdatedListener,
                            @Nullable final DeveloperProvidedBillingListener developerProvidedBillingListener,
                            final boolean enableExternalPayments) {

        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.developerProvidedBillingListener = developerProvidedBillingListener;
        this.enableExternalPayments = enableExternalPayments;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public String getVersion() {
        // Fixed string returned without consulting the library.
        return "8.3.0";
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void dispose() {
        log("Disposing the billing client.");
        // Guarded to the UI thread, as startSetup is; both write billingClient.
        Validate.runningOnUiThread();

        if (billingClient != null) {
            billingClient.endConnection();
        }

        // Cleared even when it was already null; later operations then fail at once with
        // BILLING_CLIENT_NULL from connect.
        billingClient = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        // Takes effect for notifications not yet run, because notifyPurchasesUpdated reads the
        // field only when its posted task runs.
        this.purchasesUpdatedListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDeveloperProvidedBillingListener(DeveloperProvidedBillingListener listener) {
        this.developerProvidedBillingListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        IapLog.i(TAG, "Purchase updated.");

        // A failure is always forwarded, but a success only with at least one purchase: OK with an
        // empty or null list is dropped, while USER_CANCELED with null is passed on.
        if (BillingUtils.isFailure(result) || (purchases != null && !purchases.isEmpty())) {
            notifyPurchasesUpdated(result, purchases);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserSelectedDeveloperBilling(@NonNull DeveloperProvidedBillingDetails details) {
        IapLog.i(TAG, "User selected developer billing.");

        // With no listener set, the details are only logged.
        if (developerProvidedBillingListener != null) {
            developerProvidedBillingListener.onUserSelectedDeveloperBilling(details);
        }
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void startSetup(ResultCallback onSetupFinish) {
        log("Starting setup.");
        Validate.runningOnUiThread();

        // A fresh client replaces any previous one without ending that one's connection; call
        // dispose first to release it.
        billingClient = createBillingClient();
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                // The result is posted to the UI thread whichever thread delivered it;
                // onSetupFinish must be non-null.
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetupFinish.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        // The flow is attempted only after connect reports OK and a client exists.
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                // Connection and launch failures both go to the purchases listener, since this
                // method returns nothing.
                if (BillingUtils.isFailure(result)) {
                    notifyPurchasesUpdated(result, null);
                    return;
                }

                if (billingClient == null) {
                    notifyPurchasesUpdated(BillingResults.BILLING_CLIENT_NULL, null);
                    return;
                }

                // In case of an error, the listener will be notified.
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // billingClient is read again when the task runs on the UI thread, after
                        // connecting.
                        BillingClient client = billingClient;
                        BillingResult result = client.launchBillingFlow(activity, params);

                        IapLog.d(TAG, "launchBillingFlow result: " + result.getResponseCode() +
                                ", debugMessage: " + result.getDebugMessage());

                        // Only a launch failure is reported here; the purchase outcome later
                        // arrives through onPurchasesUpdated.
                        if (BillingUtils.isFailure(result)) {
                            notifyPurchasesUpdated(result, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @Override
    public List<ProductDetails> queryProductDetails(final QueryProductDetailsParams params) throws BillingException, InterruptedException {
        // Blocks the calling thread with no timeout, because BlockingResult() passes 0 to
        // Object.wait, which then waits until notified.
        Validate.runningNotOnUiThread();
        final BlockingResult<List<ProductDetails>> result = new BlockingResult<>();
        queryProductDetailsAsync(params, new ProductDetailsCallback() {
            @Override
            public void onResult(final BillingResult acknowledgeResult,
                                 final List<ProductDetails> purchases) {
                result.setResult(acknowledgeResult, purchases);
            }
        });

        // await throws a failure result as a BillingException; a null list on success becomes
        // NO_DATA.
        @Nullable List<ProductDetails> productDetailsList = result.await();
        if (productDetailsList == null) {
            throw new BillingException(BillingResults.NO_DATA);
        }

        return productDetailsList;
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsCallback callback) {
        // Every async operation follows this order: connect, report a connection failure, report a
        // missing client, then call the library.
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                if (BillingUtils.isFailure(result)) {
                    // An empty list rather than null, so callers can iterate it; the blocking form
                    // still throws because the result is a failure.
                    final List<ProductDetails> productDetailsList = new ArrayList<>();
                    callback.onResult(result, productDetailsList);
                    return;
                }

                if (billingClient == null) {
                    final List<ProductDetails> productDetailsList = new ArrayList<>();
                    callback.onResult(BillingResults.BILLING_CLIENT_NULL, productDetailsList);
                    return;
                }

                BillingClient client = billingClient;
                client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        // Unwraps the library's QueryProductDetailsResult into the plain list the
                        // callback expects; the library's result is passed on unchanged.
                        callback.onResult(billingResult, queryProductDetailsResult.getProductDetailsList());
                    }
                });
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @Override
    public List<Purchase> queryPurchases(@BillingClient.ProductType final String skuType) throws BillingException, InterruptedException {
        // Must not run on the UI thread, because it waits for a callback that connect may
        // reschedule there through runDelayed.
        Validate.runningNotOnUiThread();

        final BlockingResult<List<Purchase>> result = new BlockingResult<>();
        queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                result.setResult(billingResult, list);
            }
        });

        // Failure codes surface as BillingException from await; null purchases on success become
        // NO_DATA.
        @Nullable List<Purchase> purchases = result.await();
        if (purchases == null) {
            throw new BillingException(BillingResults.NO_DATA);
        }

        return purchases;
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void queryPurchasesAsync(@BillingClient.ProductType final String productType, final PurchasesResponseListener listener) {
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                if (BillingUtils.isFailure(result)) {
                    // Failures before the query reach the same listener, with an empty list.
                    final List<Purchase> purchaseList = new ArrayList<>();
                    listener.onQueryPurchasesResponse(result, purchaseList);
                    return;
                }

                if (billingClient == null) {
                    final List<Purchase> purchaseList = new ArrayList<>();
                    listener.onQueryPurchasesResponse(BillingResults.BILLING_CLIENT_NULL, purchaseList);
                    return;
                }

                // The library takes QueryPurchasesParams, so the product type string is wrapped
                // here; the caller's listener is handed straight to the library.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(productType)
                        .build();
                BillingClient client = billingClient;
                client.queryPurchasesAsync(queryPurchasesParams, listener);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @Override
    public void consume(ConsumeParams consumeParams) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<String> result = new BlockingResult<>();
        consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, @NonNull String s) {
                // The purchase token is discarded; only the result decides whether await returns
                // or throws.
                result.setResult(billingResult, null);
            }
        });

        // The returned value is always null here and is ignored; success means await did not
        // throw.
        result.await();
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                if (BillingUtils.isFailure(result)) {
                    // On failure the listener still gets the token taken from params.
                    listener.onConsumeResponse(result, params.getPurchaseToken());
                    return;
                }

                if (billingClient == null) {
                    listener.onConsumeResponse(BillingResults.BILLING_CLIENT_NULL, params.getPurchaseToken());
                    return;
                }

                BillingClient client = billingClient;
                client.consumeAsync(params, listener);
            }
        });
    }

    /**
     * {@inheritDoc}
     */

    @WorkerThread
    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams acknowledgePurchaseParams) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();

        final BlockingResult<String> result = new BlockingResult<>();
        acknowledgePurchaseAsync(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // No value is carried; the acknowledgement either completes or await throws the
                // failure result.
                result.setResult(billingResult, null);
            }
        });

        result.await();
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public void acknowledgePurchaseAsync(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                if (BillingUtils.isFailure(result)) {
                    listener.onAcknowledgePurchaseResponse(result);
                    return;
                }

                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingResults.BILLING_CLIENT_NULL);
                    return;
                }

                BillingClient client = billingClient;
                client.acknowledgePurchase(params, listener);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void isExternalPaymentAvailable(ExternalPaymentCallback callback) {
        // Answers false with the failure result when connecting fails or no client exists, without
        // asking the library.
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                if (BillingUtils.isFailure(result)) {
                    callback.onResult(result, false);
                    return;
                }

                if (billingClient == null) {
                    callback.onResult(BillingResults.BILLING_CLIENT_NULL, false);
                    return;
                }

                // 4: EXTERNAL_PAYMENTS billing program
                billingClient.isBillingProgramAvailableAsync(
                        4,
                        (billingResult, billingProgramAvailabilityDetails) -> {
                            IapLog.d(TAG, "isBillingProgramAvailableAsync? " + billingResult.getResponseCode());
                            // Available only on an OK response; any other code gives false, and
                            // the library's result is passed on with it.
                            boolean available = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                            if (!available) {
                                IapLog.d(TAG, "External payment not available: " + billingResult.getDebugMessage());
                            }
                            callback.onResult(billingResult, available);
                        }
                );
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createBillingProgramReportingDetails(BillingProgramReportingDetailsListener listener) {
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult result) {
                if (BillingUtils.isFailure(result)) {
                    // Details are null in both early failure cases, so the listener must check the
                    // result first.
                    listener.onCreateBillingProgramReportingDetailsResponse(result, null);
                    return;
                }
                if (billingClient == null) {
                    listener.onCreateBillingProgramReportingDetailsResponse(BillingResults.BILLING_CLIENT_NULL, null);
                    return;
                }
                // 4: EXTERNAL_PAYMENTS billing program
                billingClient.createBillingProgramReportingDetailsAsync(
                        BillingProgramReportingDetailsParams.newBuilder()
                                .setBillingProgram(4)
                                .build(),
                        listener
                );
            }
        });
    }

    @WorkerThread
    @Override
    public String getStoreCountryCode() {
        // Unlike the other blocking calls, errors are swallowed: any failure, an interrupt or a
        // null config yields null.
        Validate.runningNotOnUiThread();
        final BlockingResult<String> result = new BlockingResult<>();
        startServiceConnection(new ConnectedCallback() {
            @Override
            public void onResult(BillingResult connected) {
                BillingClient client = billingClient;
                // A missing client takes precedence: with an OK connection but a null client, the
                // result is BILLING_CLIENT_NULL, not the connection result.
                if (BillingUtils.isFailure(connected) || client == null) {
                    result.setResult(client == null ? BillingResults.BILLING_CLIENT_NULL : connected, null);
                    return;
                }
                client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(),
                        new BillingConfigResponseListener() {
                            @Override
                            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig config) {
                                // A null config is allowed and maps to a null country, which await
                                // returns without error when the result is OK.
                                result.setResult(billingResult, config != null ? config.getCountryCode() : null);
                            }
                        });
            }
        });
        // BlockingResult throws NO_RESPONSE only if woken without a result; with the default
        // timeout of 0 it waits until setResult runs.
        try {
            return result.await();
        } catch (BillingException e) {
            IapLog.e(TAG, "Failed to get the store country: " + e);
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that wait cleared when it threw, so callers higher up
            // can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Adapts the ConnectedCallback to a state listener; only the setup result is forwarded, and
     * disconnects are ignored.
     */
    private void startServiceConnection(final ConnectedCallback callback) {
        log("Start service connection.");
        connect(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // nothing to do
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * The client delivers purchase updates to this object, and pending purchases are enabled for
     * one-time products.
     */
    BillingClient createBillingClient() {
        Validate.runningOnUiThread();

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        BillingClient.Builder builder = BillingClient.newBuilder(context)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this);

        // With external payments on, the same object also receives the developer-billing selection
        // through onUserSelectedDeveloperBilling.
        if (enableExternalPayments) {
            IapLog.d(TAG, "Calling enableBillingProgram with EXTERNAL_PAYMENTS");
            // 4: EXTERNAL_PAYMENTS billing program
            EnableBillingProgramParams.Builder params = EnableBillingProgramParams.newBuilder()
                    .setBillingProgram(4);

            params.setDeveloperProvidedBillingListener(this);
            builder.enableBillingProgram(params.build());
            IapLog.d(TAG, "enableBillingProgram called successfully");
        }

        return builder.build();
    }

    /**
     * @noinspection SameParameterValue
     */
    void runDelayed(Runnable runnable, long delayMills) {
        // connect routes its retry through here, so retries run on the UI thread after delayMills
        // milliseconds.
        UiThreadHelper.runOnUiThreadDelayed(runnable, delayMills);
    }

    /**
     * Chooses by connection state whether to reuse the connection, retry later or start a
     * connection; a null client is reported at once with BILLING_CLIENT_NULL.
     */
    void connect(final BillingClientStateListener listener) {
        if (billingClient == null) {
            listener.onBillingSetupFinished(BillingResults.BILLING_CLIENT_NULL);
            return;
        }

        BillingClient client = billingClient;
        @BillingClient.ConnectionState int connectionState = client.getConnectionState();
        log("Current connection state: " + connectionStateName(connectionState));
        switch (connectionState) {
            case BillingClient.ConnectionState.CONNECTING: {
                // Wait and create a retry.
                log("Billing service is connecting.");
                // Milliseconds between polls: a connection that finishes 25 ms after the first
                // call is seen on the third retry, at about 30 ms.
                final int retryInterval = 10;

                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads billingClient and its state on each retry, so a dispose in
                        // between ends the loop with BILLING_CLIENT_NULL.
                        connect(listener);
                    }
                }, retryInterval);

                break;
            }
            case BillingClient.ConnectionState.CONNECTED: {
                log("Billing service is already connected.");
                // No library call is made; the predefined SUCCESS result is reported.
                listener.onBillingSetupFinished(BillingResults.SUCCESS);
                break;
            }
            case BillingClient.ConnectionState.DISCONNECTED: {
                log("Try connecting to a billing service.");
                BillingClient client1 = billingClient;
                client1.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        log("Billing service has been disconnected.");
                        // Disconnects are forwarded but startServiceConnection ignores them; a
                        // later call to connect starts a new connection if the state is
                        // DISCONNECTED.
                        listener.onBillingServiceDisconnected();
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        log("Billing setup is finished. Response code: " + result.getResponseCode());

                        // Only logging depends on the outcome; success and failure both reach the
                        // listener unchanged.
                        if (BillingUtils.isSuccess(result)) {
                            log("Billing service connection succeeded.");
                        } else {
                            log("Billing service connection failed.");
                        }

                        listener.onBillingSetupFinished(result);
                    }
                });

                break;
            }
            // CLOSED, the state after endConnection on a client that is still referenced, lands
            // here and throws.
            default: {
                throw new IllegalStateException("Invalid connection state.");
            }
        }
    }

    /**
     * Used only for the log line in connect; unlike connect, it names CLOSED instead of throwing.
     */
    private String connectionStateName(int connectionState) {
        switch (connectionState) {
            case BillingClient.ConnectionState.CONNECTING: {
                return "CONNECTING";
            }
            case BillingClient.ConnectionState.CONNECTED: {
                return "CONNECTED";
            }
            case BillingClient.ConnectionState.DISCONNECTED: {
                return "DISCONNECTED";
            }
            case BillingClient.ConnectionState.CLOSED: {
                return "CLOSED";
            }
            default: {
                throw new IllegalStateException("Invalid connection state.");
            }
        }
    }

    private void notifyPurchasesUpdated(final BillingResult result, @Nullable final List<Purchase> purchases) {
        // Posted to the UI thread; the listener field is read when the task runs, and a null
        // listener drops the update.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
    }

    private static void log(final String message) {
        // Debug logging is disabled.
    }

    /**
     * Receives the connection outcome from connect; the implementer must check it before touching
     * billingClient.
     */
    interface ConnectedCallback {
        void onResult(BillingResult result);
    }
}
