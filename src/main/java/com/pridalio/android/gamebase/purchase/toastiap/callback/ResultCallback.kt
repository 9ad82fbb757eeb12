/*
 * Lambda-friendly callback that receives a PurchaseResult, for example from the install dialog.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

internal fun interface ResultCallback {
    fun onResult(result: PurchaseResult)
}
