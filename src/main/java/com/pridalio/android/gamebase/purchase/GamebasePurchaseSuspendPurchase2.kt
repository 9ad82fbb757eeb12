/*
 * Wraps the callback-based purchase that takes an item sequence number in a suspend function. The
 * calling coroutine waits until the callback runs, then gets the receipt and the error back
 * together as one pair.
 */
package com.pridalio.android.gamebase.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

internal suspend fun suspendPurchase(
    purchasable: GamebasePurchasable,
    activity: Activity,
    storeCode: String,
    itemSeq: Long,
    gamebasePayload: JSONObject
): Pair<PurchasableReceipt?, GamebaseException?> = coroutineScope {
    suspendCoroutine {
        // Neither value is checked here, so the caller has to look at both parts of the pair.
        purchasable.purchase(activity, storeCode, itemSeq, gamebasePayload) { purchasableReceipt, gamebaseException ->
            it.resume(Pair(purchasableReceipt, gamebaseException))
        }
    }
}
