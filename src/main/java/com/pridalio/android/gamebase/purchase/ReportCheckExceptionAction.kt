/*
 * Defers reporting of an exception to a receipt callback until this () -> Unit is invoked, with no
 * receipt attached.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class ReportCheckExceptionAction(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val checkException: GamebaseException?) : () -> Unit {
    /**
     * The receipt slot is always null; a null checkException would reach the callback with both
     * arguments null.
     */
    fun reportException() = callback.onCallback(null, checkException)
    override fun invoke(): Unit = reportException()
}
