/*
 * Holds a receipt and an exception and, on invoke, forwards the pair unchanged to the callback, in
 * the same way as DeliverReceiptAction.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class DeliverReceiptResultAction(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val receipt: PurchasableReceipt?,
        private val exception: GamebaseException?) : () -> Unit {
    /**
     * Both arguments go straight through, so a null receipt with a null exception reaches the
     * callback as is.
     */
    fun deliverReceipt() = callback.onCallback(receipt, exception)
    override fun invoke(): Unit = deliverReceipt()
}
