// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves
// the payment sheet) unless a test's own call let the next one be paid. Only the members that the
// project calls.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/** A completed payment, read from the JSON that the store answers with. */
public class PurchaseVo extends OwnedProductVo {
    private final String orderId;
    private final String verifyUrl;
    private final String udpSignature;

    public PurchaseVo(String jsonString) {
        this(ProductVo.parse(jsonString), jsonString);
    }

    private PurchaseVo(JSONObject json, String jsonString) {
        super(json, jsonString);
        this.orderId = json.optString("orderId", null);
        this.verifyUrl = json.optString("verifyUrl", null);
        this.udpSignature = json.optString("udpSignature", null);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getVerifyUrl() {
        return verifyUrl;
    }

    public String getUdpSignature() {
        return udpSignature;
    }
}
