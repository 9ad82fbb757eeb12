/*
 * Checks a purchase receipt: valid only when non-null, with non-empty paymentSeq and purchaseToken
 * and a price above zero.
 */
package com.pridalio.android.gamebase.purchase.toastiap.common

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal fun PurchasableReceipt?.isValidReceipt(): Boolean = this?.let {
    !it.paymentSeq.isNullOrEmpty() &&
            !it.purchaseToken.isNullOrEmpty() &&
            it.price > 0.0f
} ?: false

internal object ReceiptValidator {
    fun isValidReceipt(receipt: PurchasableReceipt?): Boolean = receipt.isValidReceipt()
}
