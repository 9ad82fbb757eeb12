/*
 * Keeps the unconsumed-item receipts and an exception taken at construction. When run as a
 * no-argument function, it passes both as they are to the GamebaseDataCallback, once per invoke.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal class NotifyItemListOfNotConsumedCallback(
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
