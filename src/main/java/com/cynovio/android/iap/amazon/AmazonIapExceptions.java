/*
 * Converts a BillingException into an IapException by passing it to BillingErrors.toResult and
 * wrapping the returned result.
 */
package com.cynovio.android.iap.amazon;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.amazon.billing.BillingException;

public final class AmazonIapExceptions extends Exception {
    static IapException toIapException(BillingException e) {
        return new IapException(com.cynovio.android.iap.amazon.billing.BillingErrors.toResult(e));
    }
}
