/*
 * Returns the user's consumable purchases, but first runs ReprocessPurchasesTask on the item
 * product type so that unfinished purchases are handled before the query. An empty user ID is
 * rejected and audited before either call. The reprocessing results are discarded. Per-purchase
 * failures inside reprocessing do not stop this task, but a failure to list purchases there throws
 * and skips the query. Audit entries go under QUERY_CONSUMABLE_PURCHASES.
 */
package com.cynovio.android.iap.galaxy;

import android.text.TextUtils;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.util.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class QueryConsumablePurchasesTask extends IapTask<List<IapPurchase>> {
    private static final String TAG = "QueryConsumablePurchasesTask";

    private final GalaxyIapClient client;
    private final String userId;
    private final boolean flag;

    QueryConsumablePurchasesTask(GalaxyIapClient client, String userId, boolean flag) {
        this.client = client;
        this.userId = userId;
        this.flag = flag;
    }

    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.d(TAG, "Execute the consumable purchases query task."
                + "\nuserId: " + userId);

        // 사용자 식별 여부
        if (TextUtils.isEmpty(userId)) {
            // TextUtils.isEmpty treats both null and a zero-length string as empty.
            IapException error = IapExceptions.USER_ID_NOT_REGISTERED;
            logFailure(error);
            throw error;
        }

        // 소비성 상품 구매 항목 내역 미처리건 처리
        new ReprocessPurchasesTask(client, "item", userId).call();

        // flag is passed unchanged as the client's second argument.
        List<IapPurchase> consumablePurchaseList = queryConsumablePurchases(userId, flag);

        IapLog.d(TAG, "Consumable purchases query was successful: " + consumablePurchaseList);

        // Only a non-empty result is audited; an empty list returns silently.
        if (!consumablePurchaseList.isEmpty()) {
            logSuccess("Consumable purchases query was successful"
                    + "(" + consumablePurchaseList.size() + " purchases).", consumablePurchaseList);
        }

        return consumablePurchaseList;
    }

    // 소비성 상품 구매 내역 조회
    private List<IapPurchase> queryConsumablePurchases(String userId, boolean developerPayload) throws IapException {
        try {
            return client.queryConsumablePurchases(userId, developerPayload);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query consumable purchases: " + e);
            logFailure(e);
            throw e;
        }
    }

    private void logSuccess(String description, List<IapPurchase> purchaseList) {
        List<Map<String, String>> purchaseMapList = new ArrayList<>();
        // Each purchase is reduced to its productId and paymentId before serialization.
        for (IapPurchase purchase : purchaseList) {
            Map<String, String> purchaseMap = new HashMap<>();
            purchaseMap.put("productId", purchase.getProductId());
            purchaseMap.put("paymentId", purchase.getPaymentId());
            purchaseMapList.add(purchaseMap);
        }

        Map<String, Object> params = new HashMap<>();
        try {
            // On JSONException the stack trace is printed, and the entry is still logged without
            // txtPurchases.
            params.put("txtPurchases", new Json(purchaseMapList).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IapAuditLogger.log(client, "QUERY_CONSUMABLE_PURCHASES",
                description, userId, params);
    }

    private void logFailure(IapException error) {
        // A null message becomes an empty description for the audit call.
        String description = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(client, "QUERY_CONSUMABLE_PURCHASES",
                description, userId, error.getResult());
    }
}
