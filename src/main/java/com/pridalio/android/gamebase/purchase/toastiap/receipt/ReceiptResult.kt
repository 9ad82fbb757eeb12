package com.pridalio.android.gamebase.purchase.toastiap.receipt

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * `IapResult`에 구매 완료된 [PurchasableReceipt] 객체를 추가로 담는 확장 `IapResult` 클래스.
 *
 * @property receipt 구매 완료된 [PurchasableReceipt] 객체. 없으면 null.
 */
class ReceiptResult(
    code: Int,
    message: String,
    cause: Throwable?,
    val receipt: PurchasableReceipt?,
) : IapResult(code, message, cause) {

    /**
     * Copies code, message and cause from an existing result so a receipt can be attached without
     * losing the original error details.
     */
    constructor(
        result: IapResult,
        purchase: PurchasableReceipt?,
    ) : this(
        result.code,
        result.message,
        result.cause,
        purchase,
    )
}
