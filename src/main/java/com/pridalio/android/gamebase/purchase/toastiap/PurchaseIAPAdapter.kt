/*
 * Wraps an in-app purchase delegate, IapDelegate, behind the GamebasePurchasable interface. init()
 * validates the store setup and then starts the delegate on the UI thread. The outcome is kept in
 * initializeResult, and every request and purchase method consults it through getInitializeResult
 * before calling IapDelegate. Replies from the delegate are turned into GamebaseException values
 * through IapConverter and handed to caller callbacks, and invalid receipts are reported on the
 * side. Store-pushed purchases arrive through a global listener, and promotion broadcasts arrive
 * through promotionListener; both forward receipts to the user listener that init() stores. A
 * processingPurchase flag allows one purchase at a time, and itemSeqMap caches the marketItemId
 * for each itemSeq between product-detail fetches.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cynovio.android.iap.IapStoreCode
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.findInternalReport
import com.pridalio.android.gamebase.getInternalReport
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.reportErrorMessage
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.base.purchase.Purchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import com.pridalio.android.gamebase.util2.StringUtils
import com.pridalio.android.gamebase.util2.Utility
import com.pridalio.android.gamebase.purchase.GamebasePurchase
import com.pridalio.android.gamebase.purchase.toastiap.common.ReceiptValidator
import com.pridalio.android.gamebase.purchase.toastiap.delegate.IapDelegate
import com.pridalio.android.gamebase.purchase.toastiap.module.IapConverter
import com.pridalio.android.gamebase.purchase.toastiap.module.PurchaseUpdateListener
import com.pridalio.android.gamebase.purchase.toastiap.receipt.PurchaseParams
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.errorcheck.isFailure
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the init state written by init() and its UI-thread runnable, and the purchase flag and
 * product cache shared by both purchase overloads; each request and purchase method first returns
 * any init error through its callback instead of calling IapDelegate.
 */
class PurchaseIAPAdapter : GamebasePurchasable {
    /**
     * Null after a successful init runnable; set by handleInitError or by the runnable's catch
     * block. getInitializeResult returns it ahead of the IapDelegate readiness check whenever
     * isFailure reports it, so one failed init blocks every later request until an init succeeds.
     */
    private var initializeResult: GamebaseException? = null
    /**
     * Assigned only after IapDelegate.initialize returns normally, so a promotion broadcast that
     * arrives before then is reported as an error and ignored.
     */
    private var initStoreCode: String? = null

    // setProcessingPurchase(boolean) 를 통해서 변경되는데 Modifier 는 private 이다.
    private val processingPurchase = AtomicBoolean(false)

    /**
     * Replaced on every init() call, even one that then fails its checks; the global listener
     * drops receipts silently when it is null, while the promotion path logs a warning.
     */
    private var userPurchaseUpdatedListener: ((PurchasableReceipt?) -> Unit)? = null

    /**
     * Maps itemSeq to marketItemId for requestProductId; a successful requestProductDetails clears
     * and refills it, so it holds whatever the last successful fetch returned.
     */
    private val itemSeqMap = ConcurrentHashMap<Long, String>()

    /**
     * Holds the application context once the delegate has started; it starts empty, so until then
     * invalid-receipt reports fall back to findInternalReport().
     */
    private var cachedContext: WeakReference<Context?> = WeakReference(null)

    /**
     * Registered through IapDelegate.setGlobalListener for purchases the store pushes; failed
     * results are dropped, and each successful receipt is forwarded to the user listener even when
     * it fails validation, after that failure has been reported.
     */
    private val iapPurchasesUpdatedListener = PurchaseUpdateListener { _, purchaseResultList ->
        val validResultList = purchaseResultList.filter { it.isSuccess }

        for (result in validResultList) {
            val receipt = result.receipt

            if (!ReceiptValidator.isValidReceipt(receipt)) {
                // The report goes through the cached context first; if the context is gone or
                // getInternalReport returns null, findInternalReport() is tried instead, so each
                // invalid receipt is reported at most once.
                var reported = false

                cachedContext.get()?.let {
                    getInternalReport(it)?.apply {
                        reportInvalidReceipt(receipt)
                        reported = true
                    }
                }

                if (!reported) {
                    findInternalReport()?.reportInvalidReceipt(receipt)
                }
            }

            userPurchaseUpdatedListener?.invoke(receipt)
        }
    }

