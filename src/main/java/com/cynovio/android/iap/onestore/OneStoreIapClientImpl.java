/*
 * Adapts a OneStore billing client to the library's IapClient contract. Blocking calls (product
 * queries, consume, receipt verification) run off the UI thread and forward to the billing client,
 * turning BillingException and InterruptedException into IapException. A single pending purchase
 * is tracked by purchaseInProgress and transaction, both guarded by lock. launchPurchaseFlow sets
 * them, and onPurchaseResult, the billing client's callback, clears them once a result arrives.
 * The result is turned into UpdatedPurchase objects, which are posted to the listener on the UI
 * thread. Saved purchases are read and written through the PurchaseRepository, and setup and
 * dispose must run on the UI thread.
 */
package com.cynovio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.AbstractIapClient;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.mobill.MobillClient;
import com.cynovio.android.iap.onestore.v16.billing.BillingException;
import com.cynovio.android.iap.onestore.v16.billing.BillingResults;
import com.cynovio.android.iap.onestore.v16.billing.OneStoreBillingClient;
import com.cynovio.android.iap.onestore.v16.db.PurchaseRepository;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.iap.onestore.v16.util.ResponseJson;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;
import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The implementation of {@link OneStoreIapClient}.
 */
public final class OneStoreIapClientImpl extends AbstractIapClient implements OneStoreIapClient,
        OneStoreBillingClient.PurchaseListener {

    private static final String TAG = "OneStoreIapClientImpl";

    /**
     * Matched case-insensitively by isSupportedProductType. getSupportedProductTypes returns this
     * same array, so a caller that changes it changes it for every instance.
     */
    private static final String[] SUPPORTED_PRODUCT_TYPES = {
            "CONSUMABLE"
    };

    private final OneStoreBillingClient billingClient;
    private final OneStoreIapClient.PurchasesUpdatedListener listener;
    private final PurchaseRepository purchaseDb;
    /**
     * Guards purchaseInProgress and transaction across launchPurchaseFlow, onPurchaseResult and
     * dispose, which can run on different threads.
     */
    private final Object lock = new Object();

    /**
     * Cleared when a result carries an error or no products, when a product matching the pending
     * transaction arrives, or on dispose.
     */
    private boolean purchaseInProgress = false;
    /**
     * The reservation context of the pending purchase, attached to the matching product in
     * onPurchaseResult.
     */
    private IapTransaction transaction = null;

    public OneStoreIapClientImpl(
            Context context,
            MobillClient cmdClient,
            OneStoreBillingClient billingClient,
            PurchaseRepository purchaseDb,
            OneStoreIapClient.PurchasesUpdatedListener listener) {
        super(context, cmdClient);

        this.billingClient = billingClient;
        // From here on the billing client reports purchase results to onPurchaseResult on this
        // instance.
        this.billingClient.setPurchaseListener(this);
        this.listener = listener;
        this.purchaseDb = purchaseDb;
    }

    public OneStoreIapClientImpl(Context context, String appKey, ServiceZone serviceZone, String appId,
                                 OneStoreIapClient.PurchasesUpdatedListener listener) {

        // The app ID serves both as the MobillClient package name and as the billing client's app
        // ID.
        this(context,
                createMobillClient(context, appKey, serviceZone, appId),
                new OneStoreBillingClient.Builder(context).setAppId(appId).build(),
                new PurchaseRepository(context, serviceZone), listener);
    }

    /**
     * Not synchronized itself; the callers in this class call it while holding lock.
     */
    IapTransaction getTransaction() {
        return transaction;
    }

    void setTransaction(IapTransaction transaction) {
        this.transaction = transaction;
    }


    // region Callback

    @Override
    public void onPurchaseResult(Response response) {
        // Holding lock keeps this reset from interleaving with a concurrent launchPurchaseFlow or
        // dispose.
        synchronized (lock) {
            // Built even for failures; when the response has no result code, fromResponse falls
            // back to a default code.
            final IapResult iapResult = OneStoreIapResults.fromResponse(response);
            final Response.Result result = response.result;

            // Converts the result to the original purchase.
            List<UpdatedPurchase> purchaseList = null;
            // A list is built only for a non-error result with at least one product; otherwise the
            // listener receives null and the pending state is dropped.
            if (result != null && !isNullOrEmpty(result.product) && !BillingResults.isError(result)) {
                purchaseList = new ArrayList<>();

                for (Response.Product product : result.product) {
                    // Read again on each pass because a match clears it. With products A, A and a
                    // transaction for A, only the first A gets the transaction.
                    final IapTransaction transaction = getTransaction();
                    // Every product in one response shares the same txid, receipt and full
                    // response JSON.
                    final Purchase2 purchase = OneStoreHelper.buildTransaction(product.id,
                            result.txid,
                            result.receipt,
                            ResponseJson.responseToJson(response));
                    final UpdatedPurchase.Builder builder = UpdatedPurchase.builder()
                            .setPurchase(purchase);

                    // Checks the product and its transaction are matched.
                    if (matchesTransaction(product, transaction)) {
                        // Build the updated purchase with a transaction context.
                        purchaseList.add(builder.setTransaction(transaction).build());

                        // Reset the purchase transactions.
                        this.purchaseInProgress = false;
                        setTransaction(null);
                    } else {
                        // Products with no matching reservation are still reported but leave the
                        // pending state as it is.
                        purchaseList.add(builder.build());
                    }
                }
            } else {
                // Reset the purchase transactions.
                this.purchaseInProgress = false;
                // Clearing here lets a new purchase launch after a failed or empty result.
                setTransaction(null);
            }

            // Calls the listener to notify functions are finished (successfully or unsuccessfully).
            notifyListener(iapResult, purchaseList);
        }
    }

    /**
     * Matches on product ID alone; the product type and payment sequence of the transaction are
     * not compared.
     */
    private static boolean matchesTransaction(Response.Product product, IapTransaction transaction) {
        if (transaction == null) {
            return false;
        }
        return transaction.getProductId().equals(product.id);
    }

    /**
     * The packageName parameter receives the app ID from the convenience constructor.
     */
    private static MobillClient createMobillClient(Context context, String appKey, ServiceZone serviceZone,
                                                   String packageName) {
        MobillClient command = new MobillClient.Builder()
                .setAppKey(appKey)
                .setPackageName(packageName)
                .setStoreCode("ONESTORE")
                .setServiceZone(serviceZone)
                .build();

        // If the country is neither Korea nor Japan, uses the acceleration domain.
        final String countryCode = getCountryCode2(context);
        // Compared case-insensitively. The "ZZ" fallback from getCountryCode2 is neither code, so
        // it also enables the acceleration domain.
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            command.setEnabledAccelerationDomain(true);
        }

        return command;
    }

    // endregion

    // region Listener

    /**
     * Calls the {@link OneStoreIapClient.PurchasesUpdatedListener} on the UI thread.
     *
     * @param iapResult   The result.
     * @param purchaseList The purchase list.
     */
    private void notifyListener(final IapResult iapResult, final List<UpdatedPurchase> purchaseList) {
        // The list is handed over as given and may be null. The listener runs later on the UI
        // thread, outside lock.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated2(iapResult, purchaseList);
            }
        });
    }

    // endregion

    // region Override
    @Override
    public String[] getSupportedProductTypes() {
        return SUPPORTED_PRODUCT_TYPES;
    }

    @Override
    public boolean isSupportedProductType(String productType) {
        // A null productType matches nothing, since equalsIgnoreCase(null) returns false.
        for (String type : SUPPORTED_PRODUCT_TYPES) {
            if (type.equalsIgnoreCase(productType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void dispose() {
        // The pending state is cleared under lock first, and the billing client is then disposed
        // outside the lock.
        Validate.runningOnUiThread();

        synchronized (lock) {
            purchaseInProgress = false;
            setTransaction(null);
        }

        billingClient.dispose();
    }

    @Override
    public void startSetup(final IapClient.SetupFinishedListener setupListener) {
        IapLog.d(TAG, "startSetup()");
        Validate.runningOnUiThread();

        // The setup result is forwarded to the caller's listener unchanged.
        billingClient.startSetup(new OneStoreBillingClient.SetupListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                setupListener.onSetupFinished(result);
            }
        });
    }

    @Override
    public String getBillingVersion() {
        return billingClient.getApiVersion();
    }

    /**
     * Retrieves all product details for this type from OneStore server.
     *
     * @param productType The product type.
     * @param productIdList   The list of products to retrieve.
     * @return The product list.
     * @throws IapException Thrown on an unexpected error during the query.
     */
    @Override
    public List<Response.Product> queryProductsByType(String productType, List<String> productIdList)
            throws IapException {
        // Blocks while the billing client queries the server, so it is rejected on the UI thread.
        Validate.runningNotOnUiThread();

        List<Response.Product> productList;
        try {
            // Loads all the products registered.
            productList = billingClient.queryProducts();

        } catch (BillingException e) {
            throw OneStoreIapExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }

        // Filters by the product type.
        final Map<String, Response.Product> filteredProducts = new HashMap<>();
        for (Response.Product product : productList) {
            if (!productType.equalsIgnoreCase(product.type)) {
                continue;
            }

            filteredProducts.put(product.id, product);
        }

        // Filters by the product ID.
        final List<Response.Product> results = new ArrayList<>();
        // The output follows the order of productIdList, and unknown IDs are skipped silently.
        // Removing each hit means a repeated ID appears once: a request of [a, b, a] returns [a,
        // b].
        for (String productId : productIdList) {
            final Response.Product product = filteredProducts.get(productId);
            if (product == null) {
                continue;
            }

            filteredProducts.remove(productId);
            results.add(product);
        }

        return results;
    }

    /**
     * Retrieves all product details for a single type from OneStore server.
     *
     * @param productType The product type.
     * @param productId   The products one wants to retrieve.
     * @return The product.
     * @throws IapException Thrown on an unexpected error during the query.
     */
    @Override
    public Response.Product queryProduct(String productType, String productId) throws IapException {
        Validate.runningNotOnUiThread();

        // A product that exists but has a different type is filtered out here as well, so it also
        // ends in the not-registered exception.
        final List<Response.Product> productList = queryProductsByType(
                productType,
                Collections.singletonList(productId));
        for (Response.Product product : productList) {
            if (productId.equals(product.id)) {
                return product;
            }
        }

        throw IapExceptions.newProductNotRegistered(productId);
    }

    @Override
    public void launchPurchaseFlow(Activity activity, IapReservation reservation) {
        // Must run off the UI thread.
        Validate.runningNotOnUiThread();

        synchronized (lock) {
            // A second launch is refused through the listener with a null list, and the earlier
            // transaction is kept.
            if (purchaseInProgress) {
                // A purchase is currently in progress, and the operation cannot be performed.
                notifyListener(IapResults.PURCHASE_IN_PROGRESS, null);
                return;
            }

            // Sets the transaction flow.
            setTransaction(IapTransaction.builder()
                    .setProductId(reservation.getProductId())
                    .setProductType(reservation.getProductType())
                    .setPaymentSeq(reservation.getPaymentSeq())
                    .build());

            // Launches the purchase flow.
            // And waits for the result through {@link #onPurchaseResult(Response)}.
            billingClient.launchPurchaseFlow(activity, reservation.getProductId(), reservation.getPaymentSeq());
            // onPurchaseResult also synchronizes on lock, so a result cannot be handled before
            // this flag is set.
            purchaseInProgress = true;
        }
    }

    @Override
    public void consume(Purchase2 purchase) throws IapException {
        Validate.runningNotOnUiThread();

        try {
            // Only the product ID is sent; the transaction ID and receipt are not used for
            // consumption.
            billingClient.consumeProduct(purchase.getProductId());

        } catch (BillingException e) {
            throw OneStoreIapExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @Override
    public void verifyPurchase2(Purchase2 purchase) throws IapException {
        Validate.runningNotOnUiThread();

        try {
            // Verification uses the transaction ID and receipt, not the product ID.
            billingClient.verifyReceipt(purchase.getTxId(),  purchase.getReceipt());

        } catch (BillingException e) {
            throw OneStoreIapExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @Override
    public List<Response.Product> queryProductDetails(List<String> productIdList) throws IapException {
        Validate.runningNotOnUiThread();

        try {
            // Returns the billing client's list directly, with no filtering by type or reordering.
            return billingClient.queryProductInfo(productIdList);

        } catch (BillingException e) {
            throw OneStoreIapExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @Override
    public void clearPurchases(String productId) {
        // Repository calls neither take lock nor check the calling thread.
        purchaseDb.deletePurchase(productId);
    }

    @Override
    public boolean savePurchase(String productType, Purchase2 purchase, IapTransaction transaction) {
        return purchaseDb.insertPurchase(productType, purchase, transaction);
    }

    @Override
    public List<UpdatedPurchase> getPendingPurchases(String productType) {
        return purchaseDb.queryPurchases(productType);
    }

    // endregion

    // region Utility

    private <T> boolean isNullOrEmpty(Collection<T> list) {
        return ((list == null) || (list.isEmpty()));
    }

    /**
     * Obtains the country code.
     *
     * @param context The context.
     * @return The country code.
     */
    private static String getCountryCode2(Context context) {
        // Obtains the country ISO from SIM card first.
        String countryCode = TelephonyInfo.getSimCountryIso(context);

        // If the country code is not available, obtains the country from the locale.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }

        // Tries the SIM country first, then the locale, and returns "ZZ" only when both are empty.
        return ((TextUtil.isEmpty(countryCode)) ? "ZZ" : countryCode);
    }

    // endregion
}
