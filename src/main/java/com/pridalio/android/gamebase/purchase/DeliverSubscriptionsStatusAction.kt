/*
 * Defers delivery of a subscription status list and an exception to a callback until this () ->
 * Unit is invoked.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

internal class DeliverSubscriptionsStatusAction(
        private val callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>?>,
        private val data: List<PurchasableSubscriptionStatus>?,
        private val exception: GamebaseException?) : () -> Unit {
    /**
     * The list and the exception are passed unchanged; a null list stays null and is not replaced
     * by an empty one.
     */
    fun deliverSubscriptionsStatus() = callback.onCallback(data, exception)
    override fun invoke(): Unit = deliverSubscriptionsStatus()
}
