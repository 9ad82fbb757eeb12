/*
 * Forwards each store module call to one method of the wrapped IapService, passing the arguments
 * on as given and returning what the service returns. Results come back only through the listener
 * lambdas that the caller passes. The wrapper's names can differ from the service's, as
 * initializeService calls startSetup, so read the forwarded call when changing one.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import com.cynovio.android.iap.IapProduct
import com.cynovio.android.iap.IapProductDetails
import com.cynovio.android.iap.IapPurchase
import com.cynovio.android.iap.IapPurchaseFlowParams
import com.cynovio.android.iap.IapQueryPurchasesParams
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.IapService
import com.cynovio.android.iap.IapSubscriptionStatus

/**
 * The NHN Cloud IAP service of one store, under the calls the store module makes.
 */
internal class IapServiceWrapper(private val service: IapService) {

    fun setUserId(userId: String?) = service.setUserId(userId)

    fun dispose() = service.dispose()

    fun initializeService(listener: (IapResult) -> Unit) = service.startSetup(listener)

    fun launchPurchaseFlow(activity: Activity, params: IapPurchaseFlowParams) =
        service.launchPurchaseFlow(activity, params)

    /** The consumable purchases that are not consumed yet. */
    fun requestSubscribe(
        activity: Activity?,
        params: IapQueryPurchasesParams,
        listener: (IapResult, List<IapPurchase>?) -> Unit
    ) = service.queryConsumablePurchases(activity, params, listener)

    /** The purchases that are active now: subscriptions and non-consumables. */
    fun requestPurchase(
        activity: Activity?,
        params: IapQueryPurchasesParams,
        listener: (IapResult, List<IapPurchase>?) -> Unit
    ) = service.queryActivatedPurchases(activity, params, listener)

    /**
     * The listener gets the result with two lists, the product details and the products, either of
     * which may be null.
     */
    fun queryProductDetails(
        activity: Activity?,
        listener: (IapResult, List<IapProductDetails>?, List<IapProduct>?) -> Unit
    ) = service.queryProductDetails(activity, listener)

    /**
     * The flag is handed to querySubscriptionsStatus unchanged, and the listener's list may be
     * null.
     */
    fun querySubscriptions(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: (IapResult, List<IapSubscriptionStatus>?) -> Unit
    ) = service.querySubscriptionsStatus(activity, includeExpiredSubscriptions, listener)
}
