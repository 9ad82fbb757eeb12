/*
 * Defers reporting of an exception to a receipt callback until this () -> Unit is invoked, passing
 * no receipt.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class ReportNewExceptionAction(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val newException: GamebaseException?) : () -> Unit {
    /**
     * The receipt is always null, and newException is passed through unchanged even when it is
     * null.
     */
    fun reportException() = callback.onCallback(null, newException)
    override fun invoke(): Unit = reportException()
}