    /**
     * Installed as the GamebasePurchaseBroadcastReceiver listener; on each broadcast it queries
     * consumable purchases and forwards only the newest receipt whose purchaseType is "Promo".
     */
    private val promotionListener: () -> Unit = listener@{
        // A store in this list whose adapter class is in the build may continue with a null
        // activity; any other store needs GamebaseCore's current activity, or the broadcast is
        // reported and dropped.
        val validStoreCodes = listOf(
            "GG"
        ).filter { isPurchaseAdapterIncludedInBuild(it) }

        val storeCode = initStoreCode
        if (storeCode.isNullOrEmpty()) {
            reportError("PurchaseIAPAdapter.promotionListener.invoke", "initStoreCode is null when promotionListener.invoke called.")
            return@listener
        }

        val activity = GamebaseCore.getInstance2().getActivity()
        if (validStoreCodes.contains(storeCode).not() && activity == null) {
            reportError("PurchaseIAPAdapter.promotionListener.invoke", "'lastCachedActivity' is null in NonNull store('$storeCode') when promotionListener.invoke called.")
            return@listener
        }

        val configuration = PurchasableConfiguration.newBuilder().build()
        // activity may still be null here for listed stores, which is why
        // requestConsumablePurchases accepts Activity?.
        requestConsumablePurchases(activity, storeCode, configuration) { requestReceiptList, e ->
            if (isFailure(e)) {
                Logger.w(TAG, "promotionListener.invoke()" + " failed by requestConsumablePurchases failed: $e")
                return@requestConsumablePurchases
            }

            var result = false

            // Example: Promo receipts with purchaseTime 100 and 250, plus a receipt of another
            // type at 300, leave the receipt at 250; a null or empty list, or one with no Promo
            // receipt, leaves result false and logs the warning below.
            requestReceiptList
                ?.filter { it.purchaseType == "Promo" }
                ?.maxByOrNull { it.purchaseTime }?.let { lastReceipt ->
                    if (ReceiptValidator.isValidReceipt(lastReceipt).not()) {
                        var reported = false

                        cachedContext.get()?.let {
                            getInternalReport(it)?.apply {
                                reportInvalidReceipt(lastReceipt)
                                reported = true
                            }
                        }

                        if (!reported) {
                            findInternalReport()?.reportInvalidReceipt(lastReceipt)
                        }
                    }

                    Logger.d(TAG, "promotionListener.invoke()" + " succeeded: $lastReceipt")

                    // result turns true only when a user listener exists, so a promotion receipt
                    // with no listener also ends in the warning.
                    userPurchaseUpdatedListener?.let {
                        it.invoke(lastReceipt)
                        result = true
                    }
                }

            if (result.not()) {
                Logger.w(TAG, "promotionListener.invoke" + "() failed: there is no valid promotion receipt")
            }

        }
    }

    /**
     * Both purchase overloads set this flag before their asynchronous chain starts and clear it on
     * each completion or exception path they handle.
     */
    internal fun setProcessingPurchase(value: Boolean) {
        processingPurchase.set(value)
    }

    /**
     * Uses code 4001, the same code init failures use, so callers see one error code whether init
     * failed or the delegate service is not running.
     */
    internal fun createGbIapServiceNotInitGamebaseError(e: GbIapServiceNotInitException): GamebaseException {
        return GamebaseError.newError(DOMAIN, 4001, e)
    }

    override fun setDebugMode(debugMode: Boolean) {
    }

    override fun setUserId(userId: String?) {
    }

