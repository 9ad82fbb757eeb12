/*
 * Bridges a subscription-status callback into a suspended coroutine by resuming it with the status
 * list and the exception as a single pair.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * The continuation is held until invoked; it must be resumed exactly once for the waiting
 * coroutine to continue.
 */
internal class ResumeWithSubscriptionsStatus(private val continuation: Continuation<Pair<List<PurchasableSubscriptionStatus>?,
        GamebaseException?>>)
    : (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit {

    override fun invoke(subscriptionsStatus: List<PurchasableSubscriptionStatus>?, exception: GamebaseException?) {
        resumeWithSubscriptionsStatus(subscriptionsStatus, exception)
    }

    /**
     * A null list and the exception are passed through as they are, so the resumed caller must
     * handle a null list and a non-null exception itself.
     */
    fun resumeWithSubscriptionsStatus(subscriptionsStatus: List<PurchasableSubscriptionStatus>?,
                                      exception: GamebaseException?) =
            continuation.resume(Pair(subscriptionsStatus, exception))
}
