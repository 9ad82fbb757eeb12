/*
 * Bridges a receipt callback into a suspended coroutine by resuming it with the receipt and
 * exception as one pair.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeWithReceipt(private val continuation: Continuation<Pair<PurchasableReceipt?, GamebaseException?>>)
    : (PurchasableReceipt?, GamebaseException?) -> Unit {

    override fun invoke(receipt: PurchasableReceipt?, exception: GamebaseException?) {
        resumeWithReceipt(receipt, exception)
    }

    /**
     * Nothing is thrown on error; the caller inspects the pair, and calling this twice violates
     * the rule that a continuation is resumed only once.
     */
    fun resumeWithReceipt(receipt: PurchasableReceipt?, exception: GamebaseException?) =
            continuation.resume(Pair(receipt, exception))
}
