/*
 * Replays purchase records kept in a local legacy database and removes each record once it no
 * longer needs handling. call opens LegacyPurchaseDatabase with the client's context and reads
 * every record. It processes each record's Purchase through processPurchase with no transaction
 * and returns one IapPurchaseResult per record, in the order getPurchases gives them. A record is
 * deleted by its payment sequence when processing succeeds or the result code is 8. Any other
 * failure leaves the record in place for a later run.
 */
package com.cynovio.android.iap.google.tasks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.legacy.LegacyPurchaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 이전 버전에서 구매가 있는데 서버로 전송되지 않은 응답 세부 정보가 있는지 확인하기 위한 작업
 */
class LegacyPurchaseReprocessTask extends AbstractPurchaseTask<List<IapPurchaseResult>> {
    /**
     * Taken from the client at construction and used only to open the legacy database in call.
     */
    private final Context context;

    LegacyPurchaseReprocessTask(@NonNull GoogleIapClient googleContext,
                                @NonNull String serviceName,
                                @NonNull IapAccount taskCallback) {
        super(googleContext, serviceName, taskCallback);
        context = googleContext.getContext();
    }

    LegacyPurchaseReprocessTask(@NonNull GoogleIapClient googleContext,
                                @NonNull String serviceName,
                                @NonNull IapAccount taskCallback,
                                @NonNull GoogleAudit auditService) {
        super(googleContext, serviceName, taskCallback, auditService);
        context = googleContext.getContext();
    }

    /**
     * Process the legacy purchases.
     *
     * @return the list of the processing result of the legacy purchases.
     */
    @Override
    public List<IapPurchaseResult> call() throws IapException {
        IapLog.d("GoogleBaseIapTask", "Execute the legacy purchases reprocessing task.");

        // 저장된 레거시들을 조회
        LegacyPurchaseDatabase legacyPurchaseDatabase = new LegacyPurchaseDatabase(context);
        // A null list is treated like an empty one: the log reports 0 and call returns an empty
        // list.
        List<LegacyPurchaseDatabase.PurchaseRecord> legacyPurchases = legacyPurchaseDatabase.getPurchases();

        IapLog.d("GoogleBaseIapTask", legacyPurchases != null ? legacyPurchases.size() + " legacy purchases exist." : "0 legacy purchases exist.");

        // 저장된 레거시들을 처리함
        List<IapPurchaseResult> legacyPurchaseResults = new ArrayList<>();
        if (legacyPurchases != null) {
            if (!legacyPurchases.isEmpty()) {
                recordEvent("REPROCESS_LEGACY_PURCHASES", "Reprocess legacy purchases(" + legacyPurchases.size() + " purchases).");
            }

            for (LegacyPurchaseDatabase.PurchaseRecord legacyPurchase : legacyPurchases) {
                Purchase purchase = legacyPurchase.getPurchase();

                IapLog.d("GoogleBaseIapTask", "Legacy purchase: " + purchase);

                IapPurchaseResult result;
                try {
                    // Legacy records carry no in-flight transaction, so null is passed.
                    IapPurchase iapPurchase = processPurchase(purchase, null);
                    result = new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);
                } catch (IapException e) {
                    IapLog.e("GoogleBaseIapTask", "Failed to reprocess legacy purchase: " + e);
                    result = new IapPurchaseResult(e);
                }

                // A success or code 8 deletes the record, while any other failure code keeps it,
                // so the next run retries that record.
                if (result.isSuccess() || result.getCode() == 8) {
                    // 처리 성공 또는 응답 처리 불필요(이미 처리된 거래)인 경우
                    String purchaseId = legacyPurchase.getPaymentSeq();

                    // 저장된 레거시 삭제함
                    IapLog.d("GoogleBaseIapTask", "Delete the legacy purchase(" + purchaseId + ") in the database.");

                    recordEvent("REPROCESS_LEGACY_PURCHASES", "Delete the legacy purchase(" + purchaseId + ") in the database.");

                    // Deletion is keyed by the payment sequence stored in the record, not by the
                    // Purchase object.
                    legacyPurchaseDatabase.deletePurchase(purchaseId);
                }

                // Every record adds an entry whether or not it was deleted, so the returned list
                // has as many entries as records read.
                legacyPurchaseResults.add(result);
            }
        }

        IapLog.d("GoogleBaseIapTask", "Legacy purchases reprocessing task finished: " + legacyPurchaseResults);

        return legacyPurchaseResults;
    }
}
