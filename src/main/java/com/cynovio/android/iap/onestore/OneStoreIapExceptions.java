package com.cynovio.android.iap.onestore;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.onestore.v16.billing.BillingException;

public final class OneStoreIapExceptions extends Exception {

    /**
     * Converts a {@link BillingException} to {@link IapException}.
     *
     * @param e The billing exception.
     * @return The iap exception.
     */
    static IapException toIapException(BillingException e) {
        // Every billing failure becomes an IapException whose code and message come from the
        // billing response result.
        return new IapException(OneStoreIapResults.fromBillingException(e));
    }
}
