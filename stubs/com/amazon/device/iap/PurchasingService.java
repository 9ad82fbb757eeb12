// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, no purchase taken). Only the members that the project
// calls.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The store. Each request is answered on the main thread through the registered listener: the
 * user is the device's own (its marketplace the device's country), the store sells nothing
 * (every SKU is unavailable) and a purchase answers INVALID_SKU.
 */
public final class PurchasingService {
    /** Whether the store runs in its test mode; the stand-in is a live store that sells nothing. */
    public static final boolean IS_SANDBOX_MODE = false;

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL,
                        new UserData("device-user", Locale.getDefault().getCountry())));
            }
        });
        return requestId;
    }

    public static RequestId getProductData(final Set<String> skus) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(requestId,
                        ProductDataResponse.RequestStatus.SUCCESSFUL, new HashMap<String, Product>(), new HashSet<>(skus)));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.INVALID_SKU, null));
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
