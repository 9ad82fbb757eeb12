package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditData;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.Transactions;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.PurchaseEventParams;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;

import billing.GoogleProductUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

abstract class GoogleBaseIapTask<T> extends IapTask<T> {

    /**
     * Tag for logging.
     */
    public static final String TAG = "GoogleBaseIapTask";

    private final GoogleIapClient client;
    private final String sourceName;
    private final IapAccount account;
    private final GoogleAudit auditLogger;

    /**
     * Uses an audit logger created from the client; the second constructor lets a logger be
     * supplied.
     */
    GoogleBaseIapTask(@NonNull GoogleIapClient client, @NonNull String sourceName, @Nullable IapAccount account) {
        this(client, sourceName, account, GoogleAudit.create(client));
    }

    GoogleBaseIapTask(@NonNull GoogleIapClient client,
                      @NonNull String sourceName,
                      @Nullable IapAccount account,
                      @NonNull GoogleAudit auditLogger) {
        this.client = client;
        this.sourceName = sourceName;
        this.account = account;
        this.auditLogger = auditLogger;
    }

    //
    // Events
    //

    /**
     * Sends an event.
     *
     * @param key     a key
     * @param message a message
     */
    void recordEvent(@NonNull String key, @NonNull String message) {
        auditLogger.log(sourceName, key, message, account);
    }

    /**
     * Sends an event.
     *
     * @param key       a key
     * @param message   a message
     * @param errorInfo extra information about the event
     */
    void recordEvent(@NonNull String key, @NonNull String message, @NonNull AuditData errorInfo) {
        auditLogger.log(sourceName, key, message, account, errorInfo);
    }

    /**
     * A null exception message is logged as an empty string.
     */
    private void recordError(@NonNull String key, @NonNull IapException exception) {
        auditLogger.log(sourceName, key, TextUtil.emptyStringIfNull(exception.getMessage()), account, exception);
    }

    /**
     * Sends an 'error' event.
     *
     * @param key       a key
     * @param message   a message
     * @param exception the error exception
     */
    void recordError(@NonNull String key, @NonNull String message, @NonNull IapException exception) {
        auditLogger.log(sourceName, key, message, account, exception);
    }

    /**
     * Sends an 'error' event.
     *
     * @param key       a key
     * @param exception the error exception
     * @param errorInfo extra information about the error
     */
    void recordError(@NonNull String key, @NonNull IapException exception, @NonNull AuditData errorInfo) {
        auditLogger.log(sourceName, key, TextUtil.emptyStringIfNull(exception.getMessage()), account, exception, errorInfo);
    }

    //
    // User
    //

    /**
     * Finds the user ID.
     *
     * @return a user ID if present, otherwise {@code null}
     */
    @Nullable
    private String findUserId() {
        return (account != null) ? account.getAccountId() : null;
    }

    /**
     * Reads the user ID.
     *
     * @return a user ID if present
     * @throws IapException if a user ID is not present
     */
    @NonNull
    String requireUserId() throws IapException {
        String userId = findUserId();
        // Both null and empty user IDs are rejected, and each rejection is audited as
        // CHECK_USER_ID before being thrown.
        if (TextUtil.isEmpty(userId)) {
            IapException exception = IapExceptions.USER_ID_NOT_REGISTERED;
            recordError("CHECK_USER_ID", exception);
            throw exception;
        }
        return userId;
    }

    /**
     * Reads the account instance.
     *
     * @return an account instance
     * @throws IapException if no account is present
     */
    @NonNull
    IapAccount requireAccount() throws IapException {
        // Only a null account is rejected here; an account with an empty user ID passes, unlike
        // requireUserId.
        if (account == null) {
            IapException exception = IapExceptions.USER_ID_NOT_REGISTERED;
            recordError("CHECK_USER_ID", exception);
            throw exception;
        }
        return account;
    }

    void validateUserId() throws IapException {
        requireUserId();
    }

    //
    // Client
    //

    /**
     * Gets an app key.
     *
     * @return an app key
     */
    @NonNull
    String getAppKey() {
        return client.getAppKey();
    }

