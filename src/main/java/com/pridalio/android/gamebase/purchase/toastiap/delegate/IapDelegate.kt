/*
 * Coordinates in-app purchases across the store modules held in one IapModuleRegistry. initialize
 * must run first: it disposes any previous registry, may force the billing server URL, then builds
 * the new registry and initializes its modules on the UI thread, blocking the caller until done.
 * purchase allows one order at a time and records its listener, store code and product id. Every
 * module reports through containerListener into handlePurchaseResults, which hands the matching
 * result to that listener and forwards the rest to the global listener. Query methods pick the
 * module for a store code and delegate to it.
 */
package com.pridalio.android.gamebase.purchase.toastiap.delegate

import android.app.Activity

import com.cynovio.android.iap.mobill.MobillConfig
import com.cynovio.android.util.StringMerger
import com.cynovio.android.util.UiThreadHelper
import com.pridalio.android.gamebase.reportInternalError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.module.IapModule
import com.pridalio.android.gamebase.purchase.toastiap.module.IapModuleRegistry
import com.pridalio.android.gamebase.purchase.toastiap.module.ProductDetailsListener
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseReceiptListener
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseUpdateListener
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchasesQueryListener
import com.pridalio.android.gamebase.purchase.toastiap.module.SubscriptionStatusListener
import com.pridalio.android.gamebase.purchase.toastiap.receipt.PurchaseParams
import com.pridalio.android.gamebase.purchase.toastiap.receipt.ReceiptResult

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@Suppress("unused")
internal object IapDelegate {

    /**
     * Guards purchaseListener, currentStoreCode and pendingProductId, which purchase writes and
     * handlePurchaseResults reads and clears.
     */
    private val purchaseLock = Any()
    /**
     * Replaced on each initialize; while it is null, getStore throws IllegalStateException.
     */
    private var currentContainer: IapModuleRegistry? = null
    private var currentStoreCode: String? = null
    private var initialized = false
    private var purchaseListener: PurchaseReceiptListener? = null
    private var globalListener: PurchaseUpdateListener? = null
    /**
     * Product id of the order in progress, used to pick its success result out of a batch; cleared
     * once that order is answered.
     */
    private var pendingProductId: String? = null

    /**
     * One shared listener set on every module, so results from all stores go through
     * handlePurchaseResults.
     */
    private val containerListener = PurchaseUpdateListener { storeCode, purchaseResults ->
        handlePurchaseResults(storeCode, purchaseResults)
    }

    /**
     * Set by purchase through compareAndSet and cleared only when the pending order's listener is
     * called, so a second purchase in between throws.
     */
    private val purchaseInProgress = AtomicBoolean()

    /**
     * Runs on the UI thread; it can only take the lock once the caller is inside await, so the
     * signal cannot come before the caller waits.
     */
    private fun runLocked(lock: ReentrantLock, runnable: Runnable, condition: Condition) = lock.withLock {
        runnable.run()
        condition.signal()
    }

    private fun disposeContainer(container: IapModuleRegistry) {
        for (module in container.getModules()) {
            module.dispose()
        }
    }

    /**
     * The listener is attached before initialize, so a module already has a target for any update
     * it reports.
     */
    private fun initializeContainer(container: IapModuleRegistry) {
        for (module in container.getModules()) {
            module.setPurchaseUpdateListener(containerListener)
            module.initialize()
        }
    }

    private fun initializeContainerOnUi(container: IapModuleRegistry) =
        runOnUiThreadAndWait { initializeContainer(container) }

    private fun disposeContainerOnUi(container: IapModuleRegistry) =
        runOnUiThreadAndWait { disposeContainer(container) }

