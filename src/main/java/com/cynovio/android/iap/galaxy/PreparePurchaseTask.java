/*
 * Checks that a purchase may start and returns the product's details. It rejects an empty user ID,
 * loads the registered product from the client, and requires it to be activated and of a
 * consumable type. Only then does it fetch the store's product info and merge both into one
 * IapProductDetails. Each rejection writes a PREPARE_PURCHASE audit entry and then throws, and
 * because the checks run in this order, the first failing one decides the error.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.galaxy.client.ProductInfo;
import com.cynovio.android.util.TextUtil;

class PreparePurchaseTask extends IapTask<IapProductDetails> {
    private static final String TAG = "PreparePurchaseTask";

    private final GalaxyIapClient client;
    private final String productId;
    private final String userId;

    PreparePurchaseTask(GalaxyIapClient client, String productId, String userId) {
        this.client = client;
        this.productId = productId;
        this.userId = userId;
    }

    @Override
    public IapProductDetails call() throws IapException {
        IapLog.d(TAG, "Execute the purchase preparation task."
                + "\nproductId: " + productId
                + "\nuserId: " + userId);

        logStep("Prepare purchase flow(" + productId + ").");

        // 사용자 ID 등록 여부 확인
        if (TextUtil.isEmpty(userId)) {
            // The user check comes first, so no client call is made for an unidentified user.
            IapException error = IapExceptions.USER_ID_NOT_REGISTERED;
            logFailure(error);
            throw error;
        }

        // IAP 상품 여부 식별
        IapProduct product = validateProduct(productId);

        // IapProduct -> IapProductDetails
        return GalaxyIapClient.toProductDetails(product, queryProductDetails(product));
    }

    // 유효한 상품(등록된 IAP 상품, activate, 지원 가능 여부, ...) 식별
    private IapProduct validateProduct(String productId) throws IapException {
        // The second argument is passed as false; its meaning depends on GalaxyIapClient.
        IapProduct product = client.getProduct(productId, false);

        // 활성화 여부
        if (!product.isActivated()) {
            // This failure is audited without the product, while the type failure below includes
            // it.
            IapException error = IapExceptions.newProductNotActivated(productId);
            logFailure(error);
            throw error;
        }

        // 상품 타입 유효 여부
        if (!GalaxyIapClient.isConsumable(product.getProductType())) {
            IapException error = IapExceptions.newProductTypeNotSupported(product.getProductType());
            logFailure(error, product);
            throw error;
        }

        // Returning only after both checks pass means the caller never receives a deactivated or
        // non-consumable product.
        return product;
    }

    // 상품 정보 조회
    private ProductInfo queryProductDetails(IapProduct product) throws IapException {
        try {
            // Reached only for an activated consumable product. A failure here is audited without
            // the product and then rethrown.
            return client.getGalaxyProduct(product.getProductType(), product.getProductId());
        } catch (IapException e) {
            logFailure(e);
            throw e;
        }
    }

    private void logStep(String description) {
        IapAuditLogger.log(client, "PREPARE_PURCHASE",
                description, userId);
    }

    private void logFailure(IapException error) {
        logFailure(error, null);
    }

    private void logFailure(IapException error, IapProduct product) {
        IapAuditLogger.log(client, "PREPARE_PURCHASE",
                error.getMessage(), userId, error.getResult(), product);
    }
}
