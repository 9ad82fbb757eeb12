/*
 * Returns the consumable purchases of one user after first finishing any purchases stored as
 * unprocessed. The call checks the user id and runs the inherited reprocessing, so earlier
 * verify-and-consume work completes before the query. It then queries consumable purchases with
 * the includeRecovered flag and audits the result only when the list is not empty.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditRecord;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;

import java.util.List;

public class QueryConsumablePurchasesTask extends ReprocessPurchasesTask<List<IapPurchase>> {

    private static final String TAG = "QueryConsumablePurchasesTask";

    /**
     * Passed unchanged to the inherited query on every call; its effect is decided there.
     */
    private final boolean includeRecovered;

    QueryConsumablePurchasesTask(@NonNull OneStoreIapClient client,
                                 @NonNull String userId,
                                 boolean includeRecovered) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", userId);
        this.includeRecovered = includeRecovered;
    }

    @VisibleForTesting
    QueryConsumablePurchasesTask(@NonNull OneStoreIapClient client,
                                 @NonNull String userId,
                                 boolean includeRecovered,
                                 @NonNull AuditLogger logger) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", userId, logger);
        this.includeRecovered = includeRecovered;
    }

    @NonNull
    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.d(TAG, "Execute the consumable purchases query task.");

        // reprocessPurchases checks the user id again, so the check runs twice per call.
        checkUserId();

        // Any IapException from reprocessing ends the call here, so no query is made and no list
        // is returned.
        reprocessPurchases();

        List<IapPurchase> purchaseList = queryConsumablePurchases(includeRecovered);
        IapLog.d(TAG, "Consumable purchases query was successful: " + purchaseList);

        // An empty list is returned without an audit entry.
        if (!purchaseList.isEmpty()) {
            AuditRecord auditDetail = AuditRecord.builder()
                    .setPurchases(purchaseList)
                    .build();

            logAuditWithDetail("QUERY_CONSUMABLE_PURCHASES",
                    "Consumable purchases query was successful(" + purchaseList.size() + " purchases)."
                    , auditDetail);
        }

        return purchaseList;
    }
}
