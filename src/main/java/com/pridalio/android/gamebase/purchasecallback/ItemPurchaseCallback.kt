/*
 * Callback for an item purchase result; iapAppKey and storeCode are non-null, while item sequence,
 * product id, payload, receipt and exception may each be null.
 */
package com.pridalio.android.gamebase.purchasecallback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 결제 요청 결과를 반환하는 콜백 함수 클래스
 */
interface ItemPurchaseCallback : PurchaseCallback {

    fun onItemPurchase(
        iapAppKey: String,
        storeCode: String, itemSeq: Long?, gamebaseProductId: String?, payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        gbException: GamebaseException?
    )
}
