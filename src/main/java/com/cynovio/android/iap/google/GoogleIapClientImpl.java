/*
 * Adapts a GoogleBilling wrapper around the Play Billing library to the IAP client interface,
 * pairing store purchase results with the app's pending Transaction and sending verification
 * through MobillClient. A purchase starts in launchPurchaseFlow, which claims a single purchase
 * slot under a lock by storing the transaction and setting purchaseInProgress. The library then
 * calls onPurchasesUpdated, which tags matching purchases with that transaction, clears both
 * fields and posts the outcome to the listener through the UI thread helper. Query, acknowledge
 * and consume calls block on the wrapper off the UI thread and turn BillingException or
 * interruption into IapException. The developer-billing listener is set only by the public
 * constructor, and only when external payment links are enabled.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.DeveloperBillingOptionParams;
import com.android.billingclient.api.DeveloperProvidedBillingDetails;
import com.android.billingclient.api.DeveloperProvidedBillingListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.Predicate;
import com.cynovio.android.iap.AbstractIapClient;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapExternalPaymentBillingDetails;
import com.cynovio.android.iap.IapExternalPaymentProduct;
import com.cynovio.android.iap.IapExternalPaymentReportingDetails;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.google.billing.BillingUtils;
import com.cynovio.android.iap.google.billing.GoogleBilling;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.mobill.MobillClient;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.mobill.UnreservedVerificationParams;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;
import com.cynovio.android.util.Validate;

import billing.GoogleProductUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An implementation class for {@link GoogleIapClient}.
 */
class GoogleIapClientImpl extends AbstractIapClient implements GoogleIapClient, PurchasesUpdatedListener, DeveloperProvidedBillingListener {

    /**
     * Tag used for IapLog output from this class.
     */
    private static final String TAG = "GoogleIapClientImpl";

    /**
     * Types this client reports and accepts; isSupportedProductType compares against them
     * case-insensitively, so "consumable" is accepted too, while NON_CONSUMABLE and NON_RENEWABLE,
     * which IapProfile knows, are not listed.
     */
    private static final String[] SUPPORTED_PRODUCT_TYPES = {
            "CONSUMABLE",
            "AUTO_RENEWABLE",
            "CONSUMABLE_AUTO_RENEWABLE"
    };

    /**
     * Monitor that guards purchaseInProgress and pendingTransaction; the launching worker thread,
     * the billing callback, reset and dispose all take it before touching either field.
     */
    private final Object lock = new Object();
    private final GoogleBilling billing;
    private final GoogleIapClient.PurchasesUpdatedListener listener;

    /**
     * True from the moment launchPurchaseFlow claims the slot until onPurchasesUpdated,
     * resetPurchaseInProgress or dispose clears it; a launch while it is true is answered with
     * PURCHASE_IN_PROGRESS and starts no flow.
     */
    private boolean purchaseInProgress = false;
    /**
     * Transaction of the flow currently running, used by onPurchasesUpdated to tag the matching
     * purchase; null when no flow is active.
     */
    private Transaction pendingTransaction = null;

    /**
     * Receiver for the user's choice of developer billing; when it is null,
     * onUserSelectedDeveloperBilling returns without doing anything.
     */
    private GoogleIapClient.ExternalPaymentBillingListener developerBillingListener;

    /**
     * Registers this instance as the wrapper's purchase listener, so purchase results from the
     * wrapper arrive in onPurchasesUpdated.
     */
    GoogleIapClientImpl(Context context, MobillClient mobillClient, GoogleBilling billing, GoogleIapClient.PurchasesUpdatedListener listener) {
        super(context, mobillClient);

        this.billing = billing;
        this.billing.setPurchasesUpdatedListener(this);
        this.listener = listener;
    }

    private static boolean matchesPendingTransaction(Purchase purchase, Transaction pendingTransaction) {
        if (pendingTransaction == null) {
            return false;
        }

        final List<String> productIdList = purchase.getProducts();
        // Acknowledged or pending purchases are never attributed to the current flow; they are
        // reported with a null transaction instead.
        if (purchase.isAcknowledged() || GoogleProductUtil.isPending(purchase)) {
            return false;
        }
        if (productIdList.size() != 1) {
            return false;
        }
        if (!productIdList.get(0).equals(pendingTransaction.getProductId())) {
            return false;
        }

        // The product ID alone is not enough; the profile ID that launchPurchaseFlow attached to
        // the flow must also come back on the purchase.
        return matchesProfileId(purchase, pendingTransaction);
    }

