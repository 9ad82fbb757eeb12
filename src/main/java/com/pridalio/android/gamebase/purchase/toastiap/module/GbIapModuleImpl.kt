/*
 * Adapts an in-app purchase service from the cynovio IAP library to the IapModule interface for
 * one store code. initialize() builds the service from the app key, store code, zone and a
 * purchases-updated listener, sets the user id, registers a local broadcast receiver that
 * refreshes the user id, and starts the connection; dispose() undoes these steps. Each request
 * method checks store-specific preconditions, gets the service through requireService(), and
 * converts library results into Gamebase receipts, items or subscription statuses before calling
 * the listener. Results of purchaseWithParams arrive through the purchases-updated listener rather
 * than a per-call callback. initialize and dispose are checked for the UI thread, and initialize
 * is rejected while a service exists.
 */
package com.pridalio.android.gamebase.purchase.toastiap.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cynovio.android.LocalBroadcastManager
import com.cynovio.android.CynoVioSdk
import com.cynovio.android.ServiceZone
import com.cynovio.android.iap.IapConfiguration
import com.cynovio.android.iap.IapLog
import com.cynovio.android.iap.IapPurchaseFlowParams
import com.cynovio.android.iap.IapQueryPurchasesParams
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.IapService
import com.cynovio.android.iap.IapServices
import com.cynovio.android.util.UiThreadHelper
import com.cynovio.android.util.Validate
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.callback.InstallDialog
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.purchase.toastiap.receipt.PurchaseParams
import com.pridalio.android.gamebase.purchase.toastiap.receipt.ReceiptResult
import com.pridalio.android.gamebase.purchase.toastiap.delegate.IapResults2

/**
 * The Gamebase in-app purchase module for NHN Cloud In-app purchase.
 *
 * @ingroup TOAST_IAP
 */
