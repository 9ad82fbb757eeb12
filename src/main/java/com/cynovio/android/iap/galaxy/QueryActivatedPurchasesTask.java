/*
 * Returns the user's activated purchases from the client after two checks: the user ID must be
 * non-empty and the feature flag given at construction must be set. The client is always queried
 * with its second argument set to true. Audit entries under QUERY_ACTIVATED_PURCHASES record an
 * empty user ID, a failed query, and a non-empty result listing each purchase's productId and
 * paymentId. An empty result is returned with no audit entry.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResults;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.util.Json;
import com.cynovio.android.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class QueryActivatedPurchasesTask extends IapTask<List<IapPurchase>> {
    private static final String TAG = "QueryActivatedPurchasesTask";

    private final GalaxyIapClient client;
    private final String userId;
    private final boolean featureSupported;

    QueryActivatedPurchasesTask(GalaxyIapClient client, String userId, boolean featureSupported) {
        this.client = client;
        this.userId = userId;
        this.featureSupported = featureSupported;
    }

    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.d(TAG, "Execute the activated purchases query task."
                + "\nuserId: " + userId);

        // 사용자 식별 여부
        if (TextUtil.isEmpty(userId)) {
            IapException error = IapExceptions.USER_ID_NOT_REGISTERED;
            logFailure(error);
            throw error;
        }

        // 기능 지원 여부
        if (!featureSupported) {
            // This rejection is thrown without an audit entry, unlike the user ID check above.
            throw IapExceptions.newException(IapResults.FEATURE_NOT_SUPPORTED);
        }

        List<IapPurchase> activatedPurchaseList = queryActivatedPurchases(userId, true);

        IapLog.d(TAG, "Activated purchases query was successful: " + activatedPurchaseList);

        if (!activatedPurchaseList.isEmpty()) {
            logSuccess("Activated purchases query was successful"
                    + "(" + activatedPurchaseList.size() + " purchases).", activatedPurchaseList);
        }

        return activatedPurchaseList;
    }

    // 활성화된 구매 내역 조회
    private List<IapPurchase> queryActivatedPurchases(String userId, boolean developerPayload) throws IapException {
        try {
            return client.queryActivatedPurchases(userId, developerPayload);
        } catch (IapException e) {
            // Logged locally and audited before rethrowing, so the caller still receives the
            // original exception.
            IapLog.e(TAG, "Failed to query activated purchases: " + e);
            logFailure(e);
            throw e;
        }
    }

    private void logSuccess(String description, List<IapPurchase> purchaseList) {
        // Each purchase is reduced to productId and paymentId. For example, two purchases give a
        // JSON array of two objects, each with those two keys.
        List<Map<String, String>> purchaseMapList = new ArrayList<>();
        for (IapPurchase purchase : purchaseList) {
            Map<String, String> purchaseMap = new HashMap<>();
            purchaseMap.put("productId", purchase.getProductId());
            purchaseMap.put("paymentId", purchase.getPaymentId());
            purchaseMapList.add(purchaseMap);
        }

        Map<String, Object> params = new HashMap<>();
        // If serialization fails, the stack trace is printed and the audit entry is still written,
        // but without txtPurchases.
        try {
            params.put("txtPurchases", new Json(purchaseMapList).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IapAuditLogger.log(client, "QUERY_ACTIVATED_PURCHASES",
                description, userId, params);
    }

    private void logFailure(IapException error) {
        // A null message becomes an empty description for the audit call.
        String description = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(client, "QUERY_ACTIVATED_PURCHASES",
                description, userId, error.getResult());
    }
}
