/*
 * Bridges the store's purchasing service, which answers through the PurchasingListener callbacks,
 * to the billing-server client in AbstractIapClient. startSetup registers this object and asks for
 * user data, and onUserDataResponse records the marketplace and reports setup to the saved
 * listener. queryStoreProducts blocks a worker thread on a BillingRequest that
 * onProductDataResponse later answers. purchase saves a one-shot PurchaseListener that
 * onPurchaseResponse takes and clears. The volatile fields are the state shared between callers
 * and these callbacks.
 */
package com.cynovio.android.iap.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.AbstractIapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.amazon.billing.BillingException;
import com.cynovio.android.iap.amazon.billing.BillingRequest;
import com.cynovio.android.iap.amazon.billing.BillingRequestStatus;
import com.cynovio.android.iap.mobill.MobillClient;
import com.cynovio.android.util.Validate;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The Amazon Appstore client: the store's purchasing service beside the billing server.
 */
public class AmazonIap extends AbstractIapClient implements PurchasingListener {
    private static final String TAG = "AmazonIap";
    /**
     * isSupportedProductType compares against this list ignoring case, so "consumable" passes, and
     * null fails because equalsIgnoreCase returns false for null.
     */
    private static final String[] SUPPORTED_PRODUCT_TYPES = {"CONSUMABLE"};

    /**
     * Saved by startSetup and read in onUserDataResponse; dispose clears it, so a later answer
     * reports to no one.
     */
    private volatile SetupFinishedListener setupListener;
    /**
     * Null until a successful user-data response, and passed as is to createProductDetails by the
     * service.
     */
    private volatile String marketplace;
    private volatile PurchaseListener purchaseListener;
    /**
     * The request that the next onProductDataResponse answers; each queryStoreProducts call
     * replaces it.
     */
    private volatile BillingRequest<Map<String, Product>> productRequest;

    /**
     * Hears the store's answer to a purchase.
     */
    public interface PurchaseListener {
        void onPurchaseResponse(BillingRequestStatus status, Receipt receipt);
    }

    /**
     * Configures the billing-server client for this app key and package with store code "AMAZON",
     * the same value as IapStoreCode.AMAZON.
     */
    AmazonIap(Context context, String appKey, ServiceZone serviceZone) {
        super(context, new MobillClient.Builder()
                .setAppKey(appKey)
                .setPackageName(context.getPackageName())
                .setStoreCode("AMAZON")
                .setServiceZone(serviceZone)
                .build());
    }

    @Override
    public void startSetup(SetupFinishedListener listener) {
        // Setup must start on the UI thread; the listener is saved before the store is asked, so
        // it is in place when the user-data answer arrives.
        Validate.runningOnUiThread();
        setupListener = listener;
        PurchasingService.registerListener(getContext(), this);
        PurchasingService.getUserData();
    }

    @Override
    public void dispose() {
        // Only the two listeners are cleared, so later store answers reach no caller.
        setupListener = null;
        purchaseListener = null;
    }

    @Override
    public String[] getSupportedProductTypes() {
        return SUPPORTED_PRODUCT_TYPES;
    }