internal class GbIapModuleImpl(
    context: Context,
    val appKey: String,
    override val storeCode: String,
    val serviceZone: String
) : IapModule {

    /**
     * The application context is kept instead of the passed one, so the receiver registration and
     * the service do not keep the caller's Activity alive.
     */
    private val context: Context = context.applicationContext
    /**
     * Set by initialize and cleared by dispose; read through the synchronized isInitialized().
     */
    private var initialized = false
    /**
     * Null before initialize and after dispose; requireService() throws in that state.
     */
    private var service: IapServiceWrapper? = null
    /**
     * The Activity from the latest purchaseWithParams, used only to show the install dialog from
     * the purchases-updated callback; nothing here clears it.
     */
    private var activity: Activity? = null
    private var purchaseUpdateListener: PurchaseUpdateListener? = null

    /**
     * Registered in initialize for the USER_ID_CHANGED action and unregistered in dispose.
     */
    private val userIdReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            IapLog.i(TAG, "User id changed.")

            service?.apply {
                // Locks on the service wrapper, not on the module, so it does not contend with the
                // module's @Synchronized methods.
                synchronized(this@apply) {
                    // Update the user id of the service.
                    setUserId(CynoVioSdk.getUserId())
                }
            }
        }
    }

    /**
     * Each library result becomes a ReceiptResult, and the receipt is converted only for
     * successful results; for example [success A, failure B] becomes [ReceiptResult(A, receipt of
     * A), ReceiptResult(B, null)].
     */
    private val purchasesUpdatedListener = IapService.PurchasesUpdatedListener { purchases ->
        val purchaseResultList = purchases.map { result ->
            val purchase = if (result.isSuccess) result.purchase else null
            ReceiptResult(result, purchase?.let {
                IapConverter.toPurchasableReceipt(it)
            })
        }

        // One result with code 302 is enough to show the dialog once; it is skipped when no
        // purchase Activity is stored or it is finishing, and the listener below still gets the
        // full list.
        if ("ONESTORE" == storeCode && purchases.any { it.code == 302 }) {
            activity?.let {
                if (!it.isFinishing) {
                    InstallDialog.promptInstallOrUpdate(it) { result ->
                        IapLog.i(TAG, "Install Result : ${result.message}")
                    }
                }
            }
        }

        // Does nothing if no listener was set or dispose already cleared it.
        purchaseUpdateListener?.onPurchaseResults(storeCode, purchaseResultList)
    }

    @Synchronized
    override fun isInitialized(): Boolean {
        return initialized
    }

    @Synchronized
    override fun dispose() {
        IapLog.i(TAG, "Dispose the In-app purchase service. ($storeCode).")

        Validate.runningOnUiThread("GbIapModule#dispose() method should be called from the UI thread")

        // The listener is cleared before the service is disposed, so updates arriving during
        // teardown reach no caller.
        purchaseUpdateListener = null
        LocalBroadcastManager.getInstance(context).unregisterReceiver(userIdReceiver)
        service?.dispose()
        service = null
        initialized = false
    }

    @Synchronized
    override fun initialize() {
        IapLog.i(TAG, "Initialize the TOAST In-app purchase service ($storeCode).")

        Validate.runningOnUiThread("ToastIapModule#initialize() method should be called from the UI thread")
        // A second initialize without dispose is rejected; dispose nulls the service, so
        // initializing again afterwards is allowed.
        if (service != null) {
            throw IllegalStateException("_service is already created.")
        }

        // The zone string goes through toServiceZone, so an unknown value still yields a REAL
        // configuration.
        service = IapServiceWrapper(IapServices.newService(IapConfiguration.newBuilder(context)
            .setAppKey(appKey)
            .setStoreCode(storeCode)
            .setServiceZone(toServiceZone(serviceZone))
            .setPurchasesUpdatedListener(purchasesUpdatedListener)
            .build())).also {
            // Set user id.
            it.setUserId(CynoVioSdk.getUserId())

            // Set receiver to observe to user id change event.
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(userIdReceiver, IntentFilter("com.cynovio.core.USER_ID_CHANGED"))

            // Begin service connection.
            it.initializeService { result ->
                // The result is only logged.
                if (result.isSuccess) {
                    IapLog.d(TAG, "In-app purchase service setup process successful ($storeCode).")
                } else {
                    IapLog.e(TAG, "Failed to setup in-app purchase service ($storeCode): ${result.toJsonPrettyString()}")
                }
            }
        }

        // This flag is set as soon as setup begins and is cleared by dispose(); it does not
        // mean the connection succeeded.
        initialized = true
    }

    @Synchronized
    @Throws(GbIapServiceNotInitException::class)
    fun requireService(): IapServiceWrapper {
        // Refreshes the user id on every call, so each request carries the id current at call time
        // in addition to the broadcast updates.
        return (service ?: throw GbIapServiceNotInitException("The IapService is not valid. You must activate the service by calling GbIapModule.initialize()."))
            .also {
                // Set user id.
                it.setUserId(CynoVioSdk.getUserId())
            }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun requestSubscribe(
        activity: Activity?,
        purchasableConfiguration: PurchasableConfiguration,
        listener: PurchasesQueryListener
    ) {
        // Only store code GG (ignoring case) accepts a null Activity; other stores get an error
        // result delivered directly on the caller's thread.
        if (activity == null && !"GG".equals(storeCode, ignoreCase = true)) {
            val result = IapResults2.errorResult("Activity cannot be null.")
            listener.onPurchases(storeCode, result, null)
            return
        }

        val params = IapQueryPurchasesParams.newBuilder()
            .setQueryAllStores(purchasableConfiguration.isAllStores)
            .build()

        // The query-all-stores flag comes from the configuration; the callback converts purchases
        // and then may offer the install dialog.
        requireService().requestSubscribe(activity, params) { result, purchases ->
            listener.onPurchases(
                storeCode,
                result,
                if (result.isSuccess && purchases != null) {
                    // mapNotNull drops purchases the converter cannot map, so the list may be
                    // shorter than the input; a failed result or null list yields null, not an
                    // empty list.
                    purchases.mapNotNull {
                        IapConverter.toPurchasableReceipt(it)
                    }
                } else {
                    null
                }
            )

            // Runs after the listener has been notified, so the dialog never delays the result.
            promptInstallIfNeeded(activity, result)
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun purchaseWithParams(activity: Activity, purchaseParams: PurchaseParams) {
        // Kept so the purchases-updated callback has an Activity for the install dialog.
        this.activity = activity

        // The Gamebase payload travels as an extra under the key gamebasePayload, separate from
        // the developer payload.
        val params = IapPurchaseFlowParams.newBuilder()
            .setProductId(purchaseParams.productId)
            .putExtra("gamebasePayload", purchaseParams.gamebasePayload)
            .setDeveloperPayload(purchaseParams.developerPayload)
            .build()

        // No callback is passed; the outcome reaches purchaseUpdateListener through
        // purchasesUpdatedListener.
        requireService().launchPurchaseFlow(activity, params)
    }

    override fun setPurchaseUpdateListener(listener: PurchaseUpdateListener) {
        this.purchaseUpdateListener = listener
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun requestPurchase(
        activity: Activity?,
        purchasableConfiguration: PurchasableConfiguration,
        listener: PurchasesQueryListener
    ) {
        // For stores other than GG, isAllStores false yields not-supported and a null Activity
        // yields an error, both posted to the UI thread; for example ONESTORE with isAllStores
        // true and a null Activity gets the error, while GG skips both checks.
        if (!"GG".equals(storeCode, ignoreCase = true)) {
            if (!purchasableConfiguration.isAllStores) {
                UiThreadHelper.runOnUiThread {
                    // 스토어 코드가 GG 이외인 경우, SUBS 는 지원하지 않습니다.
                    // (Google Play 외의 스토어에서는 Subscription 구매를 지원하지 않습니다.)
                    listener.onPurchases(
                        storeCode,
                        IapResults2.notSupportedResult("Subscription products are currently supported by Google Play Store only."),
                        null
                    )
                }
                return
            }

            if (activity == null) {
                val result = IapResults2.errorResult("Activity cannot be null.")
                UiThreadHelper.runOnUiThread { listener.onPurchases(storeCode, result, null) }
                return
            }
        }

        val params = IapQueryPurchasesParams.newBuilder()
            .setQueryAllStores(purchasableConfiguration.isAllStores)
            .build()

        // Unlike requestSubscribe and queryProductDetails, no install dialog is offered here.
        requireService().requestPurchase(activity, params) { result, purchases ->
            listener.onPurchases(
                storeCode,
                result,
                if (result.isSuccess && purchases != null) {
                    purchases.mapNotNull {
                        IapConverter.toPurchasableReceipt(it)
                    }
                } else {
                    null
                }
            )
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProductDetails(activity: Activity?, listener: ProductDetailsListener) {
        // Same null-Activity rule as requestSubscribe, with both lists reported as null.
        if (activity == null && !"GG".equals(storeCode, ignoreCase = true)) {
            val result = IapResults2.errorResult("Activity cannot be null.")
            listener.onProductDetails(storeCode, result, null, null)
            return
        }

        // The two lists are converted independently, and each is null when the result failed or
        // the library passed null for it.
        requireService().queryProductDetails(activity) { result, productDetailsList, productList ->
            listener.onProductDetails(
                storeCode,
                result,
                if (result.isSuccess && productDetailsList != null) {
                    productDetailsList.mapNotNull {
                        IapConverter.toPurchasableItem(it)
                    }
                } else {
                    null
                },
                if (result.isSuccess && productList != null) {
                    productList.mapNotNull {
                        IapConverter.toPurchasableItem(it)
                    }
                } else {
                    null
                },
            )

            promptInstallIfNeeded(activity, result)
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchases(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusListener
    ) {
        // Only GG reaches the service; every other store gets not-supported posted to the UI
        // thread, whatever the Activity.
        if (!"GG".equals(storeCode, ignoreCase = true)) {
            UiThreadHelper.runOnUiThread {
                // Google Play 이외의 스토어에서는 Subscription 을 지원하지 않습니다.
                listener.onSubscriptionStatuses(
                    storeCode,
                    IapResults2.notSupportedResult("Subscription products are currently supported by Google Play Store only."),
                    null
                )
            }
            return
        }

        // includeExpiredSubscriptions is passed through unchanged to the service query.
        requireService().querySubscriptions(activity, includeExpiredSubscriptions) { result, subscriptions ->
            listener.onSubscriptionStatuses(
                storeCode,
                result,
                if (result.isSuccess && subscriptions != null) {
                    subscriptions.mapNotNull {
                        IapConverter.toPurchasableSubscriptionStatus(it)
                    }
                } else {
                    null
                }
            )
        }
    }

    /**
     * Matching is exact and case-sensitive, so for example "Alpha" or an empty string falls
     * through to REAL.
     */
    private fun toServiceZone(serviceZone: String): ServiceZone {
        return when (serviceZone) {
            "real" -> ServiceZone.REAL
            "alpha" -> ServiceZone.ALPHA
            "beta" -> ServiceZone.BETA
            else -> ServiceZone.REAL
        }
    }

    // Offers the ONE store install dialog when a ONESTORE request ends with code 302.
    private fun promptInstallIfNeeded(activity: Activity?, result: IapResult) {
        // All three conditions must hold; a null Activity or any other code skips the prompt.
        if ("ONESTORE" == storeCode && result.code == 302 && activity != null) {
            InstallDialog.promptInstallOrUpdate(activity) { installResult ->
                IapLog.i(TAG, "Install Result : ${installResult.message}")
            }
        }
    }

    companion object {
        private const val TAG = "GbIapModuleImpl"
    }
}
