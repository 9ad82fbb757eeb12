/*
 * Wraps a BillingException in an IapException whose result GoogleResults derives from the
 * exception's billing response.
 */
package com.cynovio.android.iap.google;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.billing.BillingException;

public class GoogleExceptions {

    static IapException toIapException(BillingException e) {
        return new IapException(GoogleResults.fromBillingException(e));
    }

}
