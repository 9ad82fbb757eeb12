package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Predefined results of a billing.
 */
public final class BillingResults {

    /**
     * Action was successful.
     */
    public static final BillingResult SUCCESS = BillingUtils.createResult(
            BillingClient.BillingResponseCode.OK, BillingMessages.SUCCESS
    );

    /**
     * User pressed back or canceled a dialog.
     */
    public static final BillingResult USER_CANCELED = BillingUtils.createResult(
            BillingClient.BillingResponseCode.USER_CANCELED, BillingMessages.USER_CANCELED
    );

    /**
     * Billing client is null.
     */
    public static final BillingResult BILLING_CLIENT_NULL = BillingUtils.createResult(
            BillingClient.BillingResponseCode.DEVELOPER_ERROR, BillingMessages.BILLING_CLIENT_NULL
    );

    /**
     * No response was received.
     */
    public static final BillingResult NO_RESPONSE = BillingUtils.createResult(
            BillingClient.BillingResponseCode.ERROR, BillingMessages.NO_RESPONSE
    );

    /**
     * Data doesn't exist.
     */
    public static final BillingResult NO_DATA = BillingUtils.createResult(
            BillingClient.BillingResponseCode.ERROR, BillingMessages.NO_DATA
    );

    /**
     * An error occurred during an action.
     */
    public static final BillingResult ERROR = BillingUtils.createResult(
            BillingClient.BillingResponseCode.ERROR, BillingMessages.ERROR
    );
}
