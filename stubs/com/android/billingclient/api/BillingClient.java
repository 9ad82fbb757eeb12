// Stand-in for Google Play Billing (billing service, not rebuilt): the store holds the game's
// products (store.StoreProducts) and answers a purchase unpaid (the user leaves the payment sheet)
// unless a test's own call let the next one be paid. Only the members that the project calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import store.StoreProducts;
import store.StorePurchases;

/**
 * The connection to the store. It connects at once. Product details answer the asked products of
 * the asked type that the store holds. A purchase flow shows the store's payment sheet for the
 * product, which the user leaves without paying (USER_CANCELED); only after a test's own call
 * {@link #payNextPurchase()} is the next one paid: the store issues a purchase (its token in
 * store.StorePurchases) and owns it until it is consumed (an acknowledged subscription stays
 * owned). It runs no billing program.
 */
public class BillingClient {
    private static final String STORE = "GG";
    private static final StorePurchases.NextPayment nextPayment = new StorePurchases.NextPayment();

    private final PurchasesUpdatedListener listener;
    private final String packageName;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Builder builder) {
        this.listener = builder.listener;
        this.packageName = builder.packageName;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getPackageName());
    }

    /**
     * Lets the store's next purchase be paid. Not public, so no start line reaches it: only a test's
     * own call does.
     */
    static void payNextPurchase() {
        nextPayment.allow();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (connectionState == ConnectionState.CLOSED) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "The client was closed and cannot be reused."));
            return;
        }
        connectionState = ConnectionState.CONNECTED;
        // The listener runs before startConnection returns; Play Billing calls it later, once its
        // service is bound.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> asked = params.getProductDetailsParamsList();
        StoreProducts.Product product = asked.isEmpty() ? null : StoreProducts.get(asked.get(0).getProductDetails().getProductId());
        if (product == null) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "The store holds no such product.");
        }
        System.out.println("Google Play payment sheet: " + product.title + " " + product.formattedPrice());
        final BillingResult answer;
        final List<Purchase> purchases;
        String accountIds;
        try {
            accountIds = new JSONObject().putOpt("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .putOpt("obfuscatedProfileId", params.getObfuscatedProfileId()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StorePurchases.Purchase paid = nextPayment.take(STORE, product.id, accountIds);
        if (paid != null) {
            answer = result(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase(paid));
        } else {
            answer = result(BillingResponseCode.USER_CANCELED, "The user left the payment sheet without paying.");
            purchases = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(answer, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (connectionState != ConnectionState.CONNECTED) {
            detailsListener.onProductDetailsResponse(disconnected(),
                    new QueryProductDetailsResult(new ArrayList<ProductDetails>(), params.getProductList()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        List<QueryProductDetailsParams.Product> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product asked : params.getProductList()) {
            StoreProducts.Product product = StoreProducts.get(asked.getProductId());
            if (product != null && type(product).equals(asked.getProductType())) {
                details.add(details(product));
            } else {
                unfetched.add(asked);
            }
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(details, unfetched));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        if (connectionState != ConnectionState.CONNECTED) {
            purchasesListener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        for (StorePurchases.Purchase issued : StorePurchases.owned(STORE)) {
            if (type(StoreProducts.get(issued.productId)).equals(params.getProductType())) {
                owned.add(purchase(issued));
            }
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult answer;
        if (connectionState != ConnectionState.CONNECTED) {
            answer = disconnected();
        } else if (StorePurchases.consume(STORE, params.getPurchaseToken())) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = notOwned(params.getPurchaseToken());
        }
        consumeListener.onConsumeResponse(answer, params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        StorePurchases.Purchase issued = StorePurchases.find(STORE, params.getPurchaseToken());
        BillingResult answer;
        if (connectionState != ConnectionState.CONNECTED) {
            answer = disconnected();
        } else if (issued == null || issued.consumed) {
            answer = notOwned(params.getPurchaseToken());
        } else {
            issued.acknowledged = true;
            answer = result(BillingResponseCode.OK, "");
        }
        ackListener.onAcknowledgePurchaseResponse(answer);
    }

    public void isBillingProgramAvailableAsync(int billingProgram, BillingProgramAvailabilityListener availabilityListener) {
        // While connected, every program answers FEATURE_NOT_SUPPORTED.
        availabilityListener.onBillingProgramAvailabilityResponse(connectionState == ConnectionState.CONNECTED
                        ? noProgram(billingProgram) : disconnected(),
                new BillingProgramAvailabilityDetails(billingProgram));
    }

    public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams params,
                                                          BillingProgramReportingDetailsListener reportingListener) {
        reportingListener.onCreateBillingProgramReportingDetailsResponse(connectionState == ConnectionState.CONNECTED
                ? noProgram(params.getBillingProgram()) : disconnected(), null);
    }

    /** The store account is the device's: its country is the device's. */
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
        if (connectionState != ConnectionState.CONNECTED) {
            configListener.onBillingConfigResponse(disconnected(), null);
            return;
        }
        configListener.onBillingConfigResponse(result(BillingResponseCode.OK, ""),
                new BillingConfig(java.util.Locale.getDefault().getCountry()));
    }

    private static String type(StoreProducts.Product product) {
        return product.subscription ? ProductType.SUBS : ProductType.INAPP;
    }

    private static ProductDetails details(StoreProducts.Product product) {
        // Prices are whole units: a price of 3 gives 3000000 micros, so no fractional price can be
        // expressed.
        long micros = product.price * 1000000L;
        if (!product.subscription) {
            return new ProductDetails(product.id, ProductType.INAPP, product.title, product.title,
                    new ProductDetails.OneTimePurchaseOfferDetails(micros, StoreProducts.CURRENCY,
                            product.formattedPrice(), product.id + ":offer"), null);
        }
        ProductDetails.PricingPhase monthly = new ProductDetails.PricingPhase(micros, StoreProducts.CURRENCY,
                product.formattedPrice(), "P1M", ProductDetails.RecurrenceMode.INFINITE_RECURRING);
        return new ProductDetails(product.id, ProductType.SUBS, product.title, product.title, null,
                Collections.singletonList(new ProductDetails.SubscriptionOfferDetails("monthly",
                        product.id + ":monthly", new ProductDetails.PricingPhases(Collections.singletonList(monthly)))));
    }

    /** The purchase as the store reports it; its signature is the store's over its JSON. */
    private Purchase purchase(StorePurchases.Purchase issued) {
        try {
            String json = new JSONObject(issued.payload)
                    .put("orderId", "GPA." + issued.token.substring(issued.token.length() - 12))
                    .put("packageName", packageName)
                    .put("productId", issued.productId)
                    .put("purchaseTime", issued.time)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", issued.token)
                    .put("autoRenewing", StoreProducts.get(issued.productId).subscription)
                    .put("acknowledged", issued.acknowledged)
                    .toString();
            // The signature is a hex hash code, not Play's RSA signature, so no public key
            // verifies it.
            return new Purchase(json, Integer.toHexString(json.hashCode()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult notOwned(String purchaseToken) {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase is owned with the token " + purchaseToken + ".");
    }

    private static BillingResult noProgram(int billingProgram) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing program " + billingProgram + " is not available.");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing service is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private final String packageName;
        private PurchasesUpdatedListener listener;

        private Builder(String packageName) {
            this.packageName = packageName;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            // The argument is ignored, and build() does not require this call as Play Billing's
            // does.
            return this;
        }

        public Builder enableBillingProgram(EnableBillingProgramParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(this);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