    /**
     * 상용 환경인가? (상용 서버를 사용하도록 설정)
     * - (ZoneType.REAL == 상용 Zone) and
     * - (Launching 샌드박스) and
     * - (Onestore SDK v21 어댑터를 사용할때만 참)
     */
    fun isRealSandbox(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean {
        return configuration.zoneType == "real"         // ZoneType.REAL
            && configuration.isLaunchingSandbox         // Launching sandbox
            && isOnestoreSdk21(configuration)           // Onestore in-app v21 (VERSION_NAME = "21.*")
    }

    /**
     * 알파 환경인가? (알파 서버와 통신하도록 설정)
     * - ZoneType.ALPHA 인 경우에만 참
     */
    fun isAlphaSandbox(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean {
        return configuration.zoneType == "alpha"        // ZoneType.ALPHA
            && isOnestoreSdk21(configuration)           // Onestore in-app v21 (VERSION_NAME = "21.*")
    }

    /**
     * 외부에서 설정한 샌드박스 서버 주소가 있는가?
     */
    fun hasSandboxServerUrl(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean {
        // A null serverUrl becomes empty, so only a non-empty URL combined with a launching
        // sandbox counts.
        val url = configuration.serverUrl.orEmpty()
        return url.isNotEmpty() && configuration.isLaunchingSandbox
    }

    /**
     * ONESTORE 이면서 Onestore in-app SDK v21 (VERSION_NAME = "21.*") 을 사용하는가?
     */
    private fun isOnestoreSdk21(configuration: GamebaseInternalPurchasableInitConfiguration): Boolean {
        if (configuration.storeCode != "ONESTORE") {
            return false
        }
        // Reads VERSION_NAME by reflection, so no direct reference to that class is needed; a
        // missing class or field, or any other exception, yields false.
        return try {
            val versionName = Class.forName("com.gaa.sdk.iap.BuildConfig")
                .getDeclaredField("VERSION_NAME")
                .get(null) as? String
            // A null or non-String value gives false; for example "21.1.0" gives true and "20.1"
            // gives false.
            versionName?.startsWith("21.") == true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 조건에 맞는 서버 주소를 획득(MobillConfig.setForcedUrl)합니다.
     * - 개발사가 조건에 맞담은 샌드박스 서버 주소를 설정했다면 그 값을 사용합니다.
     * - 상용(REAL zone & launching sandbox)의 경우 내부적으로 상용 샌드박스 서버 주소를 획득합니다.
     * - 알파빌드의 경우 내부적으로 알파빌드 서버 주소를 획득합니다.
     * - ZoneType REAL인데 샌드박스가 아닌 경우는 강제로 MobillConfig.setForcedUrl을 호출하지 않습니다.
     */
    fun resolveServerUrl(configuration: GamebaseInternalPurchasableInitConfiguration): String? {
        // Checks run in this order, so a real or alpha sandbox wins over a developer URL; e.g.
        // zone real, launching sandbox and Onestore v21 return the fixed merged URL even when
        // serverUrl is set.
        when {
            isRealSandbox(configuration) -> {
                // Both fixed URLs are built by merging two string fragments with StringMerger
                // instead of being stored as one literal.
                return StringMerger.mergeStrings("hts/snbxaiipnnlusriecm", "tp:/ado-p-a.hcodevc.o")
            }
            isAlphaSandbox(configuration) -> {
                return StringMerger.mergeStrings("hts/apaaiipnnlusriecm", "tp:/lh-p-a.hcodevc.o")
            }
            hasSandboxServerUrl(configuration) -> {
                return configuration.serverUrl
            }
            else -> {
                // Null tells initialize to leave the MobillConfig URL untouched.
                return null
            }
        }
    }

    /**
     * Synchronized on the object, so initialize calls never interleave, and isInitialized,
     * getStore and the global listener methods wait while one runs.
     */
    @Synchronized
    fun initialize(configuration: GamebaseInternalPurchasableInitConfiguration) {
        currentContainer?.let {
            try {
                // Old modules are disposed on the UI thread before the new registry is built; an
                // interrupt during the wait is only printed and initialization goes on.
                disposeContainerOnUi(it)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // A failure while resolving or forcing the URL is reported as an internal error and does
        // not stop initialization.
        try {
            val serverUrl = resolveServerUrl(configuration)
            serverUrl?.let {
                Logger.v("GbIapDelegate", "MobillConfig.setForcedUrl($it)")
                MobillConfig.setForcedUrl(it)
            }
        }
        catch (exception: Exception) {
            val error = GamebaseException(
                "com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapDelegate", -1,
                "Exception when calling MobillConfig.setForcedUrl", exception
            )
            reportInternalError("MobillConfig.setForcedUrl", error.message, error)
        }

        val container = IapModuleRegistry.buildRegistry(configuration)
        currentContainer = container
        initializeContainerOnUi(container)
        // Set only after the UI-thread initialization returns; nothing in this object sets it back
        // to false.
        initialized = true
    }

    @JvmStatic
    fun warmUp() {
        // no operation
    }

    @Synchronized
    fun isInitialized(): Boolean = initialized

    /**
     * Throws GbIapInProgressException while an earlier order is unanswered, and getStore throws if
     * initialize has not run; the order state is saved before the store call so a result can be
     * matched to it.
     */
    fun purchase(
        activity: Activity, storeCode: String, params: PurchaseParams,
        listener: PurchaseReceiptListener
    ) {
        if (!purchaseInProgress.compareAndSet(false, true)) {
            throw GbIapInProgressException("User already processing the purchase order.")
        }

        synchronized(purchaseLock) {
            purchaseListener = listener
            currentStoreCode = storeCode
            pendingProductId = params.productId
        }

        // The listener saved above is answered from handlePurchaseResults when a module reports a
        // matching result.
        getStore(storeCode).purchaseWithParams(activity, params)
    }

    /**
     * This and the query methods below only look up the module for storeCode and pass the listener
     * straight to it; none of them touches the purchase state.
     */
    fun requestProductDetails(
        activity: Activity?, storeCode: String,
        configuration: PurchasableConfiguration, listener: PurchasesQueryListener
    ) {
        getStore(storeCode).requestSubscribe(activity, configuration, listener)
    }

    fun requestPurchaseInfo(activity: Activity?, storeCode: String, listener: ProductDetailsListener) {
        getStore(storeCode).queryProductDetails(activity, listener)
    }

    /**
     * Asks the module for subscriptions without the expired ones.
     */
    fun requestSubscriptions(
        activity: Activity?, storeCode: String,
        listener: SubscriptionStatusListener
    ) = requestSubscriptionList(activity, storeCode, false, listener)

    fun requestProducts(
        activity: Activity?, storeCode: String,
        configuration: PurchasableConfiguration, listener: PurchasesQueryListener
    ) {
        getStore(storeCode).requestPurchase(activity, configuration, listener)
    }

    fun requestSubscriptionList(
        activity: Activity?, storeCode: String, includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusListener
    ) {
        getStore(storeCode).queryPurchases(activity, includeExpiredSubscriptions, listener)
    }

    @Synchronized
    fun setGlobalListener(listener: PurchaseUpdateListener?) {
        globalListener = listener
    }

    /**
     * Returns the same listener given to every module, so results fed to it go through
     * handlePurchaseResults.
     */
    fun getContainerListener(): PurchaseUpdateListener = containerListener

    /**
     * Synchronized on the object, so the global listener is called while holding the same monitor
     * that initialize and setGlobalListener use.
     */
    @Synchronized
    private fun notifyGlobalListener(storeCode: String, purchaseResults: List<ReceiptResult>) {
        globalListener?.onPurchaseResults(storeCode, purchaseResults)
    }

    /**
     * Blocks the caller until runnable has finished on the UI thread; on the UI thread itself it
     * runs inline, because posting and waiting there would never return.
     */
    private fun runOnUiThreadAndWait(runnable: Runnable) {
        if (!UiThreadHelper.isOnUiThread()) {
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            // Posting while holding the lock keeps the UI thread from signalling before the wait starts
            lock.withLock {
                UiThreadHelper.runOnUiThread { runLocked(lock, runnable, condition) }
                // await releases the lock, which lets runLocked take it, run the task and signal
                // this thread.
                condition.await()
            }
        } else {
            runnable.run()
        }
    }

    /**
     * Throws IllegalStateException with this message if initialize has not run; otherwise the
     * registry chooses the module for storeCode.
     */
    @Synchronized
    private fun getStore(storeCode: String): IapModule =
        checkNotNull(currentContainer) {
            "The in-app purchase service is not valid." +
                    " You must activate the service by calling IapDelegate.initialize()."
        }.getModule(storeCode)

    /**
     * Picks at most one result for the pending order and sends the rest to the global listener.
     * For the current order's store it takes the first failed result, else the first success whose
     * marketItemId equals pendingProductId ignoring case. E.g. results [success A, failure B] with
     * A pending pick index 1, the failure, and success A goes to the global listener.
     */
    private fun handlePurchaseResults(
        storeCode: String,
        purchaseResultList: List<ReceiptResult>
    ) {
        val remainingResults = purchaseResultList.toMutableList()
        // currentStoreCode is null when no order is pending, and comparing with null gives false,
        // so every result then goes to the global listener.
        val index: Int = if (storeCode.equals(currentStoreCode, ignoreCase = true)) {
            var result = findFailedResultIndex(purchaseResultList)
            if (result == -1) {
                pendingProductId?.let {
                    result = findProductResultIndex(purchaseResultList, it)
                }
            }
            result
        } else {
            -1
        }

        if (index != -1) {
            val matchedResult = purchaseResultList[index]
            // The order is cleared only when a listener is present; the matched result is removed
            // from the global batch either way.
            synchronized(purchaseLock) {
                purchaseListener?.let {
                    it.onPurchaseReceipt(storeCode, matchedResult, matchedResult.receipt)
                    pendingProductId = null
                    currentStoreCode = null
                    purchaseListener = null
                    purchaseInProgress.set(false)
                }
            }
            remainingResults.removeAt(index)
        }

        // An empty remainder, e.g. a batch holding only the matched result, does not call the
        // global listener.
        if (remainingResults.isNotEmpty()) {
            notifyGlobalListener(storeCode, remainingResults)
        }
    }

    /**
     * Returns the first failure's index or -1; any failure in a batch is treated as the pending
     * order's result, whatever its product.
     */
    private fun findFailedResultIndex(purchaseResults: List<ReceiptResult>): Int {
        for ((index, result) in purchaseResults.withIndex()) {
            if (result.isFailure) {
                return index
            }
        }
        return -1
    }

    /**
     * Skips failures and results without a receipt; ids compare ignoring case, so "gem_100"
     * matches "GEM_100".
     */
    private fun findProductResultIndex(purchaseResults: List<ReceiptResult>, productId: String): Int {
        for ((index, result) in purchaseResults.withIndex()) {
            if (result.isSuccess) {
                result.receipt?.let {
                    if (it.marketItemId.equals(productId, ignoreCase = true)) {
                        return index
                    }
                }
            }
        }
        return -1
    }

}