    /**
     * Runs its checks in order: the adapter class is in the build, the adapter versions match,
     * IapStoreCode knows the store code, and storeIdMap contains it. A failing class, store or
     * storeIdMap check stores its error in initializeResult and returns null, so the failure only
     * shows on later calls. A version mismatch is returned directly and does not change
     * initializeResult.
     */
    override fun init(gbIapConfiguration: GamebaseInternalPurchasableInitConfiguration): GamebaseException? {
        Logger.d(TAG, "init($gbIapConfiguration)")

        val storeCode = gbIapConfiguration.storeCode
        userPurchaseUpdatedListener = gbIapConfiguration.userPurchaseUpdatedListener

        // 1-1, 에러 처리 : Adapter 가 빌드되 있는지 유무 체크
        if (isPurchaseAdapterIncludedInBuild(storeCode).not()) {
            val errorMsg =
                "Please check correct Gamebase IAP adapter (gamebase-adapter-purchase-) for $storeCode is included in the build.gradle."
            handleInitError(errorMsg, gbIapConfiguration)
            return null
        }

        // 1-2, 에러 처리 : Adapter 의 버전이 Gamebase 의 버전과 일치하는지 유무 체크
        getAdapterVersionError()?.let {
            return it
        }

        // 1-3, 에러 처리 : IapStoreCode 에 지원하는 Store 인지 유무 체크
        if (isAvailableStore(storeCode).not()) {
            val errorMsg =
                "The storeCode($storeCode) module is not supported by nhn cloud." + "Available Store codes are ${
                    Utility.getStringFields(
                        IapStoreCode::class.java.name,
                        true
                    )
                }"
            handleInitError(errorMsg, gbIapConfiguration)
            return null
        }

        if (gbIapConfiguration.storeIdMap.containsKey(storeCode).not()) {
            val errorMsg =
                "The storeCode($storeCode) is not defined in Gamebase IAP Console. Please refer to console guide. https://console-guide.example/oper-purchase/"
            handleInitError(errorMsg, gbIapConfiguration)
            return null
        }

        val validActivityContext = gbIapConfiguration.activity.applicationContext

        // Clears earlier init-failure history only after every check has passed; the
        // handleInitError paths return before this point, so their reports remain.
        getInternalReport(validActivityContext)?.clearPurchaseInitFailedHistory()

        // runOnUiThread runs this at once when init() is already on the UI thread and otherwise
        // posts it, so init() can return before the delegate starts. The store code, context and
        // listeners are set only after initialize returns, so an exception from initialize leaves
        // them unchanged.
        val initRunnable = Runnable {
            Logger.v(TAG, "GbIapDelegate.initialize()")
            try {
                IapDelegate.initialize(gbIapConfiguration)

                initStoreCode = storeCode
                cachedContext = WeakReference(gbIapConfiguration.activity.applicationContext)

                IapDelegate.setGlobalListener(iapPurchasesUpdatedListener)

                GamebasePurchaseBroadcastReceiver.setListener(promotionListener)

                initializeResult = null
            } catch (e: Exception) {
                e.printStackTrace()

                // An empty app key gets its own message in place of the exception text; otherwise
                // both the message and the stack trace go into the error.
                val errorMsg = if (gbIapConfiguration.appKey.isEmpty()) {
                    "The app key of the IAP is empty.\nThis is not a normal situation."
                } else {
                    "Exception from GbIapDelegate.initialize().\n" +
                            "Error Message : ${e.message}\n" +
                            "Stack Trace : ${StringUtils.stackTraceToString(e)}"
                }

                Logger.e(TAG, errorMsg)

                // Every later request fails with this 4001 error until another init runnable
                // succeeds and resets it to null.
                initializeResult =
                    GamebaseError.newErrorWithAppendMessage(DOMAIN, 4001, errorMsg, e)

                reportError("PurchaseIAPAdapter.init()", errorMsg, initializeResult)
            }
        }

        gbIapConfiguration.activity.runOnUiThread(initRunnable)

