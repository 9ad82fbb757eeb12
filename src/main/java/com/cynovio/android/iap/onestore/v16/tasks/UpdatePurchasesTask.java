/*
 * Turns a purchase update that arrives with a result code into one result per purchase of the
 * current user. A failed result or a null purchase list yields a single failed entry and an audit
 * of the failure. Otherwise, each record with a transaction is stored as unprocessed, then
 * verified and consumed, and its stored copy is removed on success. Purchases owned by another
 * user are left out of the output. An IapException for one record becomes a failed entry, so the
 * remaining records are still handled.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.OneStoreIapClient.Purchase2;
import com.cynovio.android.iap.onestore.OneStoreIapClient.UpdatedPurchase;
import com.cynovio.android.iap.onestore.v16.audit.AuditRecord;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;

import java.util.ArrayList;
import java.util.List;

public class UpdatePurchasesTask extends VerifyAndConsumeTask<List<IapPurchaseResult>> {

    private static final String TAG = "UpdatePurchasesTask";

    /**
     * Outcome delivered with the update; when it is a failure, no purchase in the list is
     * processed.
     */
    private final IapResult result;

    @Nullable
    private final List<UpdatedPurchase> updatedPurchases;

    UpdatePurchasesTask(@NonNull OneStoreIapClient client,
                        @NonNull String userId,
                        @NonNull IapResult result,
                        @Nullable List<UpdatedPurchase> updatedPurchases) {
        super(client, "UPDATE_PURCHASES", userId);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    @VisibleForTesting
    UpdatePurchasesTask(@NonNull OneStoreIapClient client,
                        @NonNull String userId,
                        @NonNull AuditLogger logger,
                        @NonNull IapResult result,
                        @Nullable List<UpdatedPurchase> updatedPurchases) {
        super(client, "UPDATE_PURCHASES", userId, logger);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    @NonNull
    @Override
    public List<IapPurchaseResult> call() throws IapException {
        IapLog.d(TAG, "Execute the purchases updating task."
                + "\nresultCode: " + result.getCode()
                + "\nresultMessage: " + result.getMessage()
                + "\nupdatedPurchases: " + updatedPurchases
        );

        // The count falls back to 0 when the list is null, so the message can be built before the
        // null check. With three records, the message ends in "3 purchases).".
        String logMessage = new StringBuilder("Update purchase")
                .append("(code: ").append(result.getCode())
                .append(", message: ").append(result.getMessage())
                .append(", ").append((updatedPurchases != null) ? updatedPurchases.size() : 0).append(" purchases)")
                .append(".")
                .toString();

        List<IapPurchaseResult> purchaseResultList = new ArrayList<>();
        if (result.isFailure()) {
            // Purchases that came with a failed result are neither stored nor consumed; the list
            // gets one entry built from the result itself.
            logFailureWithMessage("UPDATE_PURCHASES", logMessage, IapExceptions.newException(result));
            purchaseResultList.add(new IapPurchaseResult(result));
            return purchaseResultList;
        }

        if (updatedPurchases == null) {
            IapException exception = IapExceptions.NULL_UPDATE_PURCHASES;
            logFailureWithMessage("UPDATE_PURCHASES", logMessage, exception);
            purchaseResultList.add(new IapPurchaseResult(exception));
            return purchaseResultList;
        }

        logAudit("UPDATE_PURCHASES", logMessage);

        for (UpdatedPurchase record : updatedPurchases) {
            IapLog.d(TAG, "Updated purchase: " + record);

            Purchase2 storePurchase = record.getPurchase();
            IapTransaction transaction = record.getTransaction();
            // Records without a transaction produce no entry, so the returned list can be shorter
            // than the input, or even empty.
            if (transaction == null) {
                continue;
            }

            try {
                // The record is stored before verification, so if verification throws, its stored
                // copy remains because no removal is reached.
                boolean unprocessedAdded = addUnprocessedPurchase(getUserId(), storePurchase, transaction);
                // A failed store is only audited. Verification still goes ahead, just without a
                // stored copy to remove afterwards.
                if (!unprocessedAdded) {
                    AuditRecord auditDetail = AuditRecord.builder()
                            .setReceipt(storePurchase)
                            .build();

                    IapLog.d(TAG, "Failed to add unprocessed purchase: " + storePurchase);
                    logAuditWithDetail("UPDATE_PURCHASES", "Failed to add unprocessed purchase.", auditDetail);
                }

                IapPurchase purchase = verifyAndConsumePurchase(storePurchase, transaction);
                // Removal is tied to the add succeeding, so nothing is removed for a record that
                // was never stored.
                if (unprocessedAdded) {
                    removeUnprocessedPurchase(transaction.getPaymentSeq());
                }

                // Checked after consumption, so another user's purchase is still verified and
                // consumed but gets no entry in the returned list.
                if (!purchase.getUserId().equals(getUserId())) {
                    continue;
                }

                IapPurchaseResult purchaseResult = new IapPurchaseResult(IapResults.SUCCESS, purchase);
                purchaseResultList.add(purchaseResult);
            } catch (IapException e) {
                IapLog.e(TAG, "Failed to purchase: " + e);

                IapPurchaseResult purchaseResult = new IapPurchaseResult(e);
                purchaseResultList.add(purchaseResult);
            }
        }

        return purchaseResultList;
    }
}
