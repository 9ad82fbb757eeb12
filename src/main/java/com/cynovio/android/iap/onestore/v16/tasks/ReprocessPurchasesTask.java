/*
 * Base for tasks that must first finish the purchases left unprocessed for the current user.
 * reprocessPurchases reads the stored unprocessed records and audits their count when there are
 * any. For each record with a transaction, it verifies and consumes the purchase and then removes
 * the stored record by its payment sequence. Subclasses call it before their own work.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.OneStoreIapClient.Purchase2;
import com.cynovio.android.iap.onestore.OneStoreIapClient.UpdatedPurchase;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;

import java.util.List;

abstract class ReprocessPurchasesTask<T> extends VerifyAndConsumeTask<T> {

    ReprocessPurchasesTask(@NonNull OneStoreIapClient client,
                           @NonNull String action,
                           @NonNull String userId) {
        super(client, action, userId);
    }

    @VisibleForTesting
    ReprocessPurchasesTask(@NonNull OneStoreIapClient client,
                           @NonNull String action,
                           @NonNull String userId,
                           @NonNull AuditLogger logger) {
        super(client, action, userId, logger);
    }

    void reprocessPurchases() throws IapException {
        checkUserId();

        List<UpdatedPurchase> purchaseList = getUnprocessedPurchases(getUserId());
        // A null list means there is nothing to do and ends the call without an audit entry.
        if (purchaseList == null) {
            return;
        }

        if (!purchaseList.isEmpty()) {
            logAudit("REPROCESS_PURCHASES",
                    "Reprocess purchases(" + purchaseList.size() + " purchases).");
        }

        for (UpdatedPurchase record : purchaseList) {
            Purchase2 purchase = record.getPurchase();
            IapTransaction transaction = record.getTransaction();

            // Records without a transaction are skipped and never removed, so they stay stored.
            if (transaction == null) {
                continue;
            }

            // Removal follows only a successful verify and consume. If this throws, the record
            // stays stored and the remaining records are not processed in this call.
            verifyAndConsumePurchase(purchase, transaction);
            removeUnprocessedPurchase(transaction.getPaymentSeq());
        }
    }
}
