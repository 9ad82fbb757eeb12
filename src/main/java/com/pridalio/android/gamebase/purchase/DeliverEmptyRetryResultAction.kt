/*
 * Wraps delivery of an empty retry result as a () -> Unit, so the callback fires only when the
 * holder invokes it.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

internal class DeliverEmptyRetryResultAction(
        private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>) : () -> Unit {

    fun deliverEmptyRetryResult() {
        val retryTransactionResult = PurchasableRetryTransactionResult()
        // Both lists are set explicitly to empty, and the null exception passed below reports a
        // result with nothing retried.
        retryTransactionResult.successList = listOf()
        retryTransactionResult.failList = listOf()

        callback.onCallback(retryTransactionResult, null)
    }

    override fun invoke(): Unit = deliverEmptyRetryResult()
}
