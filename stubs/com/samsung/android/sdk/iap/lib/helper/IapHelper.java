// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, nothing owned). Only the members that the project calls.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;

/**
 * The store connection. Each call answers at once: the store sells nothing (product lists are
 * empty, a payment answers -1005, the product is unavailable) and nothing is owned (owned lists are
 * empty, and consuming gives each item the status "not owned").
 */
public class IapHelper {
    private static final int SUCCESS = 0;
    private static final int ITEM_UNAVAILABLE = -1005;
    private static final int STATUS_NOT_OWNED = 2;

    private boolean disposed;

    private IapHelper() {
    }

    public static IapHelper getInstance(Context context) {
        return new IapHelper();
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    public void setShowErrorDialog(boolean show) {
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        if (disposed) {
            return false;
        }
        listener.onGetOwnedProducts(new ErrorVo(SUCCESS, ""), new ArrayList<OwnedProductVo>());
        return true;
    }

    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        if (disposed) {
            return false;
        }
        listener.onGetProducts(new ErrorVo(SUCCESS, ""), new ArrayList<ProductVo>());
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
                                OnPaymentListener listener) {
        if (disposed) {
            return false;
        }
        listener.onPayment(new ErrorVo(ITEM_UNAVAILABLE, "The store sells no item " + itemId + "."), null);
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        if (disposed) {
            return false;
        }
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            consumed.add(new ConsumeVo(STATUS_NOT_OWNED, "No purchase " + purchaseId + " is owned."));
        }
        listener.onConsumePurchasedItems(new ErrorVo(SUCCESS, ""), consumed);
        return true;
    }

    public void dispose() {
        disposed = true;
    }
}
