package com.pridalio.android.gamebase.purchase.toastiap.module

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

/**
 * Callback listener that returns the results of subscriptions information query.
 *
 * @ingroup TOAST_IAP
 */
fun interface SubscriptionStatusListener {
    /**
     * Delivers the list of subscriptions purchase information.
     *
     * @param storeCode Store code, see [com.cynovio.android.iap.IapConstants]
     * @param result Request result structure
     * @param subscriptionsStatus Purchase information list
     */
    fun onSubscriptionStatuses(storeCode: String, result: IapResult, subscriptionsStatus: List<PurchasableSubscriptionStatus>?)
}