    /**
     * Clears the in-progress state under the lock before disposing the wrapper; a result that
     * still arrives afterwards finds no pending transaction and is reported untagged.
     */
    @Override
    public void dispose() {
        // Validate enforces that dispose is called on the UI thread.
        Validate.runningOnUiThread();

        synchronized (lock) {
            purchaseInProgress = false;
            setPendingTransaction(null);
        }

        billing.dispose();
    }

    @Override
    public String[] getSupportedProductTypes() {
        return SUPPORTED_PRODUCT_TYPES;
    }

    /**
     * Linear case-insensitive scan; a null productType returns false because
     * equalsIgnoreCase(null) is false.
     */
    @Override
    public boolean isSupportedProductType(String productType) {
        for (String supportedProductType : SUPPORTED_PRODUCT_TYPES) {
            if (supportedProductType.equalsIgnoreCase(productType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Read under the lock by onPurchasesUpdated.
     */
    Transaction getPendingTransaction() {
        return pendingTransaction;
    }

    /**
     * Under the lock, builds the list handed to the listener: on success with purchases, one
     * UpdatedPurchase per purchase, tagged with the pending transaction only if it matches; on
     * failure, a single entry with a null purchase that carries the pending transaction so the
     * caller learns which flow failed; on success with a null list, the listener gets null. In
     * every case the pending state is cleared and the listener is notified.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        synchronized (lock) {
            // Snapshot taken once, so every purchase in this batch is compared against the same
            // transaction before it is cleared below.
            Transaction pendingTransaction = getPendingTransaction();

            List<GoogleIapClient.UpdatedPurchase> purchaseResultList = null;

            boolean success = BillingUtils.isSuccess(billingResult);

            if (success && purchaseList != null) {
                purchaseResultList = new ArrayList<>();
                for (Purchase purchase : purchaseList) {
                    GoogleIapClient.UpdatedPurchase result;
                    // The loop does not stop at the first match, so every purchase in the batch
                    // that matches gets the same transaction.
                    if (matchesPendingTransaction(purchase, pendingTransaction)) {
                        result = new GoogleIapClient.UpdatedPurchase(purchase, pendingTransaction);
                    } else {
                        result = new GoogleIapClient.UpdatedPurchase(purchase, null);
                    }

                    purchaseResultList.add(result);
                }
            } else if (!success) {

                // The pending transaction may itself be null here, when a failure arrives with no
                // flow in progress.
                purchaseResultList = new ArrayList<>();
                purchaseResultList.add(new GoogleIapClient.UpdatedPurchase(null, pendingTransaction));
            }

            // Cleared even when no purchase matched, so any update, including one unrelated to the
            // launched flow, ends the in-progress state.
            setPendingTransaction(null);
            purchaseInProgress = false;
            // The billing result is converted once for the whole batch; the per-purchase detail is
            // carried in purchaseResultList.
            notifyPurchaseResult(GoogleResults.fromBillingResult(billingResult), purchaseResultList);
        }
    }

    /**
     * Converts the library's developer-provided billing details into the IAP model and forwards
     * them to the external payment listener.
     */
    @Override
    public void onUserSelectedDeveloperBilling(DeveloperProvidedBillingDetails details) {
        if (developerBillingListener == null) {
            return;
        }

        List<IapExternalPaymentProduct> productList = new ArrayList<>();

        // One IapExternalPaymentProduct per library product, keeping its ID, offer token and type.
        for (DeveloperProvidedBillingDetails.Product product : details.getProducts()) {
            productList.add(IapExternalPaymentProduct.newBuilder()
                    .setProductId(product.getId())
                    .setOfferToken(product.getOfferToken())
                    .setType(product.getType())
                    .build());
        }

        // The link URI and original external transaction ID are copied as given, next to the
        // converted product list.
        IapExternalPaymentBillingDetails billingDetails = IapExternalPaymentBillingDetails.newBuilder()
                .setLinkUri(details.getLinkUri())
                .setOriginalExternalTransactionId(details.getOriginalExternalTransactionId())
                .setProductList(productList)
                .build();

        developerBillingListener.onExternalPaymentBillingDetails(billingDetails);
    }

    /**
     * Must start on the UI thread; the wrapper's setup result is converted by GoogleResults and
     * handed to the given listener.
     */
    @Override
    public void startSetup(IapClient.SetupFinishedListener listener) {
        Validate.runningOnUiThread();

        billing.startSetup(new GoogleBilling.ResultCallback() {
            @Override
            public void onResult(BillingResult billingResult) {
                listener.onSetupFinished(GoogleResults.fromBillingResult(billingResult));
            }
        });
    }

    /**
     * Creates a {@code GoogleBilling} instance.
     *
     * @param context             Application context
     * @param enableExternalLinks {@code true} if external links are enabled, {@code false} otherwise.
     * @return The {@code GoogleBilling} instance.
     */
    private static GoogleBilling createBillingWrapper(Context context, boolean enableExternalLinks) {
        GoogleBilling.Builder builder = new GoogleBilling.Builder(context);

        // When external links are disabled the builder's own default is left in place.
        if (enableExternalLinks) {
            builder.setEnableExternalPayments(true);
        }

        return builder.build();
    }

    /**
     * Creates a new {@code MobillClient} instance.
     *
     * @param context     Application context
     * @param appKey      The app key.
     * @param serviceZone The service zone.
     * @return A new {@code MobillClient} instance.
     */
    public static MobillClient createMobillClient(Context context, String appKey, ServiceZone serviceZone) {
        // The store code is fixed to "GG" for every MobillClient this factory creates.
        MobillClient mobillClient = new MobillClient.Builder()
                .setPackageName(context.getPackageName())
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setStoreCode("GG")
                .build();

        String countryCode = resolveCountryCode(context);
        // The acceleration domain is switched on for every resolved country except KR and JP,
        // compared case-insensitively; "us" turns it on, "kr" does not, and the "ZZ" fallback also
        // turns it on.
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            mobillClient.setEnabledAccelerationDomain(true);
        }

        return mobillClient;
    }

    @Override
    public void acknowledgePurchase(Purchase purchase) throws IapException {
        // Blocks on the wrapper, so Validate rejects calls made on the UI thread.
        Validate.runningNotOnUiThread();

        // Only the purchase token identifies what is acknowledged.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        try {
            billing.acknowledgePurchase(params);
        } catch (BillingException e) {
            // The billing failure becomes an IapException carrying the normalized code and message
            // from GoogleResults.
            throw GoogleExceptions.toIapException(e);
        } catch (InterruptedException e) {
            // An interrupted wait is reported as an IapException, not rethrown as
            // InterruptedException.
            throw IapExceptions.newInterruptedException(e);
        }
    }

    /**
     * Resolves a country code.
     *
     * @param context The application context.
     * @return The country code.
     */
    private static String resolveCountryCode(Context context) {
        // The SIM country comes first; the locale country is used only when it is empty.
        String countryCode = TelephonyInfo.getSimCountryIso(context);
        if (TextUtil.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }

        // Last resort when neither SIM nor locale gives a country.
        if (TextUtil.isEmpty(countryCode)) {
            countryCode = "ZZ";
        }

        return countryCode;
    }

    /**
     * Constructs a {@code GoogleIapClient} instance.
     *
     * @param context                    The application context.
     * @param appKey                     The NHN Cloud appKey.
     * @param serviceZone                The NHN Cloud IAP service zone.
     * @param listener                   The purchase listener interface.
     * @param externalPaymentListener    The billing options selected by the user callback interface.
     * @param enableExternalPaymentLinks Whether external payment links are enabled.
     */
    public GoogleIapClientImpl(
            Context context,
            String appKey,
            ServiceZone serviceZone,
            GoogleIapClient.PurchasesUpdatedListener listener,
            GoogleIapClient.ExternalPaymentBillingListener externalPaymentListener,
            boolean enableExternalPaymentLinks) {
        // Builds the MobillClient and billing wrapper from the arguments, then delegates, so the
        // purchase listener registration above also applies here.
        this(context,
                createMobillClient(context, appKey, serviceZone),
                createBillingWrapper(context, enableExternalPaymentLinks),
                listener);

        // When links are disabled, externalPaymentListener is ignored and no developer billing
        // callback is registered on the wrapper.
        if (enableExternalPaymentLinks) {
            this.developerBillingListener = externalPaymentListener;
            billing.setDeveloperProvidedBillingListener(this);
        }
    }

    /**
     * Clears the in-progress state without touching the wrapper, so a new launch can proceed; a
     * late result from the abandoned flow then has no pending transaction to match and is reported
     * untagged.
     */
    @Override
    public void resetPurchaseInProgress() {
        synchronized (lock) {
            IapLog.d(TAG, "Resetting purchase in progress state");
            purchaseInProgress = false;
            setPendingTransaction(null);
        }
    }

    @Override
    public String getBillingLibraryVersion() {
        return billing.getVersion();
    }

    @Override
    public String getStoreCountryCode() {
        return billing.getStoreCountryCode();
    }

    /**
     * Gets inventory information corresponding to multiple product IDs of the same type.
     *
     * @param productType The type of the product.
     * @param productIds  The list of multiple product IDs of the same type.
     * @return Information related to the requested product ID list.
     * @throws IapException Error information
     */
    @Override
    public List<ProductDetails> queryProductDetailsList(String productType, List<String> productIds) throws IapException {
        // Blocks on the wrapper; Validate rejects calls made on the UI thread.
        Validate.runningNotOnUiThread();

        // One product entry per ID, all sharing the given productType.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        try {
            return billing.queryProductDetails(params);
        } catch (BillingException e) {
            throw GoogleExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    /**
     * Gets inventory information corresponding to a single product ID.
     *
     * @param productType The type of the product.
     * @param productId   The product ID to request.
     * @return Inventory information related to the requested product.
     * @throws IapException Error information, a product-not-registered error is thrown if no inventory information is registered for the requested product ID.
     */
    @Override
    public ProductDetails queryProductDetails(String productType, String productId) throws IapException {
        Validate.runningNotOnUiThread();

        // Reuses the list query with a single ID, then picks the returned entry whose ID matches
        // case-insensitively.
        List<ProductDetails> productDetailsList = this.queryProductDetailsList(productType, Collections.singletonList(productId));

        for (ProductDetails productDetails : productDetailsList) {
            if (productId.equalsIgnoreCase(productDetails.getProductId())) {
                return productDetails;
            }
        }

        // Reached when the store returned no details with this ID, including an empty list.
        throw IapExceptions.newProductNotRegistered(productId);
    }

    /**
     * The purchase outcome is not returned here; it arrives asynchronously in onPurchasesUpdated,
     * or immediately as PURCHASE_IN_PROGRESS when a flow is already running.
     */
    @Override
    public void launchPurchaseFlow(
            Activity activity,
            ProductDetails productDetails,
            Transaction transaction,
            String externalPaymentLink,
            int externalPaymentReplaceMode) {
        // Validate rejects calls made on the UI thread.
        Validate.runningNotOnUiThread();

        // Rejects the request if a purchase is already in progress, otherwise registers the pending transaction.
        synchronized (lock) {
            // Check and set happen under one lock, so two concurrent launches cannot both pass;
            // the rejected one gets PURCHASE_IN_PROGRESS with a null list.
            if (purchaseInProgress) {
                notifyPurchaseResult(IapResults.PURCHASE_IN_PROGRESS, null);
                return;
            }

            // An exception thrown after this point leaves purchaseInProgress true until
            // onPurchasesUpdated, resetPurchaseInProgress or dispose clears it.
            setPendingTransaction(transaction);
            purchaseInProgress = true;
        }

        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);

        // A product with subscription offers always gets a subscription offer token; a one-time
        // product gets one only when GoogleProductUtil finds one, otherwise no token is set.
        if (GoogleProductUtil.hasSubscriptionOffers(productDetails)) {
            String offerToken = GoogleProductUtil.getSubscriptionOfferToken(productDetails);
            builder.setOfferToken(offerToken);
        } else {
            String offerToken = GoogleProductUtil.getOneTimeOfferToken(productDetails);
            if (offerToken != null) {
                builder.setOfferToken(offerToken);
            }
        }

        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(builder.build()))
                .setObfuscatedAccountId(transaction.getObfuscatedAccountId())
                .setObfuscatedProfileId(transaction.getObfuscatedProfileId());

        // The developer billing option is added only for a non-empty link, since TextUtils.isEmpty
        // treats null and "" alike; the link is parsed as a URI and externalPaymentReplaceMode
        // becomes its launch mode.
        if (!TextUtils.isEmpty(externalPaymentLink)) {
            flowParamsBuilder.enableDeveloperBillingOption(
                    DeveloperBillingOptionParams.newBuilder()
                            .setBillingProgram(4)
                            .setLinkUri(Uri.parse(externalPaymentLink))
                            .setLaunchMode(externalPaymentReplaceMode)
                            .build());
        }

        BillingFlowParams flowParams = flowParamsBuilder.build();
        // Results are delivered asynchronously to the onPurchasesUpdated method.
        billing.launchBillingFlow(activity, flowParams);
    }

    /**
     * Returns whether the obfuscatedProfileId in the purchase matches the pending transaction.
     *
     * @param purchase    PurchaseItem to be compared.
     * @param transaction The pending transaction.
     * @return {@code true} if the purchase and the pending transaction match, {@code false} if they do not.
     */
    private static boolean matchesProfileId(Purchase purchase, Transaction transaction) {
        // A purchase without account identifiers never matches, whatever the transaction holds.
        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            return transaction.matchesObfuscatedProfileId(accountIdentifiers.getObfuscatedProfileId());
        }

        return false;
    }

