/*
 * Connects a two-argument callback for not-consumed items to a suspended coroutine. Invoking it
 * resumes the continuation with a Pair of the receipt list and the exception, exactly as received.
 * Neither value is checked, so a list and an exception can arrive together.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeItemListOfNotConsumedCallback(
    private val continuation: Continuation<Pair<List<PurchasableReceipt>?, GamebaseException?>>
) : Function2<List<PurchasableReceipt>?, GamebaseException?, Unit> {
    override fun invoke(list: List<PurchasableReceipt>?, exception: GamebaseException?) {
        resume(list, exception)
    }

    private fun resume(list: List<PurchasableReceipt>?, exception: GamebaseException?) {
        continuation.resume(list to exception)
    }
}
