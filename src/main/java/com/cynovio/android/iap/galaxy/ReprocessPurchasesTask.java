/*
 * Finishes purchases left in an unfinished state for one or more product types. For each type it
 * lists the store's purchases and picks a path for each one. A reserved payload goes to
 * VerifyReservedPurchaseTask; otherwise a non-reserved payload, read from the purchase or else
 * built from the registered product and the store's product info, goes to VerifyUserPurchaseTask.
 * Each purchase yields one IapPurchaseResult, success or failure, so one bad purchase does not
 * stop the rest. A failure to list purchases for a type throws and discards the results gathered
 * so far.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.galaxy.client.ProductInfo;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// 구매 항목의 미처리 데이터 처리
class ReprocessPurchasesTask extends IapTask<List<IapPurchaseResult>> {
    private static final String TAG = "ReprocessPurchasesTask";

    private final GalaxyIapClient client;
    private final List<String> productTypes;
    private final String userId;

    /**
     * Both package-level constructors delegate here, and call walks the type list in its given
     * order.
     */
    private ReprocessPurchasesTask(GalaxyIapClient client, List<String> productTypes, String userId) {
        this.client = client;
        this.productTypes = productTypes;
        this.userId = userId;
    }

    private List<GalaxyPurchase> queryPurchases(String productType) throws IapException {
        try {
            return client.queryGalaxyPurchases(productType);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query purchases: " + e);
            logFailure(e);
            throw e;
        }
    }

    @Override
    public List<IapPurchaseResult> call() throws IapException {
        IapLog.d(TAG, "Execute the purchases reprocessing task."
                + "\nuserId: " + userId
                + "\nproductTypes: " + productTypes);

        List<IapPurchaseResult> results = new ArrayList<>();
        for (String productType : productTypes) {
            IapLog.d(TAG, "Start to reprocess purchases(" + productType + ")");

            // 구매 항목 리스트 조회
            List<GalaxyPurchase> purchases = queryPurchases(productType);

            // A type with no purchases leaves no audit entry.
            if (!purchases.isEmpty()) {
                logStep("Reprocess purchases (productType: " + productType
                        + ", " + purchases.size() + " purchases).");
            }

            // 구매 항목별 미처리 데이터 처리
            for (GalaxyPurchase purchase : purchases) {
                IapLog.d(TAG, "Purchase: " + purchase);
                IapPurchaseResult result;
                // Catching here turns a per-purchase IapException into a failed result. For
                // example, three purchases where the second fails give three results: success,
                // failure, success.
                try {
                    IapPurchase processedPurchase = reprocessPurchase(purchase);
                    result = new IapPurchaseResult(IapResult.newSuccess(), processedPurchase);
                } catch (IapException e) {
                    result = new IapPurchaseResult(e);
                }
                results.add(result);
            }
        }

        IapLog.d(TAG, "Purchases reprocessing task finished: " + results);

        return results;
    }

    ReprocessPurchasesTask(GalaxyIapClient client, String[] productTypes, String userId) {
        // Arrays.asList returns a fixed-size view backed by the caller's array, so later changes
        // to that array show up in productTypes.
        this(client, Arrays.asList(productTypes), userId);
    }

    ReprocessPurchasesTask(GalaxyIapClient client, String productType, String userId) {
        // singletonList gives an immutable one-element list.
        this(client, Collections.singletonList(productType), userId);
    }

    // 미처리 데이터 유형별 처리
    private IapPurchase reprocessPurchase(GalaxyPurchase purchase) throws IapException {
        // The reserved payload is tried first, so a purchase that parses as reserved never reaches
        // the non-reserved checks.
        ReservedPurchasePayload reservedPayload = ProductFactory.parseProductInfo(purchase);
        if (reservedPayload != null) {
            return processReservedPurchase(purchase, userId, reservedPayload);
        }

        NonReservedPurchasePayload nonReservedPayload = ProductFactory.parseProductPrice(purchase);
        if (nonReservedPayload != null) {
            return verifyUserPurchase(purchase, userId, nonReservedPayload);
        }

        // When neither payload parsed, the registered product is loaded so its type can select the
        // store's product info. A payload is then built from both plus the user ID and verified
        // like a parsed one.
        IapProduct activatedProduct = queryProduct(purchase);
        NonReservedPurchasePayload fixedPayload =
                ProductFactory.createProductPrice(activatedProduct, queryProductDetails(activatedProduct.getProductType(), purchase), userId);

        return verifyUserPurchase(purchase, userId, fixedPayload);
    }

    // 등록된 IAP 상품 호출
    private IapProduct queryProduct(GalaxyPurchase purchase) throws IapException {
        try {
            return client.getProduct(purchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);
            // The failing purchase is attached to the audit entry here, unlike a failure to list
            // purchases.
            logFailure(e, purchase);
            throw e;
        }
    }

    // 상품 정보 조회
    private ProductInfo queryProductDetails(String productType,
                                              GalaxyPurchase purchase) throws IapException {
        try {
            return client.getGalaxyProduct(productType, purchase.getProductId());
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details." + e);
            logFailure(e, purchase);
            throw e;
        }
    }

    // Reserved item 처리
    private IapPurchase processReservedPurchase(GalaxyPurchase purchase, String userId,
                                                ReservedPurchasePayload payload) throws IapException {

        return new VerifyReservedPurchaseTask(client, purchase, userId, payload).call();
    }

    // NonReserved item 유효성 검증
    private IapPurchase verifyUserPurchase(GalaxyPurchase purchase, String userId,
                                           NonReservedPurchasePayload payload) throws IapException {

        return new VerifyUserPurchaseTask(client, purchase, userId, payload).call();
    }

    private void logStep(String description) {
        IapAuditLogger.log(client, "REPROCESS_PURCHASES",
                description, userId);
    }

    private void logFailure(IapException error) {
        logFailure(error, null);
    }

    private void logFailure(IapException error, GalaxyPurchase purchase) {
        IapAuditLogger.log(client, "REPROCESS_PURCHASES",
                error.getMessage(), userId, error.getResult(), purchase);
    }
}
