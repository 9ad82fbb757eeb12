package com.pridalio.android.gamebase.purchase.toastiap.module

import com.pridalio.android.gamebase.purchase.toastiap.receipt.ReceiptResult

/**
 * Observe the result of purchase operations that occurred in external factors (battery outage, payment in another device, etc.)
 *
 * @ingroup TOAST_IAP
 */
fun interface PurchaseUpdateListener {
    /**
     * This method is called when the list of purchase products changes.
     *
     * @param storeCode Store code, see [com.cynovio.android.iap.IapConstants]
     * @param purchaseResultList List of {@link ReceiptResult} containing IapPurchase information.
     */
    fun onPurchaseResults(storeCode: String, purchaseResultList: List<ReceiptResult>)
}
