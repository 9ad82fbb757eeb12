/*
 * Implements the Amazon service on top of AmazonIap. Public calls queue their work on a
 * single-thread executor, so store and server calls run one at a time in order, and results reach
 * listeners through UiThreadHelper. A purchase checks the user ID and the cached product, confirms
 * the store sells the SKU, reserves the payment on the billing server, and then asks the store to
 * sell it. The store's answer is queued back onto the executor, where the receipt is verified
 * against the reservation and the outcome goes to the PurchasesUpdatedListener. Subscription
 * status is always answered as unsupported.
 */
package com.cynovio.android.iap.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapQueryPurchasesParams;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.amazon.billing.BillingErrors;
import com.cynovio.android.iap.amazon.billing.BillingException;
import com.cynovio.android.iap.amazon.billing.BillingRequest;
import com.cynovio.android.iap.amazon.billing.BillingRequestStatus;
import com.cynovio.android.iap.amazon.util.AmazonIapHelper;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.UiThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Amazon Appstore service: products and purchases of the billing server, sold through the
 * store's purchasing service. Store and server calls run on one worker thread; listeners hear back
 * on the main thread.
 */
final class AmazonIapServiceImpl extends AmazonIapService {
    private static final String TAG = "AmazonIapService";

    private final AmazonIap client;
    /**
     * With one thread, a purchase completion queued from the store callback waits behind any task
     * already queued. After shutdownNow in dispose, any further execute call throws
     * RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because dispose clears it while notifyPurchasesUpdated reads it on the UI thread.
     */
    private volatile PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Each operation copies this value when called, so a later change does not affect work already
     * queued.
     */
    private volatile String userId;