        return null
    }

    /**
     * Logs the message, stores a 4001 error in initializeResult and reports the failure with the
     * app key and the init settings; it neither throws nor returns a value, so init() must return
     * right after calling it.
     */
    private fun handleInitError(
        errorMsg: String,
        gbIapConfiguration: GamebaseInternalPurchasableInitConfiguration
    ) {
        Logger.e(TAG, errorMsg)

        initializeResult = GamebaseError.newErrorWithAppendMessage(DOMAIN, 4001, errorMsg)

        getInternalReport(gbIapConfiguration.activity.applicationContext)?.reportPurchaseInitFailed(
            gbIapConfiguration.appKey,
            gbIapConfiguration.toPurchaseInitSettings(),
            errorMsg
        )
    }

    /**
     * Goes through each string constant of IapStoreCode. For each adapter class present in the
     * build, it reads that class's INSTANCE object and compares its adapterVersion with
     * Gamebase.getSDKVersion(), ignoring case. Classes that are not in the build throw
     * ClassNotFoundException and are skipped. The first mismatch returns a code 1 error; if every
     * present adapter matches, this adapter's own version literal is checked the same way.
     */
    private fun getAdapterVersionError(): GamebaseException? {
        val classNameList = Utility.getStringFields(IapStoreCode::class.java.name, true)
        val sdkVersionOfCore = Gamebase.getSDKVersion()

        for (className in classNameList) {
            try {
                // Used only in messages; a constant "GG" yields "PurchaseGg".
                val adapterName = "Purchase${StringUtils.capitalize(className.lowercase(Locale.ROOT))}"

                // 각 Adapter 의 INSTANCE 를 reflection 으로 가져와서 버전을 확인한다.
                val instanceField = Class.forName(getAdapterClassFullName(className)).getDeclaredField("INSTANCE")
                // INSTANCE is a static field, so it is read with a null receiver; only
                // ClassNotFoundException is caught, so any other reflection or cast failure
                // propagates out of init().
                instanceField.isAccessible = true
                val adapterVersion = (instanceField.get(null) as Purchasable).adapterVersion

                if (sdkVersionOfCore.equals(adapterVersion, ignoreCase = true).not()) {
                    val errorMsg =
                        "Gamebase.getSDKVersion($sdkVersionOfCore) != ${adapterName}.getAdapterVersion($adapterVersion)"

                    val exception = GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        1,
                        errorMsg
                    )

                    Logger.w(TAG, errorMsg)
                    reportErrorMessage("Check Purchase Adapter Version($adapterName)", errorMsg)

                    return exception
                }

            } catch (e: ClassNotFoundException) {
            }
        }

        // Compares the core SDK version against this adapter's own version literal, ignoring case,
        // in the same way as the per-store loop above.
        if (sdkVersionOfCore.equals("2.81.0", ignoreCase = true).not()) {
            val errorMsg =
                "Gamebase.getSDKVersion($sdkVersionOfCore) != PurchaseIAPAdapter(2.81.0)"

            val exception = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                1,
                errorMsg
            )

            Logger.w(TAG, errorMsg)
            reportErrorMessage("Check Purchase Adapter Version(PurchaseIAPAdapter)", errorMsg)

            return exception
        }

        return null
    }

    /**
     * The class name is built from the store code. For example, "GG" becomes
     * com.pridalio.android.gamebase.purchase.gg.PurchaseGg: the package segment is lowercased, and
     * the class suffix is capitalized after lowercasing.
     */
    private fun getAdapterClassFullName(className: String): String {
        return "com.pridalio.android.gamebase.purchase.${className.lowercase(Locale.ROOT)}.Purchase${StringUtils.capitalize(className.lowercase(Locale.ROOT))}"
    }

    private fun isProcessingPurchase(): Boolean {
        return processingPurchase.get()
    }

    /**
     * Checks against the same reflected IapStoreCode list as the version check, with an exact,
     * case-sensitive match.
     */
    private fun isAvailableStore(storeCode: String): Boolean {
        return Utility.getStringFields(IapStoreCode::class.java.name, true).contains(storeCode)
    }

    /**
     * The store counts as built in when its adapter class, named by getAdapterClassFullName, can
     * be loaded.
     */
    private fun isPurchaseAdapterIncludedInBuild(storeCode: String): Boolean {
        try {
            Class.forName(getAdapterClassFullName(storeCode))
            return true
        } catch (e: ClassNotFoundException) {
            return false
        }
    }

    /**
     * A stored init failure takes precedence; otherwise a 4001 error is returned while IapDelegate
     * reports that it is not initialized. Null means requests may proceed.
     */
    internal fun getInitializeResult(): GamebaseException? {
        if (isFailure(initializeResult)) {
            return initializeResult
        }

        if (!IapDelegate.isInitialized()) {
            return GamebaseError.newErrorWithAppendMessage(TAG, 4001, "IapDelegate.isInitialized() is false.")
        }
        return null
    }

    // itemSeq 에 해당하는 productId(market item id)를 비동기적으로 알아온다.
    private fun requestProductId(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        itemSeqMap: MutableMap<Long, String>,
        callback: (productId: String?, GamebaseException?) -> Unit
    ) {
        // Resolves an itemSeq in this order: an init error, an itemSeq below 1 (code 3), the
        // cached marketItemId in itemSeqMap, then a fresh requestProductDetails. Example: if
        // itemSeq 7 is not cached, the fetch refills the map. If 7 is among the active items with
        // a non-empty marketItemId, that id is returned; if it is found only among the inactive
        // items, or in neither list, the result is a code 3 error.
        Logger.v(TAG, "requestProductId($storeCode, $itemSeq)")

        getInitializeResult()?.let {
            callback.invoke(null, it)
            return
        }

        if (itemSeq < 1) {
            val msg = "productId == isNullOrBlank(), itemSeq < 1"
            callback.invoke(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, msg))
            return
        }

        itemSeqMap[itemSeq]?.let {
            // productId 이미 존재
            callback.invoke(it, null)
            return
        }

        try {
            requestProductDetails(activity, storeCode) { activeProducts, unActiveProducts, e ->
                e?.let {
                    Logger.e(TAG, "$TAG.requestProductId() failed requestProductDetails : $it")

                    // 상품 정보 가저오기 에러 발생
                    callback.invoke(null, it)
                    return@requestProductDetails
                }

                activeProducts?.firstNotNullOfOrNull { if (it.itemSeq == itemSeq) it else null }?.marketItemId?.takeUnless { it.isNullOrEmpty() }?.let {
                    // 상품 정보 가저오기 성공 및 상품 존재
                    callback.invoke(it, null)
                    return@requestProductDetails
                }

                unActiveProducts?.firstNotNullOfOrNull { if (it.itemSeq == itemSeq) it else null }?.marketItemId?.takeUnless { it.isNullOrEmpty() }?.let {
                    // 상품 정보 가저오기 성공 but invalidProduct
                    val msg = "$TAG.requestProductId() failed invalidProduct : $it"
                    Logger.e(TAG, msg)

                    val exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, msg)
                    callback.invoke(null, exception)
                    return@requestProductDetails
                }

                // 상품 정보 가저오기 성공 but 상품이 존재 하지 않음
                val msg = "$TAG.requestProductId() failed productId is not exist : $itemSeq"
                Logger.e(TAG, msg)

                val exception = GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, msg)
                callback.invoke(null, exception)
            }
        } catch (e: GbIapServiceNotInitException) {
            callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
        }
    }

    override fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (receipt: PurchasableReceipt?, e: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "purchase($storeCode, $itemSeq)")

        getInitializeResult()?.let {
            callback.invoke(null, it)
            return
        }

        // A second purchase fails here with 4003 and leaves the flag alone, so the purchase
        // already running keeps it.
        if (isProcessingPurchase()) {
            Logger.w(TAG, "Not finished previous purchasing yet.")
            callback.invoke(null, GamebaseError.newError(DOMAIN, 4003))
            return
        }

        setProcessingPurchase(true)

        try {
            // The flag is cleared on each exit from the chain: a lookup error, the delegate's
            // result, or either exception the delegate throws.
            requestProductId(activity, storeCode, itemSeq, itemSeqMap) { productId, requestProductIdError ->
                requestProductIdError?.let {
                    setProcessingPurchase(false)
                    callback.invoke(null, it)
                    return@requestProductId
                }

                // productId is non-null here, because requestProductId passes a null error only
                // together with a non-null id.
                val purchaseParams = PurchaseParams.Builder()
                    .setProductId(productId!!)
                    .setGamebasePayload(gamebasePayload.toString())
                    .build()

                try {
                    IapDelegate.purchase(activity, storeCode, purchaseParams) { storeType, iapResult, receipt ->
                        setProcessingPurchase(false)

                        if (iapResult.isSuccess) {
                            Logger.d(TAG, "purchase.onPurchaseResponse() is succeeded : $storeType, $receipt")

                            // The caller gets the receipt first; an invalid receipt is reported
                            // afterwards but is still delivered as a success.
                            callback.invoke(receipt, null)

                            if (!ReceiptValidator.isValidReceipt(receipt)) {
                                getInternalReport(activity.applicationContext)?.reportInvalidReceipt(receipt)
                            }
                        } else {
                            val e = IapConverter.toGamebaseException(iapResult, DOMAIN)
                            Logger.w(TAG, "purchase.onPurchaseResponse() is failed : $e")
                            callback.invoke(null, e)
                        }
                    }
                } catch (e: GbIapInProgressException) {
                    // A refusal from the delegate because a purchase is in progress maps to the
                    // same 4003 code as the local guard.
                    setProcessingPurchase(false)
                    callback.invoke(null, GamebaseError.newError(DOMAIN, 4003, e))
                } catch (e: GbIapServiceNotInitException) {
                    setProcessingPurchase(false)
                    callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
                }
            }
        } catch (e: GbIapServiceNotInitException) {
            setProcessingPurchase(false)
            callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
        }


    }

    override fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: ((receiptList: List<PurchasableReceipt>?, e: GamebaseException?) -> Unit)
    ) {
        // Lists purchases through IapDelegate.requestProducts with the caller's configuration and
        // passes the receipts through unchanged; unlike the consumable query, this path does not
        // validate receipts.
        Logger.d(TAG, "requestActivatedPurchases($storeCode)")

        getInitializeResult()?.let {
            callback.invoke(null, it)
            return
        }

        try {
            IapDelegate.requestProducts(activity, storeCode, purchasableConfiguration) { storeType, iapResult, receipts ->

                if (iapResult.isSuccess) {
                    Logger.d(TAG, "requestActivatedPurchases.onPurchasesResponse() is succeeded : $storeType, $receipts")

                    callback.invoke(receipts, null)
                } else {
                    val e = IapConverter.toGamebaseException(iapResult, DOMAIN)
                    Logger.w(TAG, "requestActivatedPurchases.onPurchasesResponse() is failed : $e")

                    callback.invoke(null, e)
                }

            }
        } catch (e: GbIapServiceNotInitException) {
            callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
        }
    }

    override fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: ((receiptList: List<PurchasableReceipt>?, e: GamebaseException?) -> Unit)
    ) {
        // activity may be null, as in the call from promotionListener. Receipts reach the caller
        // first, and then each invalid receipt is reported; with a null activity,
        // getInternalReport receives a null context.
        Logger.d(TAG, "requestConsumablePurchases($storeCode)")

        getInitializeResult()?.let {
            callback.invoke(null, it)
            return
        }

        try {
            IapDelegate.requestProductDetails(activity, storeCode, purchasableConfiguration) { storeType, iapResult, receipts ->

                if (iapResult.isSuccess) {
                    Logger.d(TAG, "requestConsumablePurchases.onPurchasesResponse() is succeeded : $storeType, $receipts")

                    callback.invoke(receipts, null)

                    receipts?.forEach { receipt ->
                        if (!ReceiptValidator.isValidReceipt(receipt)) {
                            getInternalReport(activity?.applicationContext)?.reportInvalidReceipt(receipt)
                        }
                    }
                } else {
                    val e = IapConverter.toGamebaseException(iapResult, DOMAIN)
                    Logger.w(TAG, "requestConsumablePurchases.onPurchasesResponse() is failed : $e")

                    callback.invoke(null, e)
                }

            }
        } catch (e: GbIapServiceNotInitException) {
            callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
        }
    }

    override fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: ((activeProductDetails: List<PurchasableItem>?, unActiveProductDetails: List<PurchasableItem>?, e: GamebaseException?) -> Unit)
    ) {
        // A successful response also replaces itemSeqMap. Inactive items are written after active
        // ones, so an itemSeq in both lists keeps the inactive marketItemId. A failure leaves the
        // map unchanged.
        Logger.d(TAG, "requestProductDetails($storeCode)")

        getInitializeResult()?.let {
            callback.invoke(null, null, it)
            return
        }

        try {
            IapDelegate.requestPurchaseInfo(activity, storeCode) { storeType, iapResult, activeProductDetails, unActiveProductDetails ->
                if (iapResult.isSuccess) {
                    Logger.d(TAG, "requestProductDetails.onProductDetailsResponse() is succeeded : $storeType, $activeProductDetails, $unActiveProductDetails")

                    itemSeqMap.clear()
                    activeProductDetails?.forEach { itemSeqMap[it.itemSeq] = it.marketItemId.toString() }
                    unActiveProductDetails?.forEach { itemSeqMap[it.itemSeq] = it.marketItemId.toString() }

                    callback.invoke(activeProductDetails, unActiveProductDetails, null)
                } else {
                    val e = IapConverter.toGamebaseException(iapResult, DOMAIN)
                    Logger.w(TAG, "requestProductDetails.onProductDetailsResponse() is failed : $e")

                    callback.invoke(null, null, e)
                }
            }
        } catch (e: GbIapServiceNotInitException) {
            callback.invoke(null, null, createGbIapServiceNotInitGamebaseError(e))
        }
    }

    override fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: ((statusList: List<PurchasableSubscriptionStatus>?, exception: GamebaseException?) -> Unit)
    ) {
        // includeExpiredSubscriptions is the only configuration value forwarded to
        // IapDelegate.requestSubscriptionList.
        val includeExpiredSubscriptions = purchasableConfiguration.isIncludeExpiredSubscriptions
        Logger.d(TAG, "requestSubscriptionsStatus($storeCode, $includeExpiredSubscriptions)")

        getInitializeResult()?.let {
            callback.invoke(null, it)
            return
        }

        try {
            IapDelegate.requestSubscriptionList(activity, storeCode, includeExpiredSubscriptions) { storeType, iapResult, subscriptionStatusList ->
                if (iapResult.isSuccess) {
                    Logger.d(TAG, "requestSubscriptionsStatus.onSubscriptionsStatusResponse() is succeeded : $storeType, $subscriptionStatusList")
                    callback.invoke(subscriptionStatusList, null)
                } else {
                    val e = IapConverter.toGamebaseException(iapResult, DOMAIN)
                    Logger.w(TAG, "requestSubscriptionsStatus.onSubscriptionsStatusResponse() is failed : $e")

                    callback.invoke(null, e)
                }
            }
        } catch (e: GbIapServiceNotInitException) {
            callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun purchase(
        activity: Activity,
        storeCode: String,
        gamebaseProduct: GamebasePurchase.GamebaseProduct,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (receipt: PurchasableReceipt?, e: GamebaseException?) -> Unit
    ) {
        // Buys a product whose marketItemId is already known, so it skips the itemSeq lookup and
        // its cache; the developer payload goes into the params alongside the Gamebase payload.
        val marketItemId = gamebaseProduct.marketItemId
        val gamebaseProductId = gamebaseProduct.gamebaseProductId
        Logger.d(TAG, "purchase($storeCode, $gamebaseProductId, $developerPayload)")

        getInitializeResult()?.let {
            callback.invoke(null, it)
            return
        }

        if (isProcessingPurchase()) {
            Logger.w(TAG, "Not finished previous purchasing yet.")
            callback.invoke(null, GamebaseError.newError(DOMAIN, 4003))
            return
        }

        // This check runs after the processing guard but before the flag is set, so an empty
        // marketItemId fails with code 3 without blocking the next purchase.
        if (marketItemId.isNullOrEmpty()) {
            val msg = "marketItemId is null or empty in GamebaseProduct : $gamebaseProduct"
            Logger.w(TAG, msg)

            callback.invoke(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, msg))
            return
        }

        setProcessingPurchase(true)
        // Adds gamebaseProductId to the caller's JSONObject, which is modified in place before it
        // is serialized into the purchase params.
        gamebasePayload.put("gamebaseProductId", gamebaseProductId)

        val purchaseParams = PurchaseParams.Builder()
            .setProductId(marketItemId!!)
            .setGamebasePayload(gamebasePayload.toString())
            .setDeveloperPayload(developerPayload)
            .build()

        try {
            IapDelegate.purchase(activity, storeCode, purchaseParams) { storeType, iapResult, receipt ->
                setProcessingPurchase(false)

                if (iapResult.isSuccess) {
                    Logger.d(TAG, "purchase.onPurchaseResponse() is succeeded : $storeType, $receipt")

                    callback.invoke(receipt, null)

                    if (!ReceiptValidator.isValidReceipt(receipt)) {
                        getInternalReport(activity.applicationContext)?.reportInvalidReceipt(receipt)
                    }
                } else {
                    val e = IapConverter.toGamebaseException(iapResult, DOMAIN)
                    Logger.w(TAG, "purchase.onPurchaseResponse() is failed : $e");

                    callback.invoke(null, e)
                }
            }
        } catch (e: GbIapInProgressException) {
            setProcessingPurchase(false)
            callback.invoke(null, GamebaseError.newError(DOMAIN, 4003, e))
        } catch (e: GbIapServiceNotInitException) {
            setProcessingPurchase(false)
            callback.invoke(null, createGbIapServiceNotInitGamebaseError(e))
        }
    }

    /**
     * DOMAIN is the error domain for the GamebaseError values this adapter builds, and TAG labels
     * its log lines.
     */
    companion object {
        private const val TAG = "PurchaseIAPAdapter"
        private const val DOMAIN = "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
    }
}
