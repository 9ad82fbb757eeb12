/*
 * Holds a list of activated-purchase receipts and an exception from construction. Invoking it as a
 * no-argument function hands both, unchanged, to the GamebaseDataCallback, and each invoke
 * delivers them again.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class NotifyActivatedPurchasesCallback(
    private val callback: GamebaseDataCallback<List<PurchasableReceipt>?>,
    private val data: List<PurchasableReceipt>?,
    private val exception: GamebaseException?
) : Function0<Unit> {
    override fun invoke() {
        notifyCallback()
    }

    private fun notifyCallback() {
        callback.onCallback(data, exception)
    }
}
