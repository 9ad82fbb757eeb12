/*
 * Handles a purchase-update callback made of a billing result and a list of updated purchases,
 * each with an optional transaction. On a failure result, call records an error and closes
 * reserved transactions as cancelled (code 1) or as a failed step (other codes). It then returns
 * one entry carrying that result. On success with a null list, it records a fixed error and
 * returns one error entry. Otherwise it logs each purchase's state and processes it with its
 * transaction, keeping successes only for the current user and failures only when a transaction
 * existed.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import billing.GoogleProductUtil;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import billing.GoogleProductUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 구매 업데이트 작업
 */
class UpdatePurchasesTask extends AbstractPurchaseTask<List<IapPurchaseResult>> {
    /**
     * May be null, which call handles separately. Entries whose purchase is null are skipped, and
     * each entry's transaction may also be null.
     */
    private final List<GoogleIapClient.UpdatedPurchase> updatedPurchases;
    /**
     * Must be non-null, because call reads its code, message and failure flag before any check.
     */
    private final IapResult result;

    UpdatePurchasesTask(@NonNull GoogleIapClient googleContext,
                        @NonNull IapAccount taskCallback,
                        IapResult result,
                        List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        super(googleContext, "UPDATE_PURCHASES", taskCallback);

        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    UpdatePurchasesTask(@NonNull GoogleIapClient googleContext,
                        @NonNull IapAccount taskCallback,
                        @NonNull GoogleAudit auditService,
                        IapResult result,
                        List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        super(googleContext, "UPDATE_PURCHASES", taskCallback, auditService);

        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    /**
     * 모든 트랜젝션 철회
     *
     * @param updatedPurchases 구글 IAP 구매 목록
     */
    private void revokeTransactions(List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        // A null list leaves nothing to revoke.
        if (updatedPurchases == null) {
            return;
        }

        for (GoogleIapClient.UpdatedPurchase updatedPurchase : updatedPurchases) {
            Transaction transaction = updatedPurchase.getTransaction();
            // Only ReservedTransaction exposes a payment sequence, so other transaction types are
            // left untouched.
            if (transaction instanceof ReservedTransaction) {
                // 구글 트랜젝션 철회 처리(트랜잭션 종료)
                logPurchaseCanceled(((ReservedTransaction) transaction).getPaymentSequence());
            }
        }
    }

    /**
     * 모든 트랜젝션 해제
     *
     * @param updatedPurchases 구글 IAP 구매 목록
     */
    private void releaseTransactions(List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        if (updatedPurchases == null) {
            return;
        }

        for (GoogleIapClient.UpdatedPurchase updatedPurchase : updatedPurchases) {
            Transaction transaction = updatedPurchase.getTransaction();
            // This mirrors revokeTransactions, but it closes each reserved transaction through the
            // step-failure log instead of the cancellation log.
            if (transaction instanceof ReservedTransaction) {
                // 구글 트랜젝션 해제 처리(트랜잭션 종료)
                logPurchaseStepFailed(((ReservedTransaction) transaction).getPaymentSequence());
            }
        }
    }

    @Override
    public List<IapPurchaseResult> call() throws IapException {
        IapLog.d("GoogleBaseIapTask", "Execute the purchases updating task." + "\n" +
                "resultCode: " + result.getCode() + "\n" +
                "resultMessage: " + result.getMessage() + "\n" +
                "updatedPurchases: " + updatedPurchases);

        // The size falls back to 0 for a null list, so the message can be built before the null
        // check below. For example, it reads "…, 0 purchases).".
        String resultMessage = "Update purchase(code: " + result.getCode() +
                ", message: " + result.getMessage() + ", " +
                (updatedPurchases != null ? updatedPurchases.size() : 0) + " purchases).";

        List<IapPurchaseResult> results = new ArrayList<>();

        if (result.isFailure()) {
            // 구매 업데이트 실패
            recordError("UPDATE_PURCHASES",
                    resultMessage, IapExceptions.newException(result));

            // Code 1 takes the revoke path and every other failure code takes the release path.
            // Both paths touch only reserved transactions.
            if (result.getCode() == 1) {
                // 구매 취소한 경우 트랜잭션 모두 철회
                revokeTransactions(updatedPurchases);
            } else {
                // 그 외 실패인 경우 트랜잭션 모두 해제
                releaseTransactions(updatedPurchases);
            }

            // 응답 객체 생성 후 반환
            results.add(new IapPurchaseResult(result));
            // This returns without processing any purchase, even when the list is non-empty.
            return results;
        }

        //  업데이트된 구매 이력이 없는 경우
        if (updatedPurchases == null) {
            IapException exception = IapExceptions.NULL_UPDATE_PURCHASES;

            // 업데이트된 구매 이력 없음 로그 추가
            recordError("UPDATE_PURCHASES",
                    resultMessage, exception);

            // 결과 추가 후 반환
            results.add(new IapPurchaseResult(exception));
            return results;
        }

        recordEvent("UPDATE_PURCHASES", resultMessage);

        //  업데이트 구매를 처리
        for (GoogleIapClient.UpdatedPurchase updatedPurchase : updatedPurchases) {
            IapLog.d("GoogleBaseIapTask", "Updated purchase: " + updatedPurchase);

            Purchase purchase = updatedPurchase.getPurchase();
            // Entries without a purchase add no result and log no purchase state.
            if (purchase == null) {
                continue;
            }

            // State logging comes before processing, so pending and unknown-state purchases are
            // still passed to processPurchase below.
            if (GoogleProductUtil.isPending(purchase)) {
                // 처리중인 구매 로거
                logPurchasePending(purchase);
            } else if (GoogleProductUtil.isPurchased(purchase)) {
                // 구매 로거 처리
                logPurchaseSucceeded(purchase);
            } else {
                // 그 외 응답은 알 수 없는 구매로 처리
                logPurchaseFailed(purchase);
            }

            // 구매 응답 처리
            Transaction transaction = updatedPurchase.getTransaction();

            IapPurchaseResult purchaseResult;
            try {
                IapPurchase iapPurchase = processPurchase(purchase, transaction);

                // A purchase belonging to another user is dropped with no entry. If requireUserId
                // throws an IapException, the catch below handles it like any processing failure.
                if (iapPurchase.getUserId().equals(requireUserId())) {
                    purchaseResult = new IapPurchaseResult(IapResults.SUCCESS, iapPurchase);
                } else {
                    // 서로 다른 사용자의 구매
                    continue;
                }
            } catch (IapException e) {
                IapLog.e("GoogleBaseIapTask", "Failed to purchase: " + e);

                // Without a transaction the failure is only logged and adds no entry. With one,
                // the exception becomes an entry.
                if (transaction == null) {
                    // 진행 중인 트랜잭션이 없으면 결과에 넣지 않음
                    continue;
                } else {
                    purchaseResult = new IapPurchaseResult(e);
                }
            }

            // 결과 저장
            results.add(purchaseResult);
        }

        // The list can be empty, for example when every purchase belonged to another user or
        // failed without a transaction.
        IapLog.d("GoogleBaseIapTask", "Purchases updating task finished: " + results);

        return results;
    }
}
