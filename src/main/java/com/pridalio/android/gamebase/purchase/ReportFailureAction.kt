/*
 * Turns a failed product lookup result into a deferred callback that reports the failure with no
 * receipt.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.util2.Either2

internal class ReportFailureAction(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val result: Either2<GamebaseException, GamebasePurchase.GamebaseProduct>) : () -> Unit {
    /**
     * The cast requires result to be Either2.Fail; a success value throws ClassCastException here,
     * so build this only from failed results.
     */
    fun reportFailure() = callback.onCallback(null, (result as Either2.Fail).fail)
    override fun invoke(): Unit = reportFailure()
}
