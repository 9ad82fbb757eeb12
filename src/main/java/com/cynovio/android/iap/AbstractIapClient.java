/*
 * Adapts a MobillClient to the IapClient interface. It turns product, purchase, reservation and
 * subscription results into Iap model objects and turns each MobillException into an IapException
 * through IapExceptions. Each method that calls the remote service first asserts it is off the UI
 * thread, because those calls block. Product details are also kept in productCache: queryProducts
 * always fetches and replaces the cache, while the queryCachedProducts variants return a copy of
 * it and fetch only when it is empty. Setup, disposal and product type support are left to
 * subclasses.
 */
package com.cynovio.android.iap;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.function.Predicate;
import com.cynovio.android.iap.mobill.ChangeStatusParams;
import com.cynovio.android.iap.mobill.MobillClient;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillProductDetails;
import com.cynovio.android.iap.mobill.MobillPurchase;
import com.cynovio.android.iap.mobill.MobillReservation;
import com.cynovio.android.iap.mobill.MobillSubscriptionStatus;
import com.cynovio.android.iap.mobill.PurchaseEventParams;
import com.cynovio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.cynovio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.cynovio.android.iap.mobill.QueryProductDetailsParams;
import com.cynovio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.cynovio.android.iap.mobill.ReservationParams;
import com.cynovio.android.iap.mobill.ReservedVerificationParams;
import com.cynovio.android.iap.mobill.UnreservedVerificationParams;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIapClient implements IapClient {
    private final Context context;
    private final MobillClient mobillClient;
    /**
     * The last product list that queryProducts converted without error. It is guarded by its own
     * monitor, which stays held during the remote fetch, so concurrent cached reads wait for a
     * refresh in progress.
     */
    private final List<IapProduct> productCache = new ArrayList<>();

    protected AbstractIapClient(Context context, MobillClient mobillClient) {
        // Keeps the application context so the client does not hold onto a short-lived Context,
        // such as an Activity, that was passed in.
        this.context = context.getApplicationContext();
        this.mobillClient = mobillClient;
    }

    /**
     * Checks the reservation before building it. The order is product id, payment sequence, access
     * token, user id, so a reservation whose product id and user id are both empty under
     * TextUtil.isEmpty fails with NULL_PRODUCT_ID. Reservation time and extras are copied without
     * checks.
     */
    public static IapReservation newIapReservation(MobillReservation reservation, String productType) throws IapException {
        String productId = reservation.getProductId();
        String paymentSequence = reservation.getPaymentSequence();
        String userId = reservation.getUserId();
        String accessToken = reservation.getAccessToken();

        if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        }

        if (TextUtil.isEmpty(paymentSequence)) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        }

        if (TextUtil.isEmpty(accessToken)) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }

        if (TextUtil.isEmpty(userId)) {
            throw IapExceptions.NULL_USER_ID;
        }

        return IapReservation.newBuilder()
                .setProductType(productType)
                .setProductId(productId)
                .setPaymentSequence(paymentSequence)
                .setUserId(userId)
                .setAccessToken(accessToken)
                .setReservationTime(reservation.getReservationTime())
                .setExtras(reservation.getExtras())
                .build();
    }

    @Override
    public void changePurchaseStatus(ChangeStatusParams params) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            mobillClient.changePurchaseStatus(params);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public String getAppKey() {
        return mobillClient.getAppKey();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getCountryCode() {
        // The country code comes from the device context via IapHelper, not from the billing
        // client.
        return IapHelper.getCountryCode(context);
    }

    @Override
    public String getPackageName() {
        return mobillClient.getPackageName();
    }

    @Override
    public ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    @Override
    public String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    @Override
    public void logPurchaseEvent(PurchaseEventParams params) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            mobillClient.logPurchaseEvent(params);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public List<IapPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams params) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapPurchase> result = new ArrayList<>();

        try {
            // Each remote purchase is mapped in order by IapPurchaseFactory; an empty remote list
            // gives an empty result.
            List<MobillPurchase> purchases = mobillClient.queryActivatedPurchases(params);
            for (MobillPurchase purchase : purchases) {
                result.add(IapPurchaseFactory.newPurchase(purchase));
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }

        return result;
    }

    @Override
    public IapProduct queryCachedProduct(QueryProductDetailsParams params, final String productId) throws IapException {
        Validate.runningNotOnUiThread();
        // Filters the cached list by an exact, case-sensitive product id match.
        List<IapProduct> products = queryCachedProducts(params, new Predicate<IapProduct>() {
            @Override
            public boolean test(IapProduct product) {
                return productId.equals(product.getProductId());
            }
        });

        // No match raises newProductNotRegistered; when ids repeat, the first match in cache order
        // is returned.
        if (products.isEmpty()) {
            throw IapExceptions.newProductNotRegistered(productId);
        }

        return products.get(0);
    }

    @Override
    public List<IapProduct> queryCachedProducts(QueryProductDetailsParams params) throws IapException {
        Validate.runningNotOnUiThread();
        synchronized (productCache) {
            // An empty cache triggers queryProducts, which re-enters this same monitor (Java
            // monitors are reentrant) and fills the cache. Otherwise a copy is returned and params
            // are not consulted, so the list from the last fetch comes back whatever params are
            // passed now. If the service returns no products, the cache stays empty and every call
            // fetches again.
            return productCache.isEmpty() ? queryProducts(params) : new ArrayList<>(productCache);
        }
    }

    @Override
    public List<IapProduct> queryCachedProducts(QueryProductDetailsParams params, Predicate<IapProduct> predicate) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> result = new ArrayList<>();

        // The predicate runs on a copy or a fresh list, so filtering never changes the cache.
        List<IapProduct> products = queryCachedProducts(params);
        for (IapProduct product : products) {
            if (predicate.test(product)) {
                result.add(product);
            }
        }

        return result;
    }

    @Override
    public List<IapPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams params) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapPurchase> result = new ArrayList<>();

        try {
            List<MobillPurchase> purchases = mobillClient.queryConsumablePurchases(params);
            for (MobillPurchase purchase : purchases) {
                result.add(IapPurchaseFactory.newPurchase(purchase));
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }

        return result;
    }

    @Override
    public List<IapProduct> queryProducts(QueryProductDetailsParams params) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> result = new ArrayList<>();

        synchronized (productCache) {
            try {
                // The cache is cleared only after every product has converted, so a
                // MobillException or a conversion error leaves the previous cache untouched.
                List<MobillProductDetails> products = mobillClient.queryProductDetails(params);
                for (MobillProductDetails product : products) {
                    result.add(IapProductFactory.newProduct(product));
                }

                productCache.clear();
                productCache.addAll(result);
            } catch (MobillException e) {
                throw IapExceptions.newException(e);
            }

            // result is a separate list from productCache, so a caller that changes it does not
            // change the cache.
            return result;
        }
    }

    @Override
    public List<IapProduct> queryProducts(QueryProductDetailsParams params, Predicate<IapProduct> predicate) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> result = new ArrayList<>();

        // Always calls the remote service and refreshes the cache as a side effect, then filters.
        List<IapProduct> products = queryProducts(params);
        for (IapProduct product : products) {
            if (predicate.test(product)) {
                result.add(product);
            }
        }

        return result;
    }

    @Override
    public List<IapSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams params) throws IapException {

        Validate.runningNotOnUiThread();
        List<IapSubscriptionStatus> result = new ArrayList<>();

        // The package name is read once and attached to each converted status.
        String packageName = mobillClient.getPackageName();

        try {
            List<MobillSubscriptionStatus> statuses = mobillClient.querySubscriptionsStatus(params);
            for (MobillSubscriptionStatus status : statuses) {
                result.add(IapSubscriptionStatusFactory.newSubscriptionStatus(packageName, status));
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }

        return result;
    }

    @Override
    public IapReservation reservePurchase(ReservationParams params) throws IapException {
        Validate.runningNotOnUiThread();

        MobillReservation reservation;

        try {
            // Even when the service succeeds, newIapReservation may still throw IapException if
            // required fields in the reservation are empty.
            reservation = mobillClient.reservePurchase(params);

        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }

        // The product type comes from the request params, since the remote reservation does not
        // carry it here.
        return newIapReservation(reservation, params.getProductType());
    }

    @Override
    public IapPurchase verifyPurchase(ReservedVerificationParams params) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            // Reserved verification; the verified result goes through the same purchase factory as
            // the unreserved variant, which differs only in the remote endpoint it calls.
            return IapPurchaseFactory.newPurchase(mobillClient.verifyReservedPurchase(params));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public IapPurchase verifyPurchase(UnreservedVerificationParams params) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            return IapPurchaseFactory.newPurchase(mobillClient.verifyUnreservedPurchase(params));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

}
