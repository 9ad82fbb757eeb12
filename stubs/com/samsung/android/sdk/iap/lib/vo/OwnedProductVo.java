// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves
// the payment sheet) unless a test's own call let the next one be paid. Only the members that the
// project calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/** A product the user owns, read from the JSON that the store answers with. */
public class OwnedProductVo extends ProductVo {
    private final String paymentId;
    private final String purchaseId;
    private final String purchaseDate;
    private final String passThroughParam;

    public OwnedProductVo(String jsonString) {
        this(ProductVo.parse(jsonString), jsonString);
    }

    OwnedProductVo(JSONObject json, String jsonString) {
        super(json, jsonString);
        this.paymentId = json.optString("paymentId", null);
        this.purchaseId = json.optString("purchaseId", null);
        this.purchaseDate = json.optString("purchaseDate", null);
        this.passThroughParam = json.optString("passThroughParam", null);
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }
}
