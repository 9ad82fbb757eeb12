/*
 * Callback for a purchase result carrying app key, store code, item and product identifiers,
 * payload, PurchasableReceipt, user level and a GamebaseException; every parameter is nullable.
 */
package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

interface PurchaseCallback : BaseCallback {
    fun onPurchase(
        iapAppKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    )
}
