/*
 * Holds an exception and, when invoked as a () -> Unit, reports it to a retry-transaction callback
 * in place of a result.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

internal class ReportRetryExceptionAction(
        private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
        private val exception: GamebaseException?) : () -> Unit {
    /**
     * The result argument is always null; the exception, possibly null, goes through unchanged.
     */
    fun reportException() = callback.onCallback(null, exception)
    override fun invoke(): Unit = reportException()
}
