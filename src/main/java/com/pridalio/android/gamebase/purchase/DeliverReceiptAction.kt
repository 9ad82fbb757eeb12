/*
 * Captures a receipt and an exception when built and, when invoked as a () -> Unit, hands both to
 * the callback unchanged.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class DeliverReceiptAction(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val data: PurchasableReceipt?,
        private val exception: GamebaseException?) : () -> Unit {
    /**
     * Either value may be null; nothing is checked or rewritten here.
     */
    fun deliverReceipt() = callback.onCallback(data, exception)
    override fun invoke(): Unit = deliverReceipt()
}