    @Override
    public boolean isSupportedProductType(String productType) {
        for (String type : SUPPORTED_PRODUCT_TYPES) {
            if (type.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The marketplace of the store's user, known once setup finished.
     */
    String getMarketplace() {
        return marketplace;
    }

    /**
     * The products of the SKUs that the store sells, by SKU; waits for the store's answer.
     */
    Map<String, Product> queryStoreProducts(Set<String> skus) throws IapException {
        // Must run off the UI thread, because await blocks until onProductDataResponse answers.
        // The request is published in productRequest before getProductData is called, so the
        // answer finds it. Store failures become IapExceptions through AmazonIapExceptions, and an
        // interrupt while waiting becomes an interrupted IapException.
        Validate.runningNotOnUiThread();
        BillingRequest<Map<String, Product>> request = new BillingRequest<>();
        productRequest = request;
        PurchasingService.getProductData(skus);
        try {
            return request.await();
        } catch (BillingException e) {
            throw AmazonIapExceptions.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    /**
     * Asks the store to sell the SKU; the listener hears the answer.
     */
    void purchase(String sku, PurchaseListener listener) {
        // The listener is stored before the store is asked, so the answer finds it.
        purchaseListener = listener;
        PurchasingService.purchase(sku);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // Read into a local once, so a concurrent dispose cannot null the listener between the
        // check and the call. SUCCESSFUL records the marketplace and reports SUCCESS,
        // NOT_SUPPORTED maps to FEATURE_NOT_SUPPORTED, and any other status maps to
        // SERVICE_UNAVAILABLE.
        SetupFinishedListener listener = setupListener;
        IapResult result;
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            marketplace = response.getUserData().getMarketplace();
            IapLog.d(TAG, "Store user of marketplace " + marketplace + ".");
            result = IapResults.SUCCESS;
        } else if (response.getRequestStatus() == UserDataResponse.RequestStatus.NOT_SUPPORTED) {
            result = IapResults.FEATURE_NOT_SUPPORTED;
        } else {
            result = IapResults.SERVICE_UNAVAILABLE;
        }
        if (listener != null) {
            listener.onSetupFinished(result);
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        BillingRequest<Map<String, Product>> request = productRequest;
        if (request != null) {
            // The store status name becomes the code of the BillingRequestStatus, and the
            // unavailable SKUs go into its message. The SKU-keyed product map is handed to the
            // waiting await. With no pending request, the answer is dropped.
            request.answer(new BillingRequestStatus(response.getRequestStatus().name(),
                    "Unavailable SKUs: " + response.getUnavailableSkus()), response.getProductData());
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Taking and clearing the listener makes it one-shot: a second response reaches nobody.
        PurchaseListener listener = purchaseListener;
        purchaseListener = null;
        if (listener != null) {
            // The message names the request and its status, for example "Purchase <request id>:
            // FAILED".
            listener.onPurchaseResponse(new BillingRequestStatus(response.getRequestStatus().name(),
                    "Purchase " + response.getRequestId() + ": " + response.getRequestStatus()), response.getReceipt());
        }
    }

    /**
     * What a purchase through the store came to, for the purchase log.
     */
    public static final class Result {
        /**
         * Fields are copied from the Builder at construction. The JSONObject reference is shared,
         * not copied, so later changes to that object show through.
         */
        private final String purchaseSeq;
        private final String purchaseType;
        private final String productType;
        private final String sku;
        private final JSONObject errorData;

        private Result(Builder builder) {
            this.purchaseSeq = builder.purchaseSeq;
            this.purchaseType = builder.purchaseType;
            this.productType = builder.productType;
            this.sku = builder.sku;
            this.errorData = builder.errorData;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getPurchaseSeq() {
            return purchaseSeq;
        }

        public String getPurchaseType() {
            return purchaseType;
        }

        public String getProductType() {
            return productType;
        }

        public String getSku() {
            return sku;
        }

        public JSONObject getErrorData() {
            return errorData;
        }

        @Override
        public String toString() {
            return "AmazonIap.Result(purchaseSeq=" + purchaseSeq + ", purchaseType=" + purchaseType
                    + ", productType=" + productType + ", sku=" + sku + ", errorData=" + errorData + ")";
        }

        /**
         * Each setter returns the builder for chaining. build() validates nothing, so any field
         * may stay null, and each call gives a new Result of the current values.
         */
        public static final class Builder {
            private String purchaseSeq;
            private String purchaseType;
            private String productType;
            private String sku;
            private JSONObject errorData;

            public Builder setPurchaseSeq(String purchaseSeq) {
                this.purchaseSeq = purchaseSeq;
                return this;
            }

            public Builder setPurchaseType(String purchaseType) {
                this.purchaseType = purchaseType;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            public Builder setSku(String sku) {
                this.sku = sku;
                return this;
            }

            public Builder setErrorData(JSONObject errorData) {
                this.errorData = errorData;
                return this;
            }

            public Result build() {
                return new Result(this);
            }
        }
    }
}
