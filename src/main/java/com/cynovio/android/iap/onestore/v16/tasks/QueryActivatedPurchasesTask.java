/*
 * Runs a query for the activated purchases of one user and returns the list it gets back. The call
 * checks the user id, fails with FEATURE_NOT_SUPPORTED when the constructor flag is false, then
 * queries through the inherited helper. It writes an audit entry carrying the purchases only when
 * at least one was found.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditRecord;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;

import java.util.List;

public class QueryActivatedPurchasesTask extends OneStoreIapTask<List<IapPurchase>> {

    private static final String TAG = "QueryActivatedPurchasesTask";

    /**
     * Fixed at construction; when false, every call fails before any query is made.
     */
    private final boolean supported;

    QueryActivatedPurchasesTask(@NonNull OneStoreIapClient client,
                                @NonNull String userId,
                                boolean supported) {
        super(client, "QUERY_ACTIVATED_PURCHASES", userId);
        this.supported = supported;
    }

    /**
     * Same as the other constructor, but lets a test give the base task its own audit logger.
     */
    @VisibleForTesting
    QueryActivatedPurchasesTask(@NonNull OneStoreIapClient client,
                                @NonNull String userId,
                                boolean supported,
                                @NonNull AuditLogger logger) {
        super(client, "QUERY_ACTIVATED_PURCHASES", userId, logger);
        this.supported = supported;
    }

    @NonNull
    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.d(TAG, "Execute the activated purchases query task.");

        // Check user id.
        checkUserId();

        // Verify whether the feature is supported.
        if (!supported) {
            // Thrown after the user id check, so an invalid user id is reported ahead of an
            // unsupported feature.
            throw IapExceptions.newException(IapResults.FEATURE_NOT_SUPPORTED);
        }

        List<IapPurchase> purchaseList = queryActivatedPurchases(true);
        IapLog.d(TAG, "Activated purchases query was successful: " + purchaseList);

        // An empty result is still returned and logged at debug level, but no audit entry is
        // written for it.
        if (!purchaseList.isEmpty()) {
            AuditRecord auditDetail = AuditRecord.builder()
                    .setPurchases(purchaseList)
                    .build();

            logAuditWithDetail("QUERY_ACTIVATED_PURCHASES",
                    "Activated purchases query was successful(" + purchaseList.size() + " purchases)."
                    , auditDetail);
        }

        return purchaseList;
    }
}
