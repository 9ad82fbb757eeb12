// Stand-in for the Samsung Galaxy Store in-app purchase library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves
// the payment sheet) unless a test's own call let the next one be paid. Only the members that the
// project calls.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final int statusCode;
    private final String statusString;

    public ConsumeVo(int statusCode, String statusString) {
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusString() {
        return statusString;
    }
}