    /**
     * Plain field write; every caller in this class holds the lock.
     */
    void setPendingTransaction(Transaction transaction) {
        this.pendingTransaction = transaction;
    }

    @Override
    public IapPurchase verifyReservedPurchase(Purchase purchase,
                                              String productId,
                                              String paymentSequence) throws IapException {
        // Reserved verification sends the purchase's original JSON and signature together with the
        // given product ID and payment sequence to the shared verifyPurchase.
        ReservedVerificationParams verificationParams = ReservedVerificationParams.newBuilder()
                .setProductId(productId)
                .setPaymentSequence(paymentSequence)
                .setPurchaseData(purchase.getOriginalJson())
                .setPurchaseSignature(purchase.getSignature())
                .build();
        return verifyPurchase(verificationParams);
    }

    @Override
    public IapPurchase verifyUnreservedPurchase(Purchase purchase,
                                                String productId,
                                                float productPrice,
                                                String productCurrencyCode,
                                                String userId) throws IapException {

        // Unreserved verification has no payment sequence; price, currency, user ID and the base
        // class's country code go along with the purchase data instead.
        UnreservedVerificationParams verificationParams = UnreservedVerificationParams.newBuilder()
                .setProductId(productId)
                .setPurchaseData(purchase.getOriginalJson())
                .setPurchaseSignature(purchase.getSignature())
                .setPrice(productPrice)
                .setPriceCurrencyCode(productCurrencyCode)
                .setUserId(userId)
                .setCountryCode(getCountryCode())
                .build();
        return verifyPurchase(verificationParams);
    }

