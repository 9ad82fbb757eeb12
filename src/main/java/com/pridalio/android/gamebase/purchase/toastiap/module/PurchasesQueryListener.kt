package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Callback listener that returns the results of purchase information query.
 *
 * @ingroup TOAST_IAP
 */
fun interface PurchasesQueryListener {
    /**
     * Delivers the list of purchase information.
     *
     * @param storeCode Store code, see [com.cynovio.android.iap.IapConstants]
     * @param result Request result structure
     * @param purchaseList Purchase information list
     */
    fun onPurchases(storeCode: String, result: IapResult, purchaseList: List<PurchasableReceipt>?)
}
