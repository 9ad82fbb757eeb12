// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store answers
// unpaid (no product for sale, nothing owned, no receipt issued). Only the members that the project
// calls.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The store plugin. Each command answers at once: the store sells nothing (product lists are
 * empty, a payment answers the billing error 3001), nothing is owned (the purchase history is empty,
 * a property change answers 3001) and no receipt was issued (a verification fails).
 */
public class IapPlugin {
    private static final String SUCCESS = "0000";
    private static final String NOT_SOLD = "3001";
    private static final int RECEIPT_NOT_ISSUED = 10;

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

    public Bundle sendCommandProductInfo(RequestCallback callback, ProcessType type, String appId) {
        return answer(callback, "request_product_info", SUCCESS, "", new ArrayList<Response.Product>());
    }

    public Bundle sendCommandPurchaseHistory(RequestCallback callback, ProcessType type, String appId,
                                             String... productIds) {
        return answer(callback, "request_purchase_history", SUCCESS, "", new ArrayList<Response.Product>());
    }

    public Bundle sendCommandChangeProductProperties(RequestCallback callback, ProcessType type, String appId,
                                                     String action, String... productIds) {
        return answer(callback, "change_product_properties", NOT_SOLD,
                "No product is owned: " + String.join(",", productIds), null);
    }

    public Bundle sendPaymentRequest(RequestCallback callback, PaymentParams params) {
        return answer(callback, "payment", NOT_SOLD, "The store sells no product " + params.getProductId() + ".", null);
    }

    public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid,
                                     String bpInfo, RequestCallback callback) {
        return answer(callback, "payment", NOT_SOLD, "The store sells no product " + productId + ".", null);
    }

    public void sendReceiptVerificationRequest(String appId, String productId, String receipt,
                                               ReceiptVerificationTask.AbsRequestCallback callback) {
        callback.onError(RECEIPT_NOT_ISSUED);
    }

    private Bundle answer(RequestCallback callback, String method, String code, String message,
                          java.util.List<Response.Product> products) {
        String requestId = UUID.randomUUID().toString();
        Bundle request = new Bundle();
        request.putString("req.id", requestId);
        if (exited) {
            callback.onError(requestId, "-1000", "The plugin has exited.");
            return request;
        }
        Response.Result result = new Response.Result(code, message, 0, products);
        if (products != null) {
            result.count = products.size();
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
