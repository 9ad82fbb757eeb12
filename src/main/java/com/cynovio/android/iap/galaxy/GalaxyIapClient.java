package com.cynovio.android.iap.galaxy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapProductFactory;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseFactory;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.galaxy.client.ProductInfo;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchaseRequest;
import com.cynovio.android.iap.galaxy.client.PurchaseClientHelper;
import com.cynovio.android.iap.galaxy.client.DrariTixException;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.MobillClient;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillProductDetails;
import com.cynovio.android.iap.mobill.MobillPurchase;
import com.cynovio.android.iap.mobill.MobillReservation;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.mobill.UnreservedVerificationParams;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.Validate;

import draritix.IapExceptionConverter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * Galaxy Store Billing Service Client.
 */
public class GalaxyIapClient {
    /**
     * One million micro-units make one currency unit, so a price of 1.99 corresponds to 1990000
     * micros.
     */
    private static final long MICROS_PER_UNIT = 1000000L;
    private static final String[] CONSUMABLE_TYPES = new String[]{"CONSUMABLE"};

    private final Context context;
    private final String appKey;
    private final MobillClient mobillClient;
    private final PurchaseClientHelper storeClient;

    /**
     * Copy-on-write list so that fetchProducts can iterate it outside the lock while another
     * thread refills it; an iterator sees the snapshot taken when it started.
     */
    private final List<IapProduct> productCache = new CopyOnWriteArrayList<>();

    GalaxyIapClient(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone,
                    @NonNull PurchaseClientHelper.PaymentCallback clientListener) {
        // The application context is kept instead of the caller's context so the client does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.mobillClient = new MobillClient.Builder()
                .setAppKey(appKey)
                .setPackageName(context.getPackageName())
                .setStoreCode("GALAXY")
                .setServiceZone(serviceZone)
                .build();
        this.appKey = appKey;

        // The acceleration domain is turned on for every country except KR and JP, including the
        // "ZZ" fallback when no country can be resolved.
        String country = resolveCountryCode();
        if (!"KR".equalsIgnoreCase(country) && !"JP".equalsIgnoreCase(country)) {
            this.mobillClient.setEnabledAccelerationDomain(true);
        }

        this.storeClient = new PurchaseClientHelper(context, clientListener);
    }

    /**
     * The SIM country takes priority over the device locale; "ZZ" is returned when both are empty,
     * so the result is never empty.
     */
    private String resolveCountryCode() {
        String country = TelephonyInfo.getSimCountryIso(context);
        if (TextUtil.isEmpty(country)) {
            country = LocaleUtil.getCountry();
        }
        if (TextUtil.isEmpty(country)) {
            country = "ZZ";
        }
        return country;
    }

    @NonNull
    static String[] getConsumableTypes() {
        // Returns the shared array itself, so a caller that writes into it changes what
        // isConsumable matches.
        return CONSUMABLE_TYPES;
    }

    /**
     * Initialize the Galaxy Store.
     *
     * @param listener Setup finished callback listener.
     */
    void setup(@NonNull IapService.SetupFinishedListener listener) {
        // Must be called on the UI thread. The listener is invoked synchronously with a fixed
        // success result, because no store connection is made here.
        Validate.runningOnUiThread();
        listener.onSetupFinished(new IapResult(0, "initialize succeed."));
    }

