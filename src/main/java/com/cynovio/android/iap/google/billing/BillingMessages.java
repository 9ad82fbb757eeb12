/*
 * Debug-message texts that BillingResults pairs with response codes to build the predefined
 * results that failures and blocking calls report.
 */
package com.cynovio.android.iap.google.billing;

/**
 * Messages associated with a billing.
 */
final class BillingMessages {
    static final String SUCCESS = "Success.";
    static final String USER_CANCELED = "User canceled.";
    static final String BILLING_CLIENT_NULL = "Billing client can't be null.";
    static final String NO_RESPONSE = "No response.";
    static final String NO_DATA = "No data.";
    static final String ERROR = "Error.";
}
