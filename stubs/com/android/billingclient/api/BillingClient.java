// Stand-in for Google Play Billing (billing service, not rebuilt): the store answers unpaid (no
// product for sale, nothing owned, no payment taken). Only the members that the project calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The connection to the store. It connects at once; the store sells nothing (no product details,
 * a purchase flow answers ITEM_UNAVAILABLE), owns nothing (purchases are empty, consuming and
 * acknowledging answer ITEM_NOT_OWNED) and runs no billing program.
 */
public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Builder builder) {
        this.listener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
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
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return disconnected();
        }
        return result(BillingResponseCode.ITEM_UNAVAILABLE, "The store sells no such product.");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (connectionState != ConnectionState.CONNECTED) {
            detailsListener.onProductDetailsResponse(disconnected(),
                    new QueryProductDetailsResult(new ArrayList<ProductDetails>(), params.getProductList()));
            return;
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(new ArrayList<ProductDetails>(), params.getProductList()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(connectionState == ConnectionState.CONNECTED
                ? result(BillingResponseCode.OK, "") : disconnected(), new ArrayList<Purchase>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        consumeListener.onConsumeResponse(connectionState == ConnectionState.CONNECTED
                ? notOwned(params.getPurchaseToken()) : disconnected(), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        ackListener.onAcknowledgePurchaseResponse(connectionState == ConnectionState.CONNECTED
                ? notOwned(params.getPurchaseToken()) : disconnected());
    }

    public void isBillingProgramAvailableAsync(int billingProgram, BillingProgramAvailabilityListener availabilityListener) {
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
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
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
