/*
 * When invoked with no arguments, reports the stored check exception to a GamebaseDataCallback,
 * always with a null item list. The stored exception may itself be null.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal class ReportCheckExceptionCallback(
    private val callback: GamebaseDataCallback<List<PurchasableItem>?>,
    private val checkException: GamebaseException?
) : Function0<Unit> {
    override fun invoke() {
        reportCheckException()
    }

    private fun reportCheckException() {
        callback.onCallback(null, checkException)
    }
}
