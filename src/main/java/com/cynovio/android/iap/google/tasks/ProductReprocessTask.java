package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.GoogleAudit;

import java.util.List;

/**
 * 누락되었을 수 있고 서버로 전송되지 않은 구매 응답 세부 정보를 확인하기 위한 작업
 */
abstract class ProductReprocessTask<T> extends AbstractPurchaseTask<T> {
    ProductReprocessTask(@NonNull GoogleIapClient googleContext,
                         @NonNull String serviceName,
                         @NonNull IapAccount taskCallback) {
        super(googleContext, serviceName, taskCallback);
    }

    ProductReprocessTask(@NonNull GoogleIapClient googleContext,
                         @NonNull String serviceName,
                         @NonNull IapAccount taskCallback,
                         @NonNull GoogleAudit auditService) {
        super(googleContext, serviceName, taskCallback, auditService);
    }

    /**
     * 주어진 상품에 대해 완료되지 않은 구매를 처리함
     *
     * @param productType 상품 종류
     * @param productId 상품 ID
     * @return 구매 결과
     * @throws IapException Iap operation failed.
     */
    IapPurchase reprocessPurchase(@NonNull String productType,
                                  @NonNull String productId) throws IapException {
        // Only the first purchase whose product ID matches is processed; later matches of the same
        // product are left for another run.
        List<Purchase> purchases = queryPurchases(productType);

        for (Purchase purchase : purchases) {
            if (productId.equals(requireProductId(purchase))) {
                // The audit entry is written only after a matching purchase is found, so a miss
                // leaves no audit trace.
                recordEvent("REPROCESS_PURCHASE", "Reprocess purchases(productType: " + productType + ").");

                // 결제 처리 시작을 로깅함
                logReprocessStarted(purchase);

                // 응답을 처리함
                IapPurchase iapPurchase = processPurchase(purchase, null);

                // transaction finish
                logReprocessEnded(purchase);

                return iapPurchase;
            }
        }

        // Null means no unfinished purchase exists for this product, not a failure.
        return null;
    }
}
