/*
 * Callback for a receipt query, where every argument may be null: one ProductInfo, a list of
 * receipts and an optional GamebaseException.
 */
package com.pridalio.android.gamebase.purchasecallback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.productinfo.ProductInfo

/**
 * 영수증 요청 결과를 반환하는 콜백 함수 클래스
 */
interface PurchasableReceiptsCallback : PurchaseCallback {

    fun onPurchasableReceipts(
        iapAppKey: String?,
        receipt: ProductInfo?,
        receipts: List<PurchasableReceipt>?,
        gbException: GamebaseException?
    )
}
