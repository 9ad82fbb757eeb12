/*
 * When invoked with no arguments, delivers the stored product list to a GamebaseDataCallback with
 * a null exception. It is the success counterpart of the Report exception callbacks.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal class ReportResultProductsCallback(
    private val callback: GamebaseDataCallback<List<PurchasableItem>?>,
    private val resultProducts: List<PurchasableItem>?
) : Function0<Unit> {
    override fun invoke() {
        reportResultProducts()
    }

    private fun reportResultProducts() {
        callback.onCallback(resultProducts, null)
    }
}
