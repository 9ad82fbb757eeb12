package com.pridalio.android.gamebase.purchasecallback

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 결제 영수증 소비 결과를 반환하는 콜백 함수 클래스
 */
interface ReceiptConsumeCallback : PurchaseCallback {

    /**
     * Reports a consumed receipt; there is no exception parameter, as only receipts that the store
     * returned without an error are reported.
     */
    fun onReceiptConsumed(
        storeCode: String,
        purchasableReceipt: PurchasableReceipt
    )
}
