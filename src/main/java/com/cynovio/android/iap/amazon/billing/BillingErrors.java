/*
 * Turns a store BillingException into an IapResult. The code the store named picks the result
 * code. The message joins that code's standard message with the store's own message in
 * parentheses, and the exception is kept as the cause.
 */
package com.cynovio.android.iap.amazon.billing;

import com.cynovio.android.iap.IapResult;

/**
 * The in-app purchase result of a store failure.
 */
public final class BillingErrors {
    private BillingErrors() {
    }

    public static IapResult toResult(BillingException e) {
        BillingRequestStatus status = e.getBillingRequestStatus();
        int code;
        // Codes are matched with String.equals, so only an exact, case-sensitive match picks a
        // case. FAILED and any unknown code fall to ERROR, for example.
        switch (status.getCode()) {
            case BillingRequestStatus.SUCCESSFUL:
                code = IapResult.OK;
                break;
            case BillingRequestStatus.NOT_SUPPORTED:
                code = IapResult.FEATURE_NOT_SUPPORTED;
                break;
            case BillingRequestStatus.INVALID_SKU:
                code = IapResult.PRODUCT_UNAVAILABLE;
                break;
            case BillingRequestStatus.ALREADY_PURCHASED:
                code = IapResult.PRODUCT_ALREADY_OWNED;
                break;
            case BillingRequestStatus.NO_RESPONSE:
                code = IapResult.SERVICE_TIMEOUT;
                break;
            default:
                code = IapResult.ERROR;
                break;
        }
        return new IapResult(code, IapResult.getResultMessages(code) + " (" + status.getMessage() + ")", e);
    }
}
