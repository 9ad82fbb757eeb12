// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves
// the payment sheet) unless a test's own call let the next one be paid. Only the members that the
// project calls.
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
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import store.StoreProducts;
import store.StorePurchases;

/**
 * The store connection. Each call answers at once. Product details answer the asked products that
 * the store holds (all of them when none is named); a payment shows the store's payment sheet,
 * which the user leaves without paying (1, cancelled); only after a test's own call
 * {@link #payNextPurchase()} is the next one paid: the store issues a purchase (its purchase ID in
 * store.StorePurchases, the pass-through parameter kept with it) that it owns until it is consumed
 * by that purchase ID. The owned list answers the owned purchases of the type asked ("item" or
 * "subscription", any other: all).
 */
public class IapHelper {
    private static final String STORE = "GALAXY";
    private static final int SUCCESS = 0;
    private static final int PAYMENT_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = -1005;
    private static final int STATUS_NOT_OWNED = 2;
    private static final StorePurchases.NextPayment nextPayment = new StorePurchases.NextPayment();

    private boolean disposed;

    private IapHelper() {
    }

    public static IapHelper getInstance(Context context) {
        // A new helper on each call, unlike the Samsung library, which hands out one shared
        // instance; so dispose affects only this one.
        return new IapHelper();
    }

    /**
     * Lets the store's next payment be paid. Not public, so no start line reaches it: only a test's
     * own call does.
     */
    static void payNextPurchase() {
        nextPayment.allow();
    }

    /**
     * The mode is ignored: only payNextPurchase decides whether a payment is paid, while the
     * Samsung library's test modes answer test successes or failures.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
    }

    /**
     * Ignored: no error dialog is shown, whereas the library shows one on an error when this is
     * true.
     */
    public void setShowErrorDialog(boolean show) {
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        if (disposed) {
            return false;
        }
        ArrayList<OwnedProductVo> owned = new ArrayList<>();
        for (StorePurchases.Purchase purchase : StorePurchases.owned(STORE)) {
            String type = type(StoreProducts.get(purchase.productId));
            if (type.equals(productType) || !"item".equals(productType) && !"subscription".equals(productType)) {
                owned.add(new OwnedProductVo(json(purchase).toString()));
            }
        }
        listener.onGetOwnedProducts(new ErrorVo(SUCCESS, ""), owned);
        return true;
    }

    public boolean getProductsDetails(String productIds, OnGetProductsDetailsListener listener) {
        if (disposed) {
            return false;
        }
        List<String> asked = Arrays.asList(productIds.split(","));
        ArrayList<ProductVo> products = new ArrayList<>();
        for (StoreProducts.Product product : StoreProducts.all()) {
            if (productIds.isEmpty() || asked.contains(product.id)) {
                products.add(new ProductVo(json(product).toString()));
            }
        }
        listener.onGetProducts(new ErrorVo(SUCCESS, ""), products);
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
                                OnPaymentListener listener) {
        if (disposed) {
            return false;
        }
        StoreProducts.Product product = StoreProducts.get(itemId);
        if (product == null) {
            listener.onPayment(new ErrorVo(ITEM_UNAVAILABLE, "The store holds no item " + itemId + "."), null);
            return true;
        }
        System.out.println("Galaxy Store payment sheet: " + product.title + " " + product.formattedPrice());
        StorePurchases.Purchase purchase = nextPayment.take(STORE, itemId, passThroughParam);
        if (purchase == null) {
            listener.onPayment(new ErrorVo(PAYMENT_CANCELED, "The user left the payment sheet without paying."), null);
            return true;
        }
        listener.onPayment(new ErrorVo(SUCCESS, ""), new PurchaseVo(json(purchase).toString()));
        return true;
    }

    /** Consumes the owned purchases with the comma-separated purchase IDs. */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        if (disposed) {
            return false;
        }
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            consumed.add(StorePurchases.consume(STORE, purchaseId) ? new ConsumeVo(SUCCESS, "success")
                    : new ConsumeVo(STATUS_NOT_OWNED, "No purchase " + purchaseId + " is owned."));
        }
        listener.onConsumePurchasedItems(new ErrorVo(SUCCESS, ""), consumed);
        return true;
    }

    public void dispose() {
        disposed = true;
    }

    private static String type(StoreProducts.Product product) {
        return product.subscription ? "subscription" : "item";
    }

    private static JSONObject json(StoreProducts.Product product) {
        try {
            return new JSONObject()
                    .put("itemId", product.id)
                    .put("itemName", product.title)
                    .put("itemPrice", (double) product.price)
                    .put("itemPriceString", product.formattedPrice())
                    .put("currencyUnit", "\u20A9")
                    .put("currencyCode", StoreProducts.CURRENCY)
                    .put("itemDesc", product.title)
                    .put("type", type(product))
                    .put("isConsumable", !product.subscription);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(StorePurchases.Purchase purchase) {
        try {
            return json(StoreProducts.get(purchase.productId))
                    .put("paymentId", "TPMTID" + purchase.time)
                    .put("purchaseId", purchase.token)
                    .put("orderId", "S" + purchase.time)
                    .put("purchaseDate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US).format(new Date(purchase.time)))
                    .putOpt("passThroughParam", purchase.payload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
