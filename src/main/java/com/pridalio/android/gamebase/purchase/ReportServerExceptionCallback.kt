/*
 * When invoked with no arguments, reports the stored server exception to a GamebaseDataCallback
 * and always passes a null item list. The exception is forwarded as held, and it may be null.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal class ReportServerExceptionCallback(
    private val callback: GamebaseDataCallback<List<PurchasableItem>?>,
    private val gbServerException: GamebaseException?
) : Function0<Unit> {
    override fun invoke() {
        reportServerException()
    }

    private fun reportServerException() {
        callback.onCallback(null, gbServerException)
    }
}
