/*
 * When run as a no-argument function, passes the stored external purchase SDK exception to a
 * GamebaseDataCallback with a null item list. The exception is forwarded as held, even if it is
 * null.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal class ReportExternalSdkExceptionCallback(
    private val callback: GamebaseDataCallback<List<PurchasableItem>?>,
    private val externalPurchaseSdkException: GamebaseException?
) : Function0<Unit> {
    override fun invoke() {
        reportExternalSdkException()
    }

    private fun reportExternalSdkException() {
        callback.onCallback(null, externalPurchaseSdkException)
    }
}