    /**
     * Returns product corresponding to the given product id.
     *
     * @param productId Product id.
     * @return Product corresponding to the product id.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    IapProduct getProduct(@NonNull String productId, boolean queryWithDetails) throws IapException {
        // The lookup uses the cached product list and ignores case. A product that is missing, or
        // inactive when queryWithDetails is true, causes a not-registered error.
        List<IapProduct> products = getProducts(queryWithDetails);
        for (IapProduct product : products) {
            if (productId.equalsIgnoreCase(product.getProductId())) {
                return product;
            }
        }
        throw IapExceptions.newProductNotRegistered(productId);
    }

    /**
     * Returns consumable product purchase list based on user id.
     *
     * @param userId     User id.
     * @param allStore   Whether to query for purchases from all stores or item from this store only.
     * @return Purchases list of the user.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    List<IapPurchase> queryConsumablePurchases(@NonNull String userId, boolean allStore) throws IapException {
        try {
            QueryConsumablePurchasesParams params = new QueryConsumablePurchasesParams.Builder()
                    .setUserId(userId)
                    .setQueryAllStores(allStore)
                    .build();
            // Every MobillPurchase is converted one-to-one. An empty server list gives an empty
            // result, not null.
            List<MobillPurchase> purchaseList = mobillClient.queryConsumablePurchases(params);
            List<IapPurchase> iapPurchases = new ArrayList<>();
            for (MobillPurchase p : purchaseList) {
                iapPurchases.add(IapPurchaseFactory.newPurchase(p));
            }
            return iapPurchases;
        } catch (@NonNull MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Nullable
    String getPackageName() {
        return mobillClient.getPackageName();
    }

    @Nullable
    ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    @Nullable
    String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    @Nullable
    String getAppKey() {
        return mobillClient.getAppKey();
    }

    void dispose() {
        storeClient.dispose();
    }

    @NonNull
    List<IapProduct> fetchProducts(boolean useCache, boolean activationCheck) throws IapException {
        synchronized (productCache) {
            // The product list is fetched from the server only when the cache is bypassed or
            // empty. An empty server response leaves the cache empty, so the next call queries the
            // server again.
            if (!useCache || productCache.isEmpty()) {
                // Regardless of activation status, fetch the products.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setActivated(false)
                        .build();
                try {
                    List<MobillProductDetails> mobillProducts = mobillClient.queryProductDetails(params);
                    // The cache is cleared only after the query succeeds, so a failed query keeps
                    // the previous contents. A failure inside the loop, however, can leave the
                    // cache partially filled.
                    productCache.clear();
                    for (MobillProductDetails product : mobillProducts) {
                        productCache.add(IapProductFactory.newProduct(product));
                    }
                } catch (MobillException e) {
                    throw IapExceptions.newException(e);
                }
            }
        }

        // Filtering happens outside the lock on a copy-on-write snapshot, and every call returns a
        // fresh list that the caller may modify.
        List<IapProduct> result = new ArrayList<>();
        for (IapProduct product : productCache) {
            // at here, check activation status of the product.
            if (activationCheck) {
                if (product.isActivated()) {
                    result.add(product);
                }
            } else {
                result.add(product);
            }
        }
        return result;
    }

    @NonNull
    private List<IapProduct> getProducts(boolean queryWithDetails) throws IapException {
        // The queryWithDetails flag is passed through as the activation filter, and the cache is
        // always allowed.
        return fetchProducts(true, queryWithDetails);
    }

    @NonNull
    ProductInfo getGalaxyProduct(@NonNull String productType, @NonNull String productId) throws IapException {
        // Only one product id is queried, but the match is still confirmed case-insensitively. An
        // empty or non-matching response causes a not-registered error.
        List<ProductInfo> productDetails = queryProductDetails(productType, Collections.singletonList(productId));
        for (ProductInfo details : productDetails) {
            if (productId.equalsIgnoreCase(details.getProductId())) {
                return details;
            }
        }
        throw IapExceptions.newProductNotRegistered(productId);
    }

    @NonNull
    Context getContext() {
        return context;
    }

    /**
     * Returns product details list of the given products.
     *
     * @param productIds     Product ids to query.
     * @param productType Product type.
     * @return Product details list.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    List<ProductInfo> queryProductDetails(@NonNull String productType,
                                                   @NonNull List<String> productIds)
            throws IapException {
        try {
            return storeClient.getProductInfos(productType, productIds);
        } catch (DrariTixException e) {
            throw IapExceptionConverter.toIapException(e);
        }
    }

    /**
     * Returns galaxy purchase list based on the user id.
     *
     * @param userId User id.
     * @return Galaxy purchase list.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    List<GalaxyPurchase> queryGalaxyPurchases(@NonNull String userId) throws IapException {
        try {
            return storeClient.getOwnedPurchases(userId);
        } catch (DrariTixException e) {
            throw IapExceptionConverter.toIapException(e);
        }
    }

    /**
     * Returns activated product purchase list based on user id.
     *
     * @param userId     User id.
     * @param allStore Whether to query for purchases from all stores or item from this store only.
     * @return Purchases list of the user.
     * @throws IapException If an error occurred during the operation.
     */
    @Nullable
    List<IapPurchase> queryActivatedPurchases(@NonNull String userId,
                                              boolean allStore) throws IapException {
        try {
            QueryActivatedPurchasesParams params = new QueryActivatedPurchasesParams.Builder()
                    .setUserId(userId)
                    .setQueryAllStores(allStore)
                    .build();
            List<MobillPurchase> purchaseList = mobillClient.queryActivatedPurchases(params);
            List<IapPurchase> iapPurchases = new ArrayList<>();
            for (MobillPurchase p : purchaseList) {
                iapPurchases.add(IapPurchaseFactory.newPurchase(p));
            }
            return iapPurchases;
        } catch (@NonNull MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Returns which reserved the purchase.
     *
     * @param productType Product ID to be purchased.
     * @param productId   Product ID to be purchased.
     * @param price       Purchase amount.
     * @param currency    Purchase currency unit.
     * @param userId      User ID of the app user.
     * @param payload     Additional information about the product purchased by the developer.
     * @param extras      Asynchronous payment parameters.
     * @return Request information for requesting payment.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    IapReservation reservePurchase(@NonNull String productType, @NonNull String productId,
                                   float price, @NonNull String currency,
                                   @NonNull String userId, @Nullable String payload,
                                   @Nullable Map<String, String> extras) throws IapException {
        try {
            ReservationParams params = ReservationParams.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .setPrice(price)
                    .setPriceCurrencyCode(currency)
                    .setUserId(userId)
                    .setCountryCode(resolveCountryCode())
                    .setDeveloperPayload(payload)
                    .setExtras(extras)
                    .build();

            MobillReservation reservation = mobillClient.reservePurchase(params);

            final String paymentSequence = reservation.getPaymentSequence();
            final String accessToken = reservation.getAccessToken();

            // The server answer is rejected unless both the payment sequence and the access token
            // are present. The sequence is checked first, so when both are missing the sequence
            // error is reported.
            if (TextUtil.isEmpty(paymentSequence)) {
                throw IapExceptions.NULL_PAYMENT_SEQUENCE;
            }
            if (TextUtil.isEmpty(accessToken)) {
                throw IapExceptions.NULL_ACCESS_TOKEN;
            }
            return IapReservation.newBuilder()
                    .setProductType(productType)
                    .setProductId(productId)
                    .setPaymentSequence(paymentSequence)
                    .setAccessToken(accessToken)
                    .setUserId(userId)
                    .build();
        } catch (@NonNull MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Start purchase flow of in-app product.
     *
     * @param details Product details to be purchased.
     * @param userId  User id who purchase the product.
     * @throws IapException If an error occurred during the operation.
     */
    void startPurchase(@NonNull IapProductDetails details,
                       @NonNull String userId,
                       @Nullable String developerPayload)
            throws IapException {
        // A payment session is created before the store request, and its payment id links the
        // store purchase to this session.
        ReservedPurchasePayload session = ProductFactory.createProductInfo(appKey,
                details.getProductType(), userId, developerPayload);

        try {
            GalaxyPurchaseRequest request = new GalaxyPurchaseRequest.Builder()
                    .setProductId(details.getProductId())
                    .setPaymentId(session.encode())
                    .build();
            // The result arrives asynchronously through the store client listener, not as a return
            // value.
            storeClient.startPayment(request);
        } catch (JSONException e) {
            throw IapExceptions.newJsonParsingError(e);
        }
    }

    /**
     * Consume the consumable purchase.
     *
     * @param galaxyPurchase Galaxy purchase.
     * @throws IapException If an error occurred during the operation.
     */
    void consumePurchase(@NonNull GalaxyPurchase galaxyPurchase)
            throws IapException {
        try {
            storeClient.consume(galaxyPurchase);
        } catch (DrariTixException e) {
            throw IapExceptionConverter.toIapException(e);
        }
    }

    /**
     * Change purchase status that reserved payment.
     *
     * @param accessToken    Access token
     * @param purchaseStatus Transaction status value
     * @throws IapException If an error occurred during the operation.
     */
    void changePurchaseStatus(@NonNull String accessToken,
                              @NonNull String purchaseStatus)
            throws IapException {

        ChangeStatusParams params = ChangeStatusParams
                .newBuilder()
                .setAccessToken(accessToken)
                .setPurchaseStatus(purchaseStatus)
                .build();

        try {
            mobillClient.changePurchaseStatus(params);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Verify a purchase for which payment request information exists.
     *
     * @param galaxyPurchase   Galaxy purchase.
     * @param paymentSequence Payment sequence
     * @return Purchase to verify.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    IapPurchase verifyReservedPurchase(@NonNull GalaxyPurchase galaxyPurchase,
                                       @NonNull String paymentSequence)
            throws IapException {
        ReservedVerificationParams params = ReservedVerificationParams.newBuilder()
                .setProductId(galaxyPurchase.getProductId())
                .setPaymentSequence(paymentSequence)
                .setPurchaseData(galaxyPurchase.getPurchaseData())
                .build();
        try {
            return IapPurchaseFactory.newPurchase(mobillClient.verifyReservedPurchase(params));

        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    /**
     * Verify a purchase for which payment request information does not exist.
     *
     * @param galaxyPurchase Galaxy purchase.
     * @param price         Product price.
     * @param userId        User id.
     * @return Purchase to verify.
     * @throws IapException If an error occurred during the operation.
     */
    @NonNull
    IapPurchase verifyUnreservedPurchase(@NonNull GalaxyPurchase galaxyPurchase,
                                         @NonNull Double price,
                                         @NonNull String userId)
            throws IapException {
        UnreservedVerificationParams params = UnreservedVerificationParams.newBuilder()
                .setProductId(galaxyPurchase.getProductId())
                .setPurchaseData(galaxyPurchase.getPurchaseData())
                .setPrice(price.floatValue())
                .setPriceCurrencyCode(galaxyPurchase.getCurrencyCode())
                .setUserId(userId)
                .setCountryCode(resolveCountryCode())
                .build();
        try {
            return IapPurchaseFactory.newPurchase(mobillClient.verifyUnreservedPurchase(params));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @NonNull
    static IapProductDetails toProductDetails(@NonNull IapProduct product,
                                              @NonNull ProductInfo details) {
        // The micros amount is computed from the full-precision price and rounded, so a price such
        // as 0.29 gives 290000.
        final float price = details.getPrice().floatValue();
        final String currency = details.getCurrencyCode();
        final IapProductDetails.Builder builder = new IapProductDetails.Builder(product)
                .setProductId(details.getProductId())
                .setProductTitle(details.getProductName())
                .setPrice(price)
                .setPriceAmountMicros(toMicros(details.getPrice()))
                .setPriceCurrencyCode(currency)
                .setLocalizedPrice(formatLocalizedPrice(price, currency));
        final String description = details.getItemDesc();
        if (!TextUtil.isEmpty(description)) {
            builder.setProductDescription(description);
        }
        return builder.build();
    }

    @NonNull
    private static String formatLocalizedPrice(float price, @NonNull String currencyCode) {
        // Currency.getInstance throws on an unknown or missing code; the plain-number fallback is
        // used then.
        Currency currency;
        try {
            currency = Currency.getInstance(currencyCode);
        } catch (IllegalArgumentException | NullPointerException e) {
            return String.valueOf(price);
        }
        // The currency format follows the default locale, with up to 5 fraction digits. For
        // example, 1.5 in USD gives "$1.50" in a US locale.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setMaximumFractionDigits(5);
        format.setCurrency(currency);
        return format.format(price);
    }

    private static long toMicros(double price) {
        // The value is rounded to the nearest micro. For example, 1.5 gives 1500000.
        return Math.round(price * 1E06);
    }

    /**
     * The type is compared against CONSUMABLE_TYPES ignoring case. A null type never matches,
     * because equalsIgnoreCase returns false for null.
     */
    static boolean isConsumable(String type) {
        final String[] _types = CONSUMABLE_TYPES;
        for (String _t : _types) {
            if (_t.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
