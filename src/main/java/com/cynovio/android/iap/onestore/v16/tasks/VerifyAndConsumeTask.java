/*
 * Verifies a purchase on behalf of subclasses. It checks the transaction's product type, verifies
 * the receipt, and asks the server to verify the purchase. For consumable products it then marks
 * the status complete and consumes the purchase.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;
import com.cynovio.android.iap.onestore.v16.transaction.IapTransaction;

abstract class VerifyAndConsumeTask<T> extends OneStoreIapTask<T> {

    VerifyAndConsumeTask(OneStoreIapClient store, String taskName, String userId) {
        super(store, taskName, userId);
    }

    IapPurchase verifyAndConsumePurchase(OneStoreIapClient.Purchase2 purchase, IapTransaction transaction)
            throws IapException {
        String productType = transaction.getProductType();
        // The match ignores case, so "consumable" also counts as consumable.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(productType);

        // Check the supported type of product.
        checkProductType(productType);

        // Verify the receipt of the purchase.
        verifyReceipt(purchase);

        IapPurchase iapPurchase;
        try {
            // Request to verify the purchase completed.
            iapPurchase = verifyPurchase(purchase, transaction);
        } catch (IapException e) {
            // For a consumable failing with code 105 or 106, the purchase is consumed before the
            // original exception is rethrown; if consumption throws, that exception propagates
            // instead. Other codes and non-consumables rethrow directly.
            int responseCode = e.getResult().getCode();
            if ((responseCode == 105
                    || responseCode == 106)
                    && isConsumable) {

                // Consume the consumable purchase that failed verification.
                consumePurchase(purchase);
            }
            throw e;
        }

        // Non-consumables return the verified purchase with no status change or consumption. For
        // consumables the status change runs before consumption.
        if (isConsumable) {
            // Change the purchase status to verify completed.
            changePurchaseStatus(iapPurchase);

            // Consume purchased item.
            consumePurchase(purchase);
        }

        return iapPurchase;
    }

    @VisibleForTesting
    VerifyAndConsumeTask(OneStoreIapClient store, String taskName, String userId, AuditLogger auditLogger) {
        super(store, taskName, userId, auditLogger);
    }
}
