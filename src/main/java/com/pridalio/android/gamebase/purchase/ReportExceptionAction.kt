/*
 * Holds an exception and, once invoked as a () -> Unit, reports it to a receipt callback in place
 * of a receipt.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class ReportExceptionAction(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val checkException: GamebaseException?) : () -> Unit {
    /**
     * The receipt is always null, and the stored exception, which may itself be null, is passed
     * through unchanged.
     */
    fun reportException() = callback.onCallback(null, checkException)
    override fun invoke(): Unit = reportException()
}