    AmazonIapServiceImpl(Context context, String appKey, PurchasesUpdatedListener purchasesUpdatedListener,
                         ServiceZone serviceZone) {
        this.client = new AmazonIap(context, appKey, serviceZone);
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void startSetup(final SetupFinishedListener listener) {
        IapLog.d(TAG, "Start setup the Amazon billing service.");
        // Wraps the caller's listener so the client's setup callback can be forwarded; the result
        // is passed through unchanged.
        client.startSetup(new com.cynovio.android.iap.IapClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                listener.onSetupFinished(result);
            }
        });
    }

    @Override
    public void dispose() {
        purchasesUpdatedListener = null;
        // shutdownNow drops queued tasks and interrupts a running one, which can end a blocking
        // store query with an interrupted IapException.
        executor.shutdownNow();
        client.dispose();
    }

    @Override
    public void launchPurchaseFlow(final Activity activity, final IapPurchaseFlowParams params) {
        IapLog.d(TAG, "Launch the purchase flow: " + params);
        // Read on the caller's thread, so the queued task uses the user ID that was current at
        // launch.
        final String userId = this.userId;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures before the store is asked are reported as a purchase result to the
                    // purchases-updated listener, just like a failed purchase.
                    purchase(activity, params, userId);
                } catch (IapException e) {
                    notifyPurchasesUpdated(new IapPurchaseResult(e));
                }
            }
        });
    }

    private void purchase(Activity activity, IapPurchaseFlowParams params, final String userId) throws IapException {
        // The cheap local checks run first, and the payment is reserved only after the store
        // confirms it sells the SKU, so no reservation is made for a product the store lacks.
        if (TextUtils.isEmpty(userId)) {
            throw IapExceptions.USER_ID_NOT_REGISTERED;
        }
        final IapProduct product = client.queryCachedProduct(allProducts(), params.getProductId());
        // A product that the server marks inactive, or whose type is not CONSUMABLE, is rejected
        // before the store is contacted.
        if (!product.isActivated()) {
            throw IapExceptions.newProductNotActivated(product.getProductId());
        }
        if (!client.isSupportedProductType(product.getProductType())) {
            throw IapExceptions.newProductTypeNotSupported(product.getProductType());
        }
        // The store is asked about this one SKU; a null entry in its map means the store does not
        // sell it, which is reported as PRODUCT_UNAVAILABLE.
        Product storeProduct = client.queryStoreProducts(Collections.singleton(product.getProductId()))
                .get(product.getProductId());
        if (storeProduct == null) {
            throw new IapException(IapResult.PRODUCT_UNAVAILABLE,
                    "Product(\"" + product.getProductId() + "\") is not sold in the store.");
        }
        // Details are built from the server product, the store product and the marketplace
        // recorded at setup. Their price and currency go into the reservation, together with the
        // user ID, payload, device country code and extras.
        IapProductDetails details = AmazonIapHelper.createProductDetails(product, storeProduct, client.getMarketplace());
        final IapReservation reservation = client.reservePurchase(ReservationParams.newBuilder()
                .setProductId(details.getProductId())
                .setProductType(details.getProductType())
                .setPrice(details.getPrice())
                .setPriceCurrencyCode(details.getPriceCurrencyCode())
                .setUserId(userId)
                .setDeveloperPayload(params.getDeveloperPayload())
                .setCountryCode(IapHelper.getCountryCode(activity.getApplicationContext()))
                .setExtras(params.getExtras())
                .build());
        // purchase returns at once, freeing the executor. The store's answer is queued back onto
        // the executor, so verification, a server call, runs on the worker thread like the other
        // calls.
        client.purchase(product.getProductId(), new AmazonIap.PurchaseListener() {
            @Override
            public void onPurchaseResponse(final BillingRequestStatus status, final Receipt receipt) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        notifyPurchasesUpdated(completePurchase(reservation, status, receipt));
                    }
                });
            }
        });
    }

    private IapPurchaseResult completePurchase(IapReservation reservation, BillingRequestStatus status, Receipt receipt) {
        // A non-success status or a missing receipt is wrapped in an already answered
        // BillingRequest, so that BillingErrors.toResult can map it from a BillingException.
        if (!status.isSuccessful() || receipt == null) {
            BillingRequest<Void> request = new BillingRequest<>();
            request.answer(status, null);
            IapResult result = BillingErrors.toResult(new BillingException(request));
            // errorData feeds only the debug log line below; if filling it fails, the error is
            // logged and the failed result is still returned.
            JSONObject errorData = new JSONObject();
            try {
                errorData.put("code", result.getCode()).put("message", result.getMessage());
            } catch (JSONException e) {
                IapLog.e(TAG, "Failed to write the error: " + e);
            }
            IapLog.d(TAG, "Purchase failed: " + AmazonIapHelper.buildResult(reservation.getPaymentSeq(), null,
                    reservation.getProductType(), reservation.getProductId(), errorData));
            return new IapPurchaseResult(result);
        }
        try {
            // The store receipt's JSON goes to the billing server with the reserved product ID and
            // payment sequence. A verification failure is returned as a failed IapPurchaseResult,
            // not thrown.
            IapPurchase purchase = client.verifyPurchase(ReservedVerificationParams.newBuilder()
                    .setProductId(reservation.getProductId())
                    .setPaymentSequence(reservation.getPaymentSeq())
                    .setPurchaseData(receipt.toJSON().toString())
                    .build());
            return new IapPurchaseResult(IapResults.SUCCESS, purchase);
        } catch (IapException e) {
            return new IapPurchaseResult(e);
        }
    }

    @Override
    public void queryProductDetails(Activity activity, final ProductDetailsResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Server products are fetched first, then the store is asked about all their SKUs
                // in one call. A product goes into the details only if the store sells it, it is
                // activated and its type is supported; otherwise it goes into the invalid list.
                // For example, three products where the store sells two, one of them inactive,
                // give one detail and two invalid. On any IapException, both lists become null.
                IapResult result = IapResults.SUCCESS;
                List<IapProductDetails> details = new ArrayList<>();
                List<IapProduct> invalidProducts = new ArrayList<>();
                try {
                    List<IapProduct> products = client.queryProducts(allProducts());
                    Set<String> skus = new HashSet<>();
                    for (IapProduct product : products) {
                        skus.add(product.getProductId());
                    }
                    Map<String, Product> sold = client.queryStoreProducts(skus);
                    for (IapProduct product : products) {
                        Product storeProduct = sold.get(product.getProductId());
                        if (storeProduct != null && product.isActivated()
                                && client.isSupportedProductType(product.getProductType())) {
                            details.add(AmazonIapHelper.createProductDetails(product, storeProduct, client.getMarketplace()));
                        } else {
                            invalidProducts.add(product);
                        }
                    }
                } catch (IapException e) {
                    result = e.getResult();
                    details = null;
                    invalidProducts = null;
                }
                // Final copies, so the anonymous UI-thread Runnable can capture them.
                final IapResult finalResult = result;
                final List<IapProductDetails> finalDetails = details;
                final List<IapProduct> finalInvalid = invalidProducts;
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProductDetailsResponse(finalResult, finalDetails, finalInvalid);
                    }
                });
            }
        });
    }

    @Override
    public void queryConsumablePurchases(Activity activity, PurchasesResponseListener listener) {
        // By default, consumable purchases are queried for this store only, with queryAllStores
        // false.
        queryConsumablePurchases(activity, new IapQueryPurchasesParams.Builder().setQueryAllStores(false).build(), listener);
    }

    @Override
    public void queryConsumablePurchases(Activity activity, final IapQueryPurchasesParams params,
                                         final PurchasesResponseListener listener) {
        final String userId = this.userId;
        queryPurchases(listener, new PurchaseQuery() {
            @Override
            public List<IapPurchase> query() throws IapException {
                if (TextUtils.isEmpty(userId)) {
                    throw IapExceptions.USER_ID_NOT_REGISTERED;
                }
                return client.queryConsumablePurchases(new QueryConsumablePurchasesParams.Builder()
                        .setUserId(userId)
                        .setQueryAllStores(params.isQueryAllStores())
                        .build());
            }
        });
    }

    @Override
    public void queryActivatedPurchases(Activity activity, PurchasesResponseListener listener) {
        // Unlike consumables, activated purchases default to querying all stores.
        queryActivatedPurchases(activity, new IapQueryPurchasesParams.Builder().setQueryAllStores(true).build(), listener);
    }

    @Override
    public void queryActivatedPurchases(Activity activity, final IapQueryPurchasesParams params,
                                        final PurchasesResponseListener listener) {
        final String userId = this.userId;
        queryPurchases(listener, new PurchaseQuery() {
            @Override
            public List<IapPurchase> query() throws IapException {
                if (TextUtils.isEmpty(userId)) {
                    throw IapExceptions.USER_ID_NOT_REGISTERED;
                }
                return client.queryActivatedPurchases(new QueryActivatedPurchasesParams.Builder()
                        .setUserId(userId)
                        .setQueryAllStores(params.isQueryAllStores())
                        .build());
            }
        });
    }

    @Override
    public void querySubscriptionsStatus(Activity activity, boolean includeExpired,
                                         final SubscriptionsStatusResponseListener listener) {
        // The store sells consumable products only.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // includeExpired has no effect here; the listener gets FEATURE_NOT_SUPPORTED with
                // a null list.
                listener.onSubscriptionsStatusResponse(IapResults.FEATURE_NOT_SUPPORTED, null);
            }
        });
    }

    /**
     * One server call that queryPurchases runs on the worker thread.
     */
    private interface PurchaseQuery {
        List<IapPurchase> query() throws IapException;
    }

    private void queryPurchases(final PurchasesResponseListener listener, final PurchaseQuery query) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener gets SUCCESS with the list, or the exception's result with a null
                // list.
                IapResult result = IapResults.SUCCESS;
                List<IapPurchase> purchases = null;
                try {
                    purchases = query.query();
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

    private static QueryProductDetailsParams allProducts() {
        return QueryProductDetailsParams.newBuilder().setActivated(false).build();
    }

    private void notifyPurchasesUpdated(IapPurchaseResult result) {
        // The single result goes out as a one-element list. The listener field is read on the UI
        // thread at delivery, so results that arrive after dispose are dropped.
        final List<IapPurchaseResult> results = Collections.singletonList(result);
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PurchasesUpdatedListener listener = purchasesUpdatedListener;
                if (listener != null) {
                    listener.onPurchasesUpdated(results);
                }
            }
        });
    }
}
