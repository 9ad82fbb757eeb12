/*
 * Holds one shared error object for null WebSocket responses, created when PurchaseErrors is first
 * used.
 */
package com.pridalio.android.gamebase.purchasecheck

import com.pridalio.android.gamebase.base.GamebaseError

object PurchaseErrors {
    val nullResponseError = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.purchase.GamebasePurchase",
        4999,
        "webSocket response is null"
    )
}
