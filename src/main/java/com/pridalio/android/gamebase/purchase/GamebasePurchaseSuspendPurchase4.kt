/*
 * Provides the overload of the suspending purchase that takes a product object and a developer
 * payload. It forwards every argument to the callback-based purchase and suspends until that
 * callback runs, then returns its receipt and error as one pair.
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
    gamebaseProduct: GamebasePurchase.GamebaseProduct,
    gamebasePayload: JSONObject,
    developerPayload: String,
): Pair<PurchasableReceipt?, GamebaseException?> = coroutineScope {
    // This suspension has no timeout of its own, so the caller stays suspended until the callback
    // fires.
    suspendCoroutine {
        purchasable.purchase(activity, storeCode, gamebaseProduct, gamebasePayload, developerPayload) { purchasableReceipt, gamebaseException ->
            it.resume(Pair(purchasableReceipt, gamebaseException))
        }
    }
}
