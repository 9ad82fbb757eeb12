// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, nothing owned). Only the members that the project calls.
package com.samsung.android.sdk.iap.lib.vo;

/** A completed payment; the stand-in store takes none. */
public class PurchaseVo extends OwnedProductVo {
    private String orderId;
    private String verifyUrl;
    private String udpSignature;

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
