package com.pridalio.android.gamebase.purchase.toastiap.module

import com.pridalio.android.gamebase.purchase.toastiap.receipt.ReceiptResult

/**
 * Interface to observe the purchase result.
 *
 * @ingroup TOAST_IAP
 */
fun interface PurchaseResultListener {
    /**
     * Called when purchase completed.
     *
     * @param storeCode The receipt store code. {@link IapConstants}
     * @param purchaseResult The purchase result.
     */
    fun onPurchaseResult(storeCode: String, purchaseResult: ReceiptResult)
}