    /**
     * Asynchronous startup.
     *
     * @param listener a listener to be invoked when the startup is completed
     */
    void startSetup(@NonNull IapService.SetupFinishedListener listener) {
        client.startSetup(new IapClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                // Success and failure both reach the listener; only a failure is audited.
                if (result.isSuccess()) {
                    IapLog.i(TAG, "Billing setup was successful.");
                } else {
                    IapLog.e(TAG, "Failed to billing setup: " + result);
                    IapException exception = new IapException(result);
                    recordError("SETUP", exception);
                }

                // Called last, so the audit record for a failed setup is written before the caller
                // reacts.
                listener.onSetupFinished(result);
            }
        });
    }

    boolean isProductTypeSupported(@Nullable String productType) {
        return client.isSupportedProductType(productType);
    }

    @NonNull
    String[] supportedProductTypes() {
        return client.getSupportedProductTypes();
    }

    void validateProductType(@Nullable String productType) throws IapException {
        if (!isProductTypeSupported(productType)) {
            IapException exception = IapExceptions.newProductTypeNotSupported(productType);
            recordError("CHECK_PRODUCT", exception);
            throw exception;
        }
    }

    @NonNull
    List<IapProduct> queryProducts() throws IapException {
        // Activated is set to false in the query parameters, so inactive products are listed too;
        // validateProduct is where activation is enforced.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .build();
        try {
            return client.queryProducts(params);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query product list." + exception);
            recordError("QUERY_PRODUCTS", exception);
            throw exception;
        }
    }

    @NonNull
    IapProduct queryProduct(@NonNull String productId) throws IapException {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setActivated(false)
                .build();
        try {
            // Served through the client's cached product lookup, keyed by productId.
            return client.queryCachedProduct(params, productId);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query product." + exception);
            recordError("QUERY_PRODUCT", exception, AuditData.builder()
                    .productId(productId)
                    .build());
            throw exception;
        }
    }

    @NonNull
    ProductDetails queryStoreProductDetails(@NonNull IapProduct product) throws IapException {
        try {
            // The IAP product type is mapped to the billing library's type before the store query.
            String productType = GoogleProductUtil.toBillingType(product.getProductType());
            return client.queryProductDetails(productType, product.getProductId());
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query product details list." + exception);
            recordError("QUERY_PRODUCT_DETAILS", exception);
            throw exception;
        }
    }

    @NonNull
    List<ProductDetails> queryProductDetailsList(@NonNull String productType, @NonNull List<String> ids)
            throws IapException {
        try {
            return client.queryProductDetailsList(productType, ids);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query product details list." + exception);
            recordError("QUERY_PRODUCTS_DETAILS", exception);
            throw exception;
        }
    }

    @NonNull
    IapProductDetails queryProductDetails(@NonNull String productId) throws IapException {
        IapProduct product = queryProduct(productId);
        ProductDetails storeProductDetails = queryStoreProductDetails(product);
        return buildProductDetails(product, storeProductDetails);
    }

    /**
     * Activation is checked before type support, so an inactive product of an unsupported type is
     * reported as not activated.
     */
    void validateProduct(@NonNull IapProduct product) throws IapException {
        ensureActivated(product);
        validateProductType(product.getProductType());
    }

    private void ensureActivated(@NonNull IapProduct product) throws IapException {
        if (!product.isActivated()) {
            IapException exception = IapExceptions.newProductNotActivated(product.getProductId());
            // The whole product goes into the audit record, so the failure shows which product was
            // inactive.
            recordError("CHECK_PRODUCT", exception, AuditData.builder()
                    .product(product)
                    .build());
            throw exception;
        }
    }

    @NonNull
    IapReservation reservePurchase(@NonNull IapProduct product,
                                   @NonNull ProductDetails storeProductDetails,
                                   @Nullable String countryCode,
                                   @Nullable String developerPayload,
                                   @Nullable Map<String, String> extraInfo) throws IapException {
        IapProductDetails productDetails = buildProductDetails(product, storeProductDetails);
        return reservePurchase(productDetails, countryCode, developerPayload, extraInfo);
    }

    @NonNull
    IapReservation reservePurchase(@NonNull IapProductDetails productDetails,
                                   @Nullable String countryCode,
                                   @Nullable String developerPayload,
                                   @Nullable Map<String, String> extraInfo) throws IapException {
        // Checked before the try, so a missing user ID is audited as CHECK_USER_ID rather than
        // RESERVE_PURCHASE, and no reservation request is sent.
        String userId = requireUserId();
        try {
            ReservationParams params = ReservationParams.newBuilder()
                    .setProductId(productDetails.getProductId())
                    .setProductType(productDetails.getProductType())
                    .setPrice(IapHelper.priceFloatValueOfMicros(productDetails.getPriceAmountMicros()))
                    .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setDeveloperPayload(developerPayload)
                    .setCountryCode(countryCode)
                    .setExtras(extraInfo)
                    .build();

            IapReservation reservation = client.reservePurchase(params);
            IapLog.d(TAG, "Purchase reservation was successful: " + productDetails.getProductId());
            recordEvent("RESERVE_PURCHASE", "Purchase reservation was successful.", AuditData.builder()
                    .reservation(reservation)
                    .build());
            // The RESERVED event is sent only after the reservation succeeds, since it is keyed by
            // the payment sequence the server returns.
            logReserved(reservation);
            return reservation;
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to reserve purchase." + exception);
            recordError("RESERVE_PURCHASE", exception, AuditData.builder()
                    .product(productDetails)
                    .build());
            throw exception;
        }
    }

    void launchPurchaseFlow(@NonNull Activity activity,
                            @NonNull ProductDetails storeProductDetails,
                            @NonNull IapReservation reservation,
                            @Nullable String oldToken,
                            int prorationMode)
            throws IapException {
        // Built before the flow starts so that the same reservation data goes with both the launch
        // event and any failure record.
        AuditData errorInfo = AuditData.builder()
                .reservation(reservation)
                .build();
        recordEvent("LAUNCH_PURCHASE", "Launch purchase flow(" + storeProductDetails.getProductId() + ").", errorInfo);

        String paymentSeq = reservation.getPaymentSeq();
        try {
            // The payload carries the reservation's product type and payment sequence, tying the
            // store purchase back to this reservation. requireAccount throws a plain IapException
            // before any store UI opens; that exception is not caught below, so no PURCHASING fail
            // event is sent for it.
            ReservedTransaction transaction = Transactions.reserved(IapProfile.builder()
                    .setProductType(reservation.getProductType())
                    .setPaymentSequence(reservation.getPaymentSeq())
                    .build())
                    .setProductId(reservation.getProductId())
                    .setAccountId(requireAccount().getAccountId())
                    .build();

            // Only JSON errors from building the payload are converted and logged as PURCHASING
            // fail here; an IapException thrown by the client launch propagates unchanged, without
            // that event.
            client.launchPurchaseFlow(activity, storeProductDetails, transaction, oldToken,
                    prorationMode);
            // Marks that the store flow was started, not that the payment completed; completion is
            // reported separately through the PURCHASED events.
            logPurchasingSucceeded(paymentSeq);
        } catch (JSONException jsonException) {
            IapException exception = IapExceptions.newJsonParsingError(jsonException);
            recordError("LAUNCH_PURCHASE", exception, errorInfo);
            logPurchasingFailed(paymentSeq);
            throw exception;
        }
    }

    @NonNull
    List<IapSubscriptionStatus> querySubscriptionsStatus(boolean includeExpired) throws IapException {
        // A missing user ID fails before any server query is made; the same holds for the other
        // user-scoped queries below.
        String userId = requireUserId();
        QuerySubscriptionsStatusParams params = QuerySubscriptionsStatusParams.newBuilder()
                .setUserId(userId)
                .setIncludeExpiredSubscriptions(includeExpired)
                .build();

        try {
            return client.querySubscriptionsStatus(params);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query subscriptions status: " + exception);
            recordError("QUERY_SUBSCRIPTIONS_STATUS", exception);
            throw exception;
        }
    }

    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        AuditData errorInfo = AuditData.builder()
                .googlePurchase(purchase)
                .build();
        try {
            // Acknowledgement and consumption both report to the audit log and send a STORE
            // purchase event, success or fail, before returning or rethrowing.
            client.acknowledgePurchase(purchase);
            IapLog.d(TAG, "Purchase acknowledgement was successful: " + purchase.getProducts());
            recordEvent("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", errorInfo);
            logAcknowledgeSucceeded(purchase);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to acknowledge purchase: " + exception);
            recordError("ACKNOWLEDGE_PURCHASE", exception, errorInfo);
            logAcknowledgeFailed(purchase);
            throw exception;
        }
    }

    void consumePurchase(@NonNull Purchase purchase) throws IapException {
        AuditData errorInfo = AuditData.builder()
                .googlePurchase(purchase)
                .build();
        try {
            client.consumePurchase(purchase);
            IapLog.d(TAG, "Purchase consumption was successful: " + purchase.getProducts());
            recordEvent("CONSUME_PURCHASE", "Purchase consumption was successful.", errorInfo);
            logConsumeSucceeded(purchase);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to consume purchase: " + exception);
            recordError("CONSUME_PURCHASE", exception, errorInfo);
            logConsumeFailed(purchase);
            throw exception;
        }
    }

    @NonNull
    ReprocessTaskProvider reprocessTaskProvider() {
        return new ReprocessTaskProvider();
    }

    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchase,
                               @NonNull Transaction transaction) throws IapException {
        // Dispatch on the concrete transaction type. Reserved transactions are verified by payment
        // sequence and account ID, legacy ones by payment sequence, price, currency and user ID.
        // Any other Transaction subtype is an unchecked IllegalStateException, not an
        // IapException, so it escapes the callers' IapException handlers.
        if (transaction instanceof ReservedTransaction) {
            return verifyPurchaseTransaction(purchase, (ReservedTransaction) transaction);
        } else if (transaction instanceof UnreservedTransaction) {
            return verifyPurchaseWithPrice(purchase, (UnreservedTransaction) transaction);
        } else {
            throw new IllegalStateException("Transaction could not be processed.");
        }
    }

    @NonNull
    IapPurchase verifyPurchaseTransaction(@NonNull Purchase purchase,
                                          @NonNull ReservedTransaction transaction) throws IapException {
        AuditData errorInfo = AuditData.builder()
                .googlePurchase(purchase)
                .build();
        try {
            IapPurchase iapPurchase = client.verifyReservedPurchase(purchase,
                    transaction.getProductId(), transaction.getPaymentSequence());

            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            recordEvent("VERIFY_PURCHASE", "Purchase verification was successful.", errorInfo);
            logVerificationSucceeded(purchase);
            return iapPurchase;
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to verify purchase: " + exception);
            recordError("VERIFY_PURCHASE", exception, errorInfo);
            logVerificationFailed(purchase);
            throw exception;
        }
    }

    /**
     * Unlike verifyPurchaseTransaction, this path sends no VERIFIED purchase event on success or
     * failure; only the audit log records the outcome.
     */
    @NonNull
    IapPurchase verifyPurchaseWithPrice(@NonNull Purchase purchase, @NonNull UnreservedTransaction transaction) throws IapException {
        AuditData errorInfo = AuditData.builder()
                .googlePurchase(purchase)
                .build();
        try {
            IapPurchase iapPurchase = client.verifyUnreservedPurchase(purchase,
                    transaction.getProductId(),
                    IapHelper.priceFloatValueOfMicros(transaction.getPriceAmountMicros()),
                    transaction.getPriceCurrencyCode(),
                    transaction.getUserId());

            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            recordEvent("VERIFY_PURCHASE", "Purchase verification was successful.", errorInfo);
            return iapPurchase;
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to verify purchase: " + exception);
            recordError("VERIFY_PURCHASE", exception, errorInfo);
            throw exception;
        }
    }

    void changePurchaseStatus(@NonNull IapPurchase purchase) throws IapException {
        AuditData errorInfo = AuditData.builder()
                .purchase(purchase)
                .build();
        ChangeStatusParams params = ChangeStatusParams.newBuilder()
                .setAccessToken(purchase.getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .build();

        String paymentSequence = purchase.getPaymentSequence();
        try {
            client.changePurchaseStatus(params);
            IapLog.d(TAG, "Purchase status changing was successful: " + purchase.getProductId());
            recordEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", errorInfo);
            logStatusChanged(paymentSequence);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to change purchase status: " + exception);
            recordError("CHANGE_PURCHASE_STATUS", exception, errorInfo);
            logStatusChangeFailed(paymentSequence);

            // Result code 104 is not rethrown.
            if (exception.getResult().getCode() != 104) {
                throw exception;
            }
        }
    }

    @NonNull
    List<IapPurchase> queryActivatedPurchases(boolean includePending) throws IapException {
        String userId = requireUserId();
        QueryActivatedPurchasesParams params = new QueryActivatedPurchasesParams.Builder()
                .setUserId(userId)
                .setQueryAllStores(includePending)
                .build();

        try {
            return client.queryActivatedPurchases(params);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query activated purchases: " + exception);
            recordError("QUERY_ACTIVATED_PURCHASES", exception);
            throw exception;
        }
    }

    @NonNull
    List<IapPurchase> queryConsumablePurchases(boolean includePending) throws IapException {
        String userId = requireUserId();
        QueryConsumablePurchasesParams params = new QueryConsumablePurchasesParams.Builder()
                .setQueryAllStores(includePending)
                .setUserId(userId)
                .build();

        try {
            return client.queryConsumablePurchases(params);
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query consumable purchases: " + exception);
            recordError("QUERY_CONSUMABLE_PURCHASES", exception);
            throw exception;
        }
    }

    @NonNull
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        try {
            List<Purchase> purchases = client.queryPurchases(productType);
            // Each returned purchase, including its purchase token, is written to the debug log.
            for (Purchase purchase : purchases) {
                IapLog.d(TAG, "queryPurchases(" + productType + "): " +
                        "products=" + purchase.getProducts() + ", " +
                        "orderId=" + purchase.getOrderId() + ", " +
                        "state=" + purchase.getPurchaseState() + ", " +
                        "autoRenewing=" + purchase.isAutoRenewing() + ", " +
                        "acknowledged=" + purchase.isAcknowledged() + ", " +
                        "token=" + purchase.getPurchaseToken());
            }
            return purchases;
        } catch (IapException exception) {
            IapLog.e(TAG, "Failed to query purchases: " + exception);
            recordError("QUERY_PURCHASES", exception);
            throw exception;
        }
    }

    //
    // Events
    //

    /**
     * Sends an event if the purchase payment was successful.
     *
     * @param purchase a purchase data
     */
    void logPurchaseSucceeded(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "success");
    }

    /**
     * Sends an event if the purchase payment failed.
     *
     * @param purchase a purchase data
     */
    void logPurchaseFailed(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "fail");
    }

    /**
     * Sends an event if the purchase payment is pending.
     *
     * @param purchase a purchase data
     */
    void logPurchasePending(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "pending");
    }

    /**
     * Sends an event if the purchase consuming was successful.
     *
     * @param purchase a purchase data
     */
    void logConsumeSucceeded(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "CONSUMED", "success");
    }

    /**
     * Sends an event if the purchase consuming failed.
     *
     * @param purchase a purchase data
     */
    void logConsumeFailed(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "CONSUMED", "fail");
    }

    /**
     * Sends an event if the purchase acknowledgement was successful.
     *
     * @param purchase a purchase data
     */
    void logAcknowledgeSucceeded(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "ACKNOWLEDGED", "success");
    }

    /**
     * Sends an event if the purchase acknowledgement failed.
     *
     * @param purchase a purchase data
     */
    void logAcknowledgeFailed(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "ACKNOWLEDGED", "fail");
    }

    /**
     * Sends an event for the purchase reservation success.
     *
     * @param reservation a reservation result
     */
    void logReserved(@NonNull IapReservation reservation) {
        sendPurchaseEvent(reservation.getPaymentSeq(), "SDK",
                "RESERVED", "success");
    }

    /**
     * Sends an event for starting the purchase payment.
     *
     * @param paymentSeq a payment sequence
     */
    void logPurchasingSucceeded(@NonNull String paymentSeq) {
        sendPurchaseEvent(paymentSeq, "STORE",
                "PURCHASING", "success");
    }

    /**
     * Sends an event for a failure to start the purchase payment.
     *
     * @param paymentSeq a payment sequence
     */
    void logPurchasingFailed(@NonNull String paymentSeq) {
        sendPurchaseEvent(paymentSeq, "STORE",
                "PURCHASING", "fail");
    }

    /**
     * Sends an event if the purchase payment was canceled.
     *
     * @param paymentSeq a payment sequence
     */
    void logPurchaseCanceled(@NonNull String paymentSeq) {
        sendPurchaseEvent(paymentSeq, "STORE",
                "PURCHASED", "canceled");
    }

    /**
     * Sends an event for a failure in the purchase payment function.
     *
     * @param paymentSeq a payment sequence
     */
    void logPurchaseStepFailed(@NonNull String paymentSeq) {
        sendPurchaseEvent(paymentSeq, "STORE",
                "PURCHASED", "fail");
    }

    /**
     * Sends an event for a success in the purchase verification function.
     *
     * @param purchase a purchase data
     */
    void logVerificationSucceeded(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK",
                "VERIFIED", "success");
    }

    /**
     * Sends an event for a failure in the purchase verification function.
     *
     * @param purchase a purchase data
     */
    void logVerificationFailed(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK",
                "VERIFIED", "fail");
    }

    /**
     * Sends an event for a success in the status change function.
     *
     * @param paymentSeq a payment sequence
     */
    void logStatusChanged(@NonNull String paymentSeq) {
        sendPurchaseEvent(paymentSeq, "SDK",
                "STATUS_CHANGED", "success");
    }

    /**
     * Sends an event for a failure in the status change function.
     *
     * @param paymentSeq a payment sequence
     */
    void logStatusChangeFailed(@NonNull String paymentSeq) {
        sendPurchaseEvent(paymentSeq, "SDK",
                "STATUS_CHANGED", "fail");
    }

    /**
     * Sends an event when reprocessing a purchase transaction starts.
     *
     * @param purchase a purchase data
     */
    void logReprocessStarted(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK",
                "REPROCESS", "start");
    }

    /**
     * Sends an event when reprocessing a purchase transaction ends.
     *
     * @param purchase a purchase data
     */
    void logReprocessEnded(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK",
                "REPROCESS", "end");
    }

    /**
     * Sends a purchase event for the given purchase.
     *
     * @param purchase a purchase data
     * @param site     a site identifier
     * @param stepCode a step code
     * @param status   a status
     */
    void logPurchaseEvent(@NonNull Purchase purchase, @NonNull String site,
                          @NonNull String stepCode, @NonNull String status) {
        // Purchases that BillingHelper marks for skipping produce no purchase event and no audit
        // error, not even when the payment sequence could not be read.
        if (GoogleProductUtil.isPurchasedWithoutOrderId(purchase)) {
            // Ignore
            return;
        }

        // A missing or unreadable payment sequence is recorded and swallowed, so event logging
        // never aborts the purchase step that called it.
        try {
            String paymentSequence = paymentSequenceOf(purchase);
            sendPurchaseEvent(paymentSequence, site, stepCode, status, purchase.getOriginalJson());

        } catch (IapException exception) {
            String message = "Failed to log purchase event." + "(" + stepCode + ", " + status + ")";

            IapLog.e(TAG, message + ": " + exception);
            recordError("LOG_PURCHASE_EVENT", message, exception);
        }
    }

    /**
     * Sends a purchase event without a receipt.
     *
     * @param paymentSequence a payment sequence
     * @param site            a site identifier
     * @param stepCode        a step code
     * @param status          a status
     */
    void sendPurchaseEvent(@NonNull String paymentSequence, @NonNull String site,
                           @NonNull String stepCode, @NonNull String status) {
        sendPurchaseEvent(paymentSequence, site, stepCode, status, null);
    }

    /**
     * Sends a purchase event.
     *
     * @param paymentSequence a payment sequence
     * @param site            a site identifier
     * @param stepCode        a step code
     * @param status          a status
     * @param storeReceipt    a store receipt (JSON string)
     */
    void sendPurchaseEvent(@NonNull String paymentSequence, @NonNull String site,
                           @NonNull String stepCode, @NonNull String status,
                           @Nullable String storeReceipt) {
        // For example, site "SDK" with step "RESERVED" gives "[SDK] Updated purchase transaction
        // state RESERVED".
        String message = String.format("[%s] Updated purchase transaction state %s", site, stepCode);
        PurchaseEventParams params = PurchaseEventParams.newBuilder()
                .setStoreCode("GG")
                .setCategory("CLIENT")
                .setPaymentSeq(paymentSequence)
                .setStepCode(stepCode)
                .setStatus(status)
                .setMessage(message)
                .setReceipt(storeReceipt)
                .setOccurredTime(System.currentTimeMillis())
                .build();
        // Purchase event delivery is best-effort. A failure is logged and audited but never
        // thrown, so every log* helper is safe to call from inside another step's catch block
        // without masking that step's exception.
        try {
            client.logPurchaseEvent(params);
        } catch (IapException exception) {
            String msg = "Failed to log purchase event." + "(" + paymentSequence + ", " + stepCode + ", " + status + ")";
            IapLog.e(TAG, msg + ": " + exception);
            recordError("LOG_PURCHASE_EVENT", msg, exception);
        }
    }

    //
    // Components
    //

    /**
     * Gets payment identification information from the purchase information.
     *
     * @param purchase a purchase data
     * @return a payment sequence
     * @throws IapException if a payment sequence cannot be read
     */
    @NonNull
    String paymentSequenceOf(@NonNull Purchase purchase) throws IapException {
        return GoogleProductUtil.getPaymentSequence(purchase);
    }

    /**
     * Searches the product ID from the purchase data.
     *
     * @param purchase a purchase data
     * @return a product ID if present, {@code null} otherwise
     */
    @Nullable
    String findProductId(@NonNull Purchase purchase) {
        // Turns a failed lookup into null; the failure is still audited inside requireProductId.
        try {
            return requireProductId(purchase);
        } catch (IapException exception) {
            return null;
        }
    }

    @NonNull
    IapProductDetails buildProductDetails(@NonNull IapProduct product, @NonNull ProductDetails storeProductDetails)
            throws IapException {
        long priceAmountMicros = GoogleProductUtil.getPriceAmountMicros(storeProductDetails);
        // A zero or negative micro price is treated as the store details being unusable, so
        // callers get SERVICE_UNAVAILABLE instead of a product with no price. Both reservePurchase
        // variants and queryProductDetails pass through here, so no reservation is ever made at
        // price zero.
        if (priceAmountMicros <= 0) {
            throw IapExceptions.SERVICE_UNAVAILABLE;
        }
        return GoogleProductUtil.toIapProductDetails(product, storeProductDetails);
    }

    /**
     * Reads the product ID from the purchase data.
     *
     * @param purchase a purchase data
     * @return a product ID
     * @throws IapException if the product ID is not present
     */
    @NonNull
    String requireProductId(@NonNull Purchase purchase) throws IapException {
        try {
            return GoogleProductUtil.getSingleProductId(purchase);
        } catch (IapException exception) {
            // Audited with the whole purchase so a missing product ID can be traced to its
            // receipt.
            recordError("CHECK_PRODUCT_ID_IN_PURCHASE", exception, AuditData.builder()
                    .googlePurchase(purchase)
                    .build());
            throw exception;
        }
    }

    /**
     * Reprocessing of existing purchase transactions.
     */
    class ReprocessTaskProvider {

        /**
         * Creates a task to reprocess existing purchase transactions.
         *
         * @return a task
         */
        @NonNull
        IapTask<List<IapPurchaseResult>> createTask() {
            // Each call builds a new task sharing this task's client and account, with its own
            // audit source name.
            return new LegacyPurchaseReprocessTask(client, "REPROCESS_LEGACY_PURCHASES", account);
        }
    }
}
