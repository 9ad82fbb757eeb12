/*
 * Callback for a payment result with user level, payment sequence and GamebaseException, each
 * nullable.
 */
package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException

interface PaymentCallback : BaseCallback {
    fun onPaymentResult(
        taaUserLevel: Int?,
        paymentSeq: String?,
        gbException: GamebaseException?
    )
}