    @Override
    public List<Purchase> queryPurchases(String productType) throws IapException {
        // Blocks on the wrapper; Validate rejects calls made on the UI thread.
        Validate.runningNotOnUiThread();

        try {
            return billing.queryPurchases(productType);
        } catch (BillingException e) {
            throw GoogleExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    /**
     * Keeps the purchases for which filter.test returns true, in query order; an empty query
     * result gives an empty list without ever calling the filter.
     */
    @Override
    public List<Purchase> queryFilteredPurchases(String productType, Predicate<Purchase> filter) throws IapException {
        Validate.runningNotOnUiThread();

        List<Purchase> results = new ArrayList<>();
        List<Purchase> purchaseList = queryPurchases(productType);

        for (Purchase purchase : purchaseList) {
            if (filter.test(purchase)) {
                results.add(purchase);
            }
        }

        return results;
    }

    @Override
    public void consumePurchase(Purchase purchase) throws IapException {
        // Blocks on the wrapper; Validate rejects calls made on the UI thread, and failures
        // convert as in acknowledgePurchase.
        Validate.runningNotOnUiThread();

        // Consumption is identified by the purchase token only.
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        try {
            billing.consume(params);
        } catch (BillingException e) {
            throw GoogleExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    /**
     * Both the result and the list are delivered to the listener through
     * UiThreadHelper.runOnUiThread, whichever thread produced them.
     */
    private void notifyPurchaseResult(IapResult iapResult, List<GoogleIapClient.UpdatedPurchase> purchaseResultList) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(iapResult, purchaseResultList);
            }
        });
    }

    @Override
    public void checkExternalPaymentAvailability(ExternalPaymentAvailabilityListener listener) {
        // The wrapper's availability boolean is not forwarded; the listener receives only the
        // converted billing result.
        billing.isExternalPaymentAvailable((billingResult, available) -> {
            listener.onExternalPaymentAvailabilityResponse(GoogleResults.fromBillingResult(billingResult));
        });
    }

    @Override
    public void queryExternalPaymentReportingDetails(ExternalPaymentDetailsListener listener) {
        billing.createBillingProgramReportingDetails((billingResult, billingProgramReportingDetails) -> {
            IapExternalPaymentReportingDetails reportingDetails = null;
            // Reporting details are built only for an OK response with a non-null object;
            // otherwise the listener gets null details next to the converted result.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingProgramReportingDetails != null) {
                reportingDetails = IapExternalPaymentReportingDetails.newBuilder()
                        .setExternalTransactionToken(billingProgramReportingDetails.getExternalTransactionToken())
                        .setBillingProgram(billingProgramReportingDetails.getBillingProgram())
                        .build();
            } else {
                reportingDetails = null;
            }

            listener.onExternalPaymentDetailsResponse(GoogleResults.fromBillingResult(billingResult), reportingDetails);
        });
    }

}
