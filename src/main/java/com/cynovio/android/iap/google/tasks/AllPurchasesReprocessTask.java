/*
 * Re-runs processing for purchases that Google Play still reports as owned, one product type at a
 * time, and gathers one result per purchase. reprocessAllPurchases walks the in-app and
 * subscription types and calls reprocessPurchases for each. That method queries the purchases of
 * the type, passes each one to processPurchase with no transaction, and wraps the success or the
 * exception in an IapPurchaseResult. For the in-app type it also runs the task from
 * reprocessTaskProvider and appends that task's results.
 */
package com.cynovio.android.iap.google.tasks;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 누락될 수 있고 서버로 전송되지 않은 구매 응답 세부 정보 확인을 위한 작업
 */
abstract class AllPurchasesReprocessTask<T> extends AbstractPurchaseTask<T> {
    AllPurchasesReprocessTask(@NonNull GoogleIapClient googleContext,
                              @NonNull String serviceName,
                              @NonNull IapAccount taskCallback) {
        super(googleContext, serviceName, taskCallback);
    }

    AllPurchasesReprocessTask(@NonNull GoogleIapClient googleContext,
                              @NonNull String serviceName,
                              @NonNull IapAccount taskCallback,
                              @NonNull GoogleAudit auditService) {
        super(googleContext, serviceName, taskCallback, auditService);
    }

    /**
     * 완료되지 않은 모든 구매를 처리함
     *
     * @return 구매 결과 목록
     */
    List<IapPurchaseResult> reprocessAllPurchases() {
        List<IapPurchaseResult> purchaseResult = new ArrayList<>();
        // "inapp" and "subs" are the Google Play Billing product type strings, and only the
        // "inapp" pass also runs the provider task inside reprocessPurchases.
        String[] productTypes = {"inapp", "subs"};
        for (String productType : productTypes) {
            // An IapException escaping reprocessPurchases for one type is swallowed so the other
            // type still runs. That type then adds no entries, so if both types fail the result is
            // an empty list.
            try {
                purchaseResult.addAll(reprocessPurchases(productType));
            } catch (IapException ignored) {
            }
        }

        return purchaseResult;
    }

    /**
     * 완료되지 않은 모든 구매를 제품별로 처리함(@inapp, @subs)
     *
     * @param productType 상품 종류
     * @return 구매 결과 목록
     * @throws IapException Iap operation failed.
     */
    List<IapPurchaseResult> reprocessPurchases(@NonNull String productType) throws IapException {
        List<Purchase> purchases = queryPurchases(productType);
        // The event is recorded only when at least one purchase was returned.
        if (!purchases.isEmpty()) {
            recordEvent("REPROCESS_PURCHASES", "Reprocess purchases(productType: " + productType + ", " + purchases.size() + " purchases).");
        }

        List<IapPurchaseResult> purchaseResults = new ArrayList<>();
        for (Purchase purchase : purchases) {
            IapLog.d("GoogleBaseIapTask", "Purchase: " + purchase);

            IapPurchaseResult purchaseResult;
            // Each purchase has its own try block, so one failing purchase does not stop the loop
            // and becomes an entry carrying its exception. logReprocessEnded is reached only when
            // processing succeeded.
            try {
                // 결제 처리 시작을 로깅함
                logReprocessStarted(purchase);

                // 응답 세부 정보를 처리함
                IapPurchase iapPurchase = processPurchase(purchase, null);
                purchaseResult = new IapPurchaseResult(IapResult.newSuccess(), iapPurchase);

                // 트랜젝션 종료
                logReprocessEnded(purchase);
            } catch (IapException e) {
                IapLog.e("GoogleBaseIapTask", "Failed to reprocess purchase: " + e);
                purchaseResult = new IapPurchaseResult(e);
            }

            purchaseResults.add(purchaseResult);
        }

        // For in-app only, the provider's task is run synchronously through call() and its list is
        // appended after the per-purchase results. A failure there adds a single error entry
        // instead of aborting the method.
        if ("inapp".equals(productType)) {
            try {
                List<IapPurchaseResult> legacyReprocessResult = (List<IapPurchaseResult>) reprocessTaskProvider().createTask().call();
                purchaseResults.addAll(legacyReprocessResult);
            } catch (IapException e) {
                IapLog.e("GoogleBaseIapTask", "Failed to reprocess purchase: " + e);
                purchaseResults.add(new IapPurchaseResult(e));
            }
        }

        return purchaseResults;
    }
}
