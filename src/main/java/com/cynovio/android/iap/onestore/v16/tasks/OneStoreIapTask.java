/*
 * Shared base for the OneStore tasks. Each helper wraps one call on the OneStoreIapClient, writes
 * a debug or error log, and records an audit entry tagged with this task's name and user id. On
 * failure it rethrows the IapException so the calling task stops. Subclasses compose these helpers
 * in their call method. Every helper that sends the user id checks it lazily through getUserId,
 * and the same header map is attached to each request built here.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditRecord;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;
import com.skplanet.dodo.pdu.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

abstract class OneStoreIapTask<T> extends IapTask<T> {

    private static final String LOG_TAG = "OneStoreIapTask";

    private final OneStoreIapClient store;
    /**
     * Receives every audit entry; it is created from the store unless a test constructor passes
     * one in.
     */
    private final AuditLogger auditor;
    private final String taskName;
    /**
     * May be null or empty. Only getUserId rejects it; the audit helpers pass it along as given.
     */
    private final String userId;
    /**
     * One map per task with a single fixed entry naming the market SDK version. It is passed to
     * every params builder here, so a key added to it reaches all those requests. The double-brace
     * form creates an anonymous HashMap subclass for each task.
     */
    private final Map<String, String> headers = new HashMap<String, String>() {{
        put("X-NHN-TCIAP-MarketSdkVersion", "ONESTORE_V16");
    }};

    OneStoreIapTask(OneStoreIapClient store, String taskName, String userId) {
        this(store, taskName, userId, AuditLogger.create(store));
    }

    OneStoreIapTask(OneStoreIapClient store, String taskName, String userId, AuditLogger auditor) {
        this.store = store;
        this.taskName = taskName;
        this.userId = userId;
        this.auditor = auditor;
    }

    String[] getSupportedProductTypes() {
        return store.getSupportedProductTypes();
    }

    boolean isSupportedProductType(String productType) {
        return store.isSupportedProductType(productType);
    }

    /**
     * Returns the stored user id. When TextUtil.isEmpty reports it empty, it audits a
     * CHECK_USER_ID failure and throws the shared USER_ID_NOT_REGISTERED exception. Every query
     * and reservation helper that sends the id calls this first, so none of them reaches the store
     * without one.
     */
    String getUserId() throws IapException {
        String userId = this.userId;

        if (TextUtil.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            logFailure("CHECK_USER_ID", e);
            throw e;
        }
        return userId;
    }

    /**
     * Clears stored purchases keyed by developer payload; the debug line is written before the
     * clear takes place.
     */
    void removeUnprocessedPurchase(String developerPayload) {
        IapLog.d(LOG_TAG, "Remove unprocessed purchase was successful: " + developerPayload);

        store.clearPurchases(developerPayload);
    }

    /**
     * Rejects an inactive product and attaches that product to the audit entry.
     */
    private void checkProductActivated(IapProduct product) throws IapException {
        if (!product.isActivated()) {
            IapException e = IapExceptions.newProductNotActivated(product.getProductId());
            logFailureWithDetail("CHECK_PRODUCT", e, AuditRecord.builder().setProduct(product).build());
            throw e;
        }
    }

    /**
     * Activation is checked before type, so an inactive product of an unsupported type fails with
     * the not-activated error.
     */
    void validateProduct(IapProduct product) throws IapException {
        checkProductActivated(product);
        checkProductType(product.getProductType());
    }

    /**
     * Fetches the full product list with activated set to false in the params; failures are
     * audited under QUERY_PRODUCTS and rethrown.
     */
    List<IapProduct> queryAllProducts() throws IapException {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .setHeaders(headers)
                .build();

        try {
            return store.queryProducts(params);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query product list." + e);

            logFailure("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    /**
     * Checks the receipt through verifyPurchase2 and audits either outcome with the receipt
     * attached. Success returns nothing, and failure rethrows.
     */
    void verifyReceipt(OneStoreIapClient.Purchase2 purchase) throws IapException {
        AuditRecord detail = AuditRecord.builder().setReceipt(purchase).build();

        try {
            store.verifyPurchase2(purchase);

            IapLog.d(LOG_TAG, "Receipt verification was successful: " + purchase);

            logAuditWithDetail("RECEIPT_VERIFICATION", "Receipt verification was successful.", detail);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to receipt verification: " + e);

            logFailureWithDetail("RECEIPT_VERIFICATION", e, detail);
            throw e;
        }
    }

    /**
     * Looks up one product by id through the client's cached lookup, using the same params as
     * queryAllProducts. On failure the audit detail carries only the id, since no product was
     * obtained.
     */
    IapProduct queryCachedProduct(String productId) throws IapException {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .setHeaders(headers)
                .build();

        try {
            return store.queryCachedProduct(params, productId);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query product." + e);

            logFailureWithDetail("QUERY_PRODUCT", e, AuditRecord.builder().setProductId(productId).build());
            throw e;
        }
    }

    void checkProductType(String productType) throws IapException {
        if (!isSupportedProductType(productType)) {
            IapException e = IapExceptions.newProductTypeNotSupported(productType);
            logFailure("CHECK_PRODUCT", e);
            throw e;
        }
    }

    /**
     * Converts the product type to the store's billing type through OneStoreHelper before asking
     * for the store-side product entry.
     */
    Response.Product queryProductDetails(IapProduct product) throws IapException {
        try {
            return store.queryProduct(OneStoreHelper.toBillingType(product.getProductType()), product.getProductId());
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query product details list." + e);

            logFailure("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    /**
     * Used only for its side effect: getUserId throws when no user id is set.
     */
    void checkUserId() throws IapException {
        getUserId();
    }

    /**
     * Wraps the listener so a failed setup is audited under SETUP; the result becomes an
     * IapException only for that log. The caller's listener is called afterwards for both success
     * and failure.
     */
    void startSetup(IapService.SetupFinishedListener listener) {
        store.startSetup(new IapClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLog.d(LOG_TAG, "OneStore v16 setup was successful.");
                } else {
                    IapLog.d(LOG_TAG, "Failed to OneStore v16 setup: " + result);

                    IapException setupException = new IapException(result);
                    logFailure("SETUP", setupException);
                }

                listener.onSetupFinished(result);
            }
        });
    }

    /**
     * Queries store-side entries for the given ids of one product type; failures are audited and
     * rethrown.
     */
    List<Response.Product> queryProductDetailsList(String productType, List<String> productIds) throws IapException {
        try {
            return store.queryProductsByType(productType, productIds);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query product details list." + e);

            logFailure("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    /**
     * The recovery flag is passed as setQueryAllStores. The user id check runs before any params
     * are built.
     */
    List<IapPurchase> queryConsumablePurchases(boolean recovery) throws IapException {
        String userId = getUserId();

        QueryConsumablePurchasesParams queryParams = new QueryConsumablePurchasesParams.Builder()
                .setUserId(userId)
                .setQueryAllStores(recovery)
                .setHeaders(headers)
                .build();

        try {
            return store.queryConsumablePurchases(queryParams);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query consumable purchases: " + e);

            logFailure("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    /**
     * Merges the cached product with the store-side details into IapProductDetails, then reserves
     * using that merged value.
     */
    IapReservation reserveProduct(IapProduct product,
                                  Response.Product productDetails,
                                  String countryCode,
                                  String developerPayload,
                                  Map<String, String> extras) throws IapException {
        IapProductDetails purchaseProductDetails = toProductDetails(product, productDetails);
        return reservePurchase(purchaseProductDetails, countryCode, developerPayload, extras);
    }

    /**
     * Builds the reservation from the product details, with the price converted from micros by
     * IapHelper, plus the user id, payload, country code, extras and shared headers. Success
     * audits the returned reservation, and failure audits the product details instead. getUserId
     * sits outside the try, so a missing id is audited as CHECK_USER_ID rather than
     * RESERVE_PURCHASE.
     */
    IapReservation reservePurchase(IapProductDetails productDetails,
                                   String countryCode,
                                   String developerPayload,
                                   Map<String, String> extras) throws IapException {
        String userId = getUserId();

        try {
            ReservationParams reservationParams = ReservationParams.newBuilder()
                    .setProductId(productDetails.getProductId())
                    .setProductType(productDetails.getProductType())
                    .setPrice(IapHelper.priceFloatValueOfMicros(productDetails.getPriceAmountMicros()))
                    .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setDeveloperPayload(developerPayload)
                    .setCountryCode(countryCode)
                    .setExtras(extras)
                    .setHeaders(headers)
                    .build();
            IapReservation reservation = store.reservePurchase(reservationParams);

            IapLog.d(LOG_TAG, "Purchase reservation was successful: " + productDetails.getProductId());

            logAuditWithDetail("RESERVE_PURCHASE", "Purchase reservation was successful.", AuditRecord.builder().setReservation(reservation).build());
            return reservation;
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to reserve purchase." + e);

            logFailureWithDetail("RESERVE_PURCHASE", e, AuditRecord.builder().setProduct(productDetails).build());
            throw e;
        }
    }

    /**
     * Reads pending purchases for the user id it is given, not the task's own id; no audit entry
     * is written.
     */
    List<OneStoreIapClient.UpdatedPurchase> getUnprocessedPurchases(String userId) {
        List<OneStoreIapClient.UpdatedPurchase> purchases = store.getPendingPurchases(userId);

        IapLog.d(LOG_TAG, "Get unprocessed purchase was successful: " + purchases);

        return purchases;
    }

    /**
     * The audit entry is written before the store call, so it is recorded even if the launch
     * itself fails. No exception is caught here.
     */
    void launchPurchaseFlow(Activity activity, Response.Product product, IapReservation reservation) {
        AuditRecord detail = AuditRecord.builder().setReservation(reservation).build();
        logAuditWithDetail("LAUNCH_PURCHASE", "Launch purchase flow(" + product.id + ").", detail);

        store.launchPurchaseFlow(activity, reservation);
    }

    /**
     * Sends the product id, the transaction's payment sequence and the purchase JSON for server
     * verification. A null purchase JSON is sent as an empty string.
     */
    IapPurchase verifyPurchase(OneStoreIapClient.Purchase2 purchase, IapTransaction transaction) throws IapException {
        AuditRecord detail = AuditRecord.builder().setReceipt(purchase).build();

        JSONObject purchaseJson = purchase.getPurchaseData();
        String purchaseData = purchaseJson == null ? "" : purchaseJson.toString();
        ReservedVerificationParams verificationParams = ReservedVerificationParams.newBuilder()
                .setProductId(purchase.getProductId())
                .setPaymentSequence(transaction.getPaymentSeq())
                .setPurchaseData(purchaseData)
                .setHeaders(headers)
                .build();


        try {
            IapPurchase iapPurchase = store.verifyPurchase(verificationParams);

            IapLog.d(LOG_TAG, "Purchase verification was successful: " + purchase);

            logAuditWithDetail("VERIFY_PURCHASE", "Purchase verification was successful.", detail);
            return iapPurchase;

        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to verify purchase: " + e);
            logFailureWithDetail("VERIFY_PURCHASE", e, detail);

            throw e;
        }
    }

    /**
     * Marks a verified purchase as VERIFY_COMPLETED using its access token. Every failure is
     * audited, but it is rethrown only when its result code is not 104; with code 104 the method
     * returns normally.
     */
    void changePurchaseStatus(IapPurchase purchase) throws IapException {
        AuditRecord detail = AuditRecord.builder().setPurchase(purchase).build();

        ChangeStatusParams statusParams = ChangeStatusParams.newBuilder()
                .setAccessToken(purchase.getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .setHeaders(headers)
                .build();

        try {
            store.changePurchaseStatus(statusParams);

            IapLog.d(LOG_TAG, "Purchase status changing was successful: " + purchase.getProductId());

            logAuditWithDetail("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", detail);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to change purchase status: " + e);
            logFailureWithDetail("CHANGE_PURCHASE_STATUS", e, detail);

            if (e.getResult().getCode() != 104) {
                throw e;
            }
        }
    }

    /**
     * Consumes the purchase in the store. Both outcomes are audited with the receipt, and failures
     * are rethrown.
     */
    void consumePurchase(OneStoreIapClient.Purchase2 purchase) throws IapException {
        AuditRecord detail = AuditRecord.builder().setReceipt(purchase).build();

        try {
            store.consume(purchase);

            IapLog.d(LOG_TAG, "Purchase consumption was successful: " + purchase.getProductId());

            logAuditWithDetail("CONSUME_PURCHASE", "Purchase consumption was successful.", detail);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to consume purchase: " + e);

            logFailureWithDetail("CONSUME_PURCHASE", e, detail);
            throw e;
        }
    }

    /**
     * Same pattern as queryConsumablePurchases, but it queries activated purchases.
     */
    List<IapPurchase> queryActivatedPurchases(boolean recovery) throws IapException {
        String userId = getUserId();

        QueryActivatedPurchasesParams params = new QueryActivatedPurchasesParams.Builder()
                .setUserId(userId)
                .setQueryAllStores(recovery)
                .setHeaders(headers)
                .build();

        try {
            return store.queryActivatedPurchases(params);
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query activated purchases: " + e);

            logFailure("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    /**
     * An empty id list returns before any store call or audit entry. With logically false, entries
     * whose validity is null or below 1 are dropped, so validity 0 is removed and 1 is kept; this
     * filtered list feeds only the audit record, since nothing is returned. On success a single id
     * is recorded as productId and several ids record none. On failure several ids are recorded as
     * productIds.
     */
    void queryPurchaseHistory(List<String> productIds, boolean logically) throws IapException {
        try {
            if (productIds.isEmpty()) {
                return;
            }

            List<Response.Product> products = store.queryProductDetails(productIds);

            IapLog.d(LOG_TAG, "Purchase history query was successful: " + products);

            if (!logically) {
                Iterator<Response.Product> iterator = products.listIterator();
                while (iterator.hasNext()) {
                    Integer validity = iterator.next().validity;
                    if (validity != null && validity >= 1) {
                        continue;
                    }
                    iterator.remove();
                }
            }

            logAuditWithDetail("QUERY_PURCHASE_HISTORY", "Purchase history query was successful.", AuditRecord
                    .builder()
                    .setProductId(productIds.size() == 1 ? productIds.get(0) : null)
                    .setPurchaseHistory(products).build());
        } catch (IapException e) {
            IapLog.e(LOG_TAG, "Failed to query purchase history: " + e);

            AuditRecord.Builder detailBuilder = AuditRecord.builder();
            if (productIds.size() == 1) {
                detailBuilder.setProductId(productIds.get(0));
            } else {
                detailBuilder.setProductIds(productIds);
            }

            logFailureWithDetail("QUERY_PURCHASE_HISTORY", e, detailBuilder.build());
            throw e;
        }
    }

    /**
     * Saves the purchase with its transaction for later processing and returns the client's
     * boolean result. The log line is written before the save, whatever the result.
     */
    boolean addUnprocessedPurchase(String userId, OneStoreIapClient.Purchase2 purchase, IapTransaction transaction) {
        IapLog.d(LOG_TAG, "Add unprocessed purchase was successful: " + purchase);

        return store.savePurchase(userId, purchase, transaction);
    }

    IapProductDetails toProductDetails(IapProduct product, Response.Product productDetails) {
        return OneStoreHelper.toProductDetails(product, productDetails);
    }

    void logAudit(String actionName, String message) {
        auditor.log(taskName, actionName, message, userId);
    }

    void logAuditWithDetail(String actionName, String message, AuditRecord detail) {
        auditor.log(taskName, actionName, message, userId, detail);
    }

    /**
     * Failure entries use the exception message as the audit message, with null turned into an
     * empty string.
     */
    private void logFailure(String actionName, IapException exception) {
        auditor.logError(taskName, actionName, TextUtil.emptyStringIfNull(exception.getMessage()), userId, exception);
    }

    /**
     * For callers that supply their own message instead of the exception's.
     */
    void logFailureWithMessage(String actionName, String message, IapException exception) {
        auditor.logError(taskName, actionName, message, userId, exception);
    }

    void logFailureWithDetail(String actionName, IapException exception, AuditRecord detail) {
        auditor.logError(taskName, actionName, TextUtil.emptyStringIfNull(exception.getMessage()), userId, exception, detail);
    }
}
