// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store holds
// the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves the payment
// sheet) unless a test's own call let the next one be paid. Only the members that the project calls.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;
import com.skplanet.dodo.pdu.VerifyReceipt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import store.StoreProducts;
import store.StorePurchases;

/**
 * The store plugin. Each command answers at once. The product list holds the game's products; a
 * payment shows the store's payment sheet, which the user leaves without paying (9100, cancelled);
 * only after a test's own call {@link #payNextPurchase()} is the next one paid: the store issues a
 * purchase (its transaction ID and receipt; store.StorePurchases) that it owns until the product's
 * points are subtracted (consumed). The purchase history lists the owned products asked (validity:
 * how many are owned), and a receipt verifies when the store issued it with that transaction ID.
 */
public class IapPlugin {
    private static final String STORE = "ONESTORE";
    private static final String SUCCESS = "0000";
    private static final String NOT_HELD = "3001";
    private static final String USER_CANCELED = "9100";
    private static final int RECEIPT_NOT_ISSUED = 10;
    private static final StorePurchases.NextPayment nextPayment = new StorePurchases.NextPayment();

    private boolean exited;

    private IapPlugin() {
    }

    /**
     * @param mode "release" or "development"
     */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public void exit() {
        exited = true;
    }

    /**
     * Lets the store's next payment be paid. Not public, so no start line reaches it: only a test's
     * own call does.
     */
    static void payNextPurchase() {
        nextPayment.allow();
    }

    public Bundle sendCommandProductInfo(RequestCallback callback, ProcessType type, String appId) {
        List<Response.Product> products = new ArrayList<>();
        for (StoreProducts.Product product : StoreProducts.all()) {
            products.add(product(appId, product, null));
        }
        return answer(callback, "request_product_info", SUCCESS, "", products);
    }

    public Bundle sendCommandPurchaseHistory(RequestCallback callback, ProcessType type, String appId,
                                             String... productIds) {
        List<Response.Product> owned = new ArrayList<>();
        for (StoreProducts.Product product : StoreProducts.all()) {
            int count = 0;
            for (StorePurchases.Purchase purchase : StorePurchases.owned(STORE)) {
                count += purchase.productId.equals(product.id) ? 1 : 0;
            }
            if (count > 0 && (productIds == null || Arrays.asList(productIds).contains(product.id))) {
                owned.add(product(appId, product, count));
            }
        }
        return answer(callback, "request_purchase_history", SUCCESS, "", owned);
    }

    /** Subtracts one owned purchase of each product (consumes it). */
    public Bundle sendCommandChangeProductProperties(RequestCallback callback, ProcessType type, String appId,
                                                     String action, String... productIds) {
        List<StorePurchases.Purchase> consumed = new ArrayList<>();
        for (String productId : productIds) {
            for (StorePurchases.Purchase purchase : StorePurchases.owned(STORE)) {
                if (purchase.productId.equals(productId) && !consumed.contains(purchase)) {
                    consumed.add(purchase);
                    break;
                }
            }
        }
        if (consumed.size() < productIds.length) {
            return answer(callback, "change_product_properties", NOT_HELD,
                    "Not every product is owned: " + String.join(",", productIds), null);
        }
        List<Response.Product> products = new ArrayList<>();
        for (StorePurchases.Purchase purchase : consumed) {
            purchase.consumed = true;
            products.add(product(appId, StoreProducts.get(purchase.productId), null));
        }
        return answer(callback, "change_product_properties", SUCCESS, "", products);
    }

    public Bundle sendPaymentRequest(RequestCallback callback, PaymentParams params) {
        return pay(callback, params.getAppId(), params.getProductId(), params.getTid());
    }

    public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid,
                                     String bpInfo, RequestCallback callback) {
        return pay(callback, appId, productId, tid);
    }

    /** Verifies that the store issued the receipt with the transaction ID (given as productId). */
    public void sendReceiptVerificationRequest(String appId, String productId, String receipt,
                                               ReceiptVerificationTask.AbsRequestCallback callback) {
        StorePurchases.Purchase purchase = StorePurchases.find(STORE, productId);
        if (purchase == null || !receipt(purchase).equals(receipt)) {
            callback.onError(RECEIPT_NOT_ISSUED);
            return;
        }
        VerifyReceipt verified = new VerifyReceipt();
        verified.status = 0;
        verified.detail = SUCCESS;
        verified.message = "The receipt of " + purchase.productId + " is valid.";
        callback.onResponse(verified);
    }

    private Bundle pay(RequestCallback callback, String appId, String productId, String tid) {
        StoreProducts.Product product = StoreProducts.get(productId);
        if (product == null) {
            return answer(callback, "payment", NOT_HELD, "The store holds no product " + productId + ".", null);
        }
        System.out.println("ONE store payment sheet: " + product.title + " " + product.formattedPrice());
        StorePurchases.Purchase purchase = nextPayment.take(STORE, productId, tid);
        if (purchase == null) {
            return answer(callback, "payment", USER_CANCELED, "The user left the payment sheet without paying.", null);
        }
        List<Response.Product> products = new ArrayList<>();
        products.add(product(appId, product, null));
        return answer(callback, "payment", new Response.Result(SUCCESS, "", purchase.token, receipt(purchase), 1, products));
    }

    /** The store's receipt of a purchase: its transaction, product and the app's tid, encoded. */
    private static String receipt(StorePurchases.Purchase purchase) {
        String json = "{\"txid\":\"" + purchase.token + "\",\"productId\":\"" + purchase.productId
                + "\",\"tid\":\"" + purchase.payload + "\"}";
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static Response.Product product(String appId, StoreProducts.Product held, Integer validity) {
        Response.Product product = new Response.Product();
        product.appid = appId;
        product.id = held.id;
        product.name = held.title;
        product.type = held.subscription ? "auto" : "one-time";
        product.kind = held.subscription ? "subscription" : "consumable";
        product.validity = validity;
        product.price = (double) held.price;
        product.purchasability = true;
        return product;
    }

    private Bundle answer(RequestCallback callback, String method, String code, String message,
                          List<Response.Product> products) {
        Response.Result result = new Response.Result(code, message, 0, products);
        if (products != null) {
            result.count = products.size();
        }
        return answer(callback, method, result);
    }

    private Bundle answer(RequestCallback callback, String method, Response.Result result) {
        String requestId = UUID.randomUUID().toString();
        Bundle request = new Bundle();
        request.putString("req.id", requestId);
        if (exited) {
            callback.onError(requestId, "-1000", "The plugin has exited.");
            return request;
        }
        callback.onResponse(new IapResponse(new Response("4", requestId, method, result)));
        return request;
    }

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String requestId, String code, String message);
    }

    /** A callback that reads the answer's content as a {@link Response}. */
    public abstract static class AbsRequestCallback implements RequestCallback {
        @Override
        public void onResponse(IapResponse response) {
            onResponse(response.getResponse());
        }

        protected abstract void onResponse(Response response);
    }
}
