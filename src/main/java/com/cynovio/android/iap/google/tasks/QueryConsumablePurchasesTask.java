package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.BillingClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.audit.AuditData;

import java.util.List;

/**
 * Returns consumable purchases from the server after first reprocessing any in-app (INAPP)
 * purchases still held by Google Play.
 */
class QueryConsumablePurchasesTask extends AllPurchasesReprocessTask<List<IapPurchase>> {

    private final boolean includeInactive;

    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.d("GoogleBaseIapTask", "Execute the consumable purchases query task.");

        validateUserId();

        // Reprocessing runs before the query, so purchases that were just settled appear in the
        // returned list. A failure thrown here aborts the query.
        reprocessPurchases(BillingClient.ProductType.INAPP);

        List<IapPurchase> purchases = queryConsumablePurchases(includeInactive);

        IapLog.d("GoogleBaseIapTask", "Consumable purchases query was successful: " + purchases);

        // An empty result is returned without an audit message.
        if (!purchases.isEmpty()) {
            AuditData auditContext = AuditData
                    .builder()
                    .purchases(purchases)
                    .build();
            String message = "Consumable purchases query was successful(" + purchases.size() + " purchases).";
            recordEvent("QUERY_CONSUMABLE_PURCHASES", message, auditContext);
        }

        return purchases;
    }

    /**
     * Consumable purchase query task.
     *
     * @param googleIap       Google Play Billing service
     * @param authResult      Authentication result
     * @param includeInactive Whether to include inactive purchase information in the result
     */
    QueryConsumablePurchasesTask(@NonNull GoogleIapClient googleIap,
                                 @NonNull IapAccount authResult,
                                 boolean includeInactive) {
        super(googleIap, "QUERY_CONSUMABLE_PURCHASES", authResult);
        this.includeInactive = includeInactive;
    }

    /**
     * Consumable purchase query task.
     *
     * @param googleIap       Google Play Billing service
     * @param authResult      Authentication result
     * @param includeInactive Whether to include inactive purchase information in the result
     * @param auditContext    Purchase audit information
     */
    @VisibleForTesting
    QueryConsumablePurchasesTask(@NonNull GoogleIapClient googleIap,
                                 @NonNull IapAccount authResult,
                                 boolean includeInactive,
                                 @NonNull GoogleAudit auditContext) {
        super(googleIap, "QUERY_CONSUMABLE_PURCHASES", authResult, auditContext);
        this.includeInactive = includeInactive;
    }

}
