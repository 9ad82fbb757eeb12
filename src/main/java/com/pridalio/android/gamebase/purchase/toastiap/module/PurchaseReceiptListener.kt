package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Callback listener that returns the results of purchase confirm requests.
 *
 * @ingroup TOAST_IAP
 */
fun interface PurchaseReceiptListener {
    /**
     * The main method that is called to deliver the result.
     *
     * @param storeCode Store code, see [com.cynovio.android.iap.IapConstants]
     * @param result Request result structure
     * @param iapPurchase Returns the information of the confirmed transaction.
     */
    fun onPurchaseReceipt(storeCode: String, result: IapResult, iapPurchase: PurchasableReceipt?)
}
