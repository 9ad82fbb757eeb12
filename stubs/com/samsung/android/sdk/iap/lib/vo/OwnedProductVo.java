// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, nothing owned). Only the members that the project calls.
package com.samsung.android.sdk.iap.lib.vo;

/** A product the user owns; the stand-in store has none. */
public class OwnedProductVo extends ProductVo {
    private String paymentId;
    private String purchaseId;
    private String purchaseDate;
    private String passThroughParam;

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
