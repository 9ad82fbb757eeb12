/*
 * Adapts a two-argument result callback for activated purchases so it resumes a suspended
 * coroutine. Each invoke resumes the continuation with the receipt list and exception packed into
 * one Pair. Nothing is filtered: both values may be null, or both may be set, and they are passed
 * side by side.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeActivatedPurchasesCallback(
    private val continuation: Continuation<Pair<List<PurchasableReceipt>?, GamebaseException?>>
) : Function2<List<PurchasableReceipt>?, GamebaseException?, Unit> {
    override fun invoke(list: List<PurchasableReceipt>?, exception: GamebaseException?) {
        resume(list, exception)
    }

    private fun resume(list: List<PurchasableReceipt>?, exception: GamebaseException?) {
        continuation.resume(list to exception)
    }
}
