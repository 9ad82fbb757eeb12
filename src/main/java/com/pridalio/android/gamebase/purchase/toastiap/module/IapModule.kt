/*
 * Sets the contract that each store's purchase backend fulfils, identified by storeCode.
 * isInitialized lets callers check state before the query and purchase methods, which declare
 * GbIapServiceNotInitException. Results come back through the listener given to each call, or
 * through the registered purchase update listener, not through return values. dispose releases the
 * module.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.receipt.PurchaseParams

internal interface IapModule {
    fun dispose()

    fun initialize()

    fun isInitialized(): Boolean

    fun setPurchaseUpdateListener(listener: PurchaseUpdateListener)

    @Throws(GbIapServiceNotInitException::class)
    fun queryProductDetails(activity: Activity?, listener: ProductDetailsListener)

    @Throws(GbIapServiceNotInitException::class)
    fun requestPurchase(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchasesQueryListener,
    )

    @Throws(GbIapServiceNotInitException::class)
    fun requestSubscribe(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchasesQueryListener,
    )

    /**
     * Unlike the other requests, this one takes a non-null Activity and no listener.
     */
    @Throws(GbIapServiceNotInitException::class)
    fun purchaseWithParams(activity: Activity, params: PurchaseParams)

    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusListener,
    )

    val storeCode: String
}
