/*
 * Holds a purchase outcome: status code, message, optional cause and receipt.
 */
package com.pridalio.android.gamebase.base.purchase.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

data class PurchasableResult(
    val code: Int,
    val message: String,
    val cause: Throwable?,
    val receipt: PurchasableReceipt?
) : ValueObject() {
    /**
     * Only code 0 is success; every other code, negative too, makes isFailure true.
     */
    val isSuccess: Boolean
        get() = code == 0

    val isFailure: Boolean
        get() = !isSuccess
}
