/*
 * Implements IapModule for a store code with no real service behind it: initialize and dispose do
 * nothing, and isInitialized always reports false. Each request answers with
 * notSupportedModuleResult and null data, posted to the UI thread through UiThreadHelper. Query
 * methods reply to their per-call listener, while purchaseWithParams replies through the listener
 * given to setPurchaseUpdateListener.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import com.cynovio.android.util.UiThreadHelper
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.receipt.PurchaseParams
import com.pridalio.android.gamebase.purchase.toastiap.receipt.ReceiptResult
import com.pridalio.android.gamebase.purchase.toastiap.delegate.IapResults2

/**
 * A store module that answers every request with a not-supported result.
 */
internal class UnsupportedStoreModule(override val storeCode: String) : IapModule {

    /**
     * Null until setPurchaseUpdateListener is called; a purchase made before then produces a
     * result that no one receives.
     */
    private var listener: PurchaseUpdateListener? = null

    override fun initialize() {
        // Nothing to initialize for an unsupported store.
    }

    /**
     * Stays false even after initialize, so callers that check initialization see this module as
     * never ready.
     */
    override fun isInitialized(): Boolean = false

    override fun dispose() {
        // Nothing to dispose for an unsupported store.
    }

    override fun purchaseWithParams(activity: Activity, purchaseParams: PurchaseParams) {
        // A single ReceiptResult with a null receipt, giving the same list shape the
        // purchases-updated path delivers.
        val notSupported = ReceiptResult(IapResults2.notSupportedModuleResult(),null)
        val list = mutableListOf<ReceiptResult>().also { it.add(notSupported) }
        // The listener field is read when the posted block runs, not when the purchase is
        // requested, so a listener set in between still receives the result.
        UiThreadHelper.runOnUiThread { listener?.onPurchaseResults(storeCode, list) }
    }

    override fun setPurchaseUpdateListener(listener: PurchaseUpdateListener) {
        this.listener = listener
    }

    override fun requestPurchase(
        activity: Activity?,
        purchasableConfiguration: PurchasableConfiguration,
        listener: PurchasesQueryListener
    ) {
        // The activity and configuration are ignored; the reply is always not-supported with a
        // null purchase list.
        UiThreadHelper.runOnUiThread {
            listener.onPurchases(storeCode, IapResults2.notSupportedModuleResult(), null)
        }
    }

    override fun queryProductDetails(activity: Activity?, listener: ProductDetailsListener) {
        // Both product lists are null, matching the failure shape used by the real module.
        UiThreadHelper.runOnUiThread {
            listener.onProductDetails(storeCode, IapResults2.notSupportedModuleResult(), null, null)
        }
    }

    override fun queryPurchases(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusListener
    ) {
        // includeExpiredSubscriptions has no effect, since no query is made.
        UiThreadHelper.runOnUiThread {
            listener.onSubscriptionStatuses(storeCode, IapResults2.notSupportedModuleResult(), null)
        }
    }

    override fun requestSubscribe(
        activity: Activity?,
        purchasableConfiguration: PurchasableConfiguration,
        listener: PurchasesQueryListener
    ) {
        // Answers exactly like requestPurchase, with the same not-supported result and null list.
        UiThreadHelper.runOnUiThread {
            listener.onPurchases(storeCode, IapResults2.notSupportedModuleResult(), null)
        }
    }
}
