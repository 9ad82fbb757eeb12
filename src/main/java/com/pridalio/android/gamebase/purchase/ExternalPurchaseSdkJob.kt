/*
 * Suspending extension that asks for product details of one purchasable, using this purchase
 * object's storeCode and the given request type.
 */
package com.pridalio.android.gamebase.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable

internal suspend fun GamebasePurchase.externalPurchaseSdkJob(
        purchasable: GamebasePurchasable?,
        activity: Activity,
        type: GamebasePurchase.RequestItemType) = requestProductDetailsSuspend(purchasable!!, activity, storeCode, type)
