// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a purchase unpaid (the user
// leaves the payment sheet) unless a test's own call let the next one be paid. Only the members that
// the project calls.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import store.StoreProducts;
import store.StorePurchases;

/**
 * The store. Each request is answered on the main thread through the registered listener: the
 * user is the device's own (its marketplace the device's country); product data answers the asked
 * SKUs that the store holds (the others unavailable); a purchase of an unknown SKU answers
 * INVALID_SKU, of a held one shows the store's payment sheet, which the user leaves without paying
 * (FAILED); only after a test's own call {@link #payNextPurchase()} is the next one paid: the store
 * issues its receipt (its receipt ID in store.StorePurchases).
 */
public final class PurchasingService {
    /** Whether the store runs in its test mode; the stand-in is a live store. */
    public static final boolean IS_SANDBOX_MODE = false;
    private static final String STORE = "AMAZON";

    private static PurchasingListener listener;
    private static final StorePurchases.NextPayment nextPayment = new StorePurchases.NextPayment();

    private PurchasingService() {
    }

    /**
     * Lets the store's next purchase be paid. Not public, so no start line reaches it: only a test's
     * own call does.
     */
    static void payNextPurchase() {
        nextPayment.allow();
    }

    /**
     * The context is ignored here, unlike the Appstore SDK, which uses it.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                // The user ID is the same on every device, unlike the Appstore, which gives each
                // customer's own.
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL,
                        new UserData("device-user", Locale.getDefault().getCountry())));
            }
        });
        return requestId;
    }

    public static RequestId getProductData(final Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Map<String, Product> held = new HashMap<>();
        final Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            StoreProducts.Product product = StoreProducts.get(sku);
            if (product != null) {
                held.put(sku, new Product(sku, product.title, product.formattedPrice()));
            } else {
                unavailable.add(sku);
            }
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(requestId,
                        ProductDataResponse.RequestStatus.SUCCESSFUL, held, unavailable));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        StoreProducts.Product product = StoreProducts.get(sku);
        final PurchaseResponse response;
        if (product == null) {
            response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.INVALID_SKU, null);
        } else {
            System.out.println("Amazon Appstore payment sheet: " + product.title + " " + product.formattedPrice());
            StorePurchases.Purchase paid = nextPayment.take(STORE, sku, null);
            response = paid != null
                    ? new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt(paid.token, sku))
                    : new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, null);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(response);
            }
        });
        return requestId;
    }

    private static void answer(Runnable answer) {
        if (listener == null) {
            throw new IllegalStateException("No purchasing listener is registered.");
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
