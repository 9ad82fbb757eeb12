package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Utilities related to the billing.
 */
public class BillingUtils {

    /**
     * Returns whether the given result is a failure or a success.
     *
     * @param result billing result.
     * @return true if the result is a failure.
     */
    public static boolean isFailure(BillingResult result) {
        // Any code other than OK counts as failure, including USER_CANCELED.
        return !isSuccess(result);
    }

    /**
     * Returns whether the given result is a success or a failure.
     *
     * @param result billing result.
     * @return true if the result is a success.
     */
    public static boolean isSuccess(BillingResult result) {
        // Passing a null result throws NullPointerException.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Used to build the shared constant results in BillingResults.
     */
    static BillingResult createResult(int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }
}
