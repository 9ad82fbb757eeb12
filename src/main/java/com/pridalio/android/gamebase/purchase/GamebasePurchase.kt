/*
 * Wraps a store-specific GamebasePurchasable with Gamebase server lookups, so that purchases, item
 * lists, unconsumed and activated receipts and subscription status come back carrying a
 * gamebaseProductId. Each public request first checks the init state, the web socket and the
 * adapter, and for most requests also a logged-in user. It then runs in a BackgroundJobs coroutine
 * that turns the adapter's and the web socket's callbacks into suspend calls through
 * suspendCoroutine. Results go to the caller's callback, usually on the UI thread, and to the
 * registered PurchaseCallback listeners, each chosen by the callback subinterface it implements.
 * initialize must run before any request, because purchasable stays null until then and every
 * request fails validation.
 */
package com.pridalio.android.gamebase.purchase

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.sendInternalReport
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebasePurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.base.purchase.PurchaseProvider
import com.pridalio.android.gamebase.base.purchase.internal.GamebaseInternalPurchasableInitConfiguration
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.errorcheck.isSuccess
import com.pridalio.android.gamebase.productinfo.ProductInfo
import com.pridalio.android.gamebase.productinfo.PurchasePlatformTypePayChorus
import com.pridalio.android.gamebase.purchasecallback.InitSettingsCallback
import com.pridalio.android.gamebase.purchasecallback.ItemPurchaseCallback
import com.pridalio.android.gamebase.purchasecallback.PurchasableReceiptsCallback
import com.pridalio.android.gamebase.purchasecallback.PurchaseCallback
import com.pridalio.android.gamebase.purchasecallback.ReceiptConsumeCallback
import com.pridalio.android.gamebase.iaprequest.GetGamebaseProductsRequest
import com.pridalio.android.gamebase.iaprequest.GetProductWithGamebaseProductIdRequest
import com.pridalio.android.gamebase.iaprequest.GetProductsWithMarketItemIdRequest
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.listener.AuthListener
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.Either2
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Acts as an AuthListener so the adapter learns the user id from each token, and takes store code
 * changes through onResult. webSocket may be null, and then every request fails validation with
 * code 4001.
 */
class GamebasePurchase(
    activity: Activity,
    private val webSocket: GamebaseWebSocket?,
    private val purchaseInitConfiguration: GamebaseInternalPurchasableInitConfiguration
) : BaseService(), AuthListener, IdPAuthCallback {

    /**
     * Null until initialize creates the adapter. Every request path reads it and fails validation
     * while it is null.
     */
    private var purchasable: GamebasePurchasable? = null
    /**
     * Set by initialize when the adapter class cannot be loaded. validateRequest returns it before
     * any other check, so every request fails with it until initialize runs again and clears it.
     */
    private var initError: GamebaseException? = null
    /**
     * Passed to the adapter and used when filling in product ids. onResult may replace it at any
     * time, so each request uses the value that was current when it read the field.
     */
    var storeCode: String = purchaseInitConfiguration.storeCode
    /**
     * Copy-on-write set, so listeners may be added or removed while a notify loop runs, and the
     * loop sees a snapshot. Adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<PurchaseCallback>()
    /**
     * Cache of the last merged item list from requestItemListPurchasableInternal. It is replaced
     * whole under lock, and requestCachedItemList reads it as a copy.
     */
    private val purchasableItems: MutableList<PurchasableItem> = CopyOnWriteArrayList()
    /**
     * Guards the clear-then-addAll replacement of purchasableItems and the snapshot copy, so a
     * reader never sees the list half rebuilt.
     */
    private val lock = Any()

    /**
     * Removing a listener that is not registered does nothing.
     */
    fun removeListener(listener: PurchaseCallback) {
        listeners.remove(listener)
    }

    /**
     * Handed to the adapter in initialize as its purchase-updated listener. It turns each updated
     * receipt into a purchaseUpdated event for all event handlers. A null receipt is only logged
     * and dropped.
     */
    private val purchaseUpdatedListener: (PurchasableReceipt?) -> Unit = listener@{ receipt ->
        if (receipt == null) {
            Logger.w(TAG, "receipt is null!")
            return@listener
        }

        // When the receipt lacks a gamebaseProductId, the event waits for the cached item list,
        // which may need a network fetch, and is sent from that callback. If no cached item has
        // the same marketItemId, the event still goes out, without the id.
        if (receipt.gamebaseProductId.isNullOrEmpty()) {
            // The store did not report a gamebaseProductId; take it from the cached item list.
            requestCachedItemList { items ->
                val matchedItem = items.firstOrNull { item -> item.marketItemId == receipt.marketItemId }
                if (matchedItem != null) {
                    receipt.gamebaseProductId = matchedItem.gamebaseProductId
                }
                // A null toJsonString result is sent as an empty JSON object.
                val eventMessage = GamebaseEventMessage(
                    "purchaseUpdated",
                    receipt.toJsonString() ?: "{}"
                )
                GamebaseEventHandlerManager.notifyAllHandlers(eventMessage)
            }
        } else {
            // A receipt that already carries a gamebaseProductId is sent at once, with no lookup.
            val eventMessage = GamebaseEventMessage(
                "purchaseUpdated",
                receipt.toJsonString() ?: "{}"
            )
            GamebaseEventHandlerManager.notifyAllHandlers(eventMessage)
        }
    }

    /**
     * Creates the adapter for the configured platform type and initializes it with a configuration
     * whose purchase-updated listener is purchaseUpdatedListener. It returns whatever the
     * adapter's init returns. When the adapter class cannot be loaded, the error goes into
     * initError and null is returned, so callers see that failure only on later requests.
     */
    fun initialize(): GamebaseException? {
        Logger.d(TAG, "GamebasePurchase.initialize($purchaseInitConfiguration)")

        // Clears any earlier failure, so a repeated initialize starts clean.
        initError = null

        return try {
            purchasable = PurchaseProvider.newPurchasable(purchaseInitConfiguration.purchasePlatformType)
            // The listener is set through copy, so the adapter receives purchaseUpdatedListener
            // together with the other configured values.
            val initConfig = purchaseInitConfiguration.copy(userPurchaseUpdatedListener = purchaseUpdatedListener)
            purchasable?.init(initConfig)
        } catch (e: ReflectionException) {
            // Error code 10, with the ReflectionException appended. Any other exception thrown by
            // the adapter propagates to the caller of initialize.
            initError = GamebaseError.newErrorWithAppendMessage(
                GAMEBASE_COMPONENT_PURCHASE,
                10,
                "Purchasable adapter is not included in the build.",
                e
            )
            null
        }
    }

    /**
     * Runs the unconsumed-purchase flow with a default configuration, so listeners get the same
     * consume and receipt notifications as in requestItemListOfNotConsumed. The caller learns only
     * success or failure, on the UI thread, and both callback arguments are null on success.
     */
    fun requestRetryTransaction(
        activity: Activity,
        callback: GamebaseDataCallback<PurchasableRetryTransactionResult>
    ) {
        // Default-built configuration, so no caller options apply to the retry.
        val purchasableConfiguration = PurchasableConfiguration.newBuilder().build()
        requestItemListOfNotConsumedInternal(
            purchaseInitConfiguration.appKey,
            webSocket,
            purchasable,
            activity,
            purchasableConfiguration,
            storeCode,
            "GamebasePurchase.requestRetryTransaction",
            GamebaseDataCallback { receipts, gbException ->
                notifyRetryTransactionResult(callback, receipts, gbException)
            }
        )
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Listeners are matched later by type. One object may implement several callback interfaces
     * and then receives each matching notification.
     */
    fun addListener(listener: PurchaseCallback) {
        listeners.add(listener)
    }

    /**
     * Public entry for subscription status. notifySubscriptionsStatus posts the result to the UI
     * thread.
     */
    fun requestSubscriptionsStatus(
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>
    ) {
        requestSubscriptionsStatusInternal(
            purchaseInitConfiguration.appKey,
            webSocket,
            purchasable,
            activity,
            purchasableConfiguration,
            storeCode,
            "GamebasePurchase.requestSubscriptionsStatus",
            GamebaseDataCallback { status, gbException ->
                notifySubscriptionsStatus(callback, status, gbException)
            }
        )
    }

    /**
     * Checks preconditions synchronously, so a failure reaches the callback on the calling thread
     * before any coroutine starts. Otherwise the adapter call runs on Dispatchers.Main, and its
     * results pass through toValidReceiptWithException, which may fill in product ids and drop
     * entries whose lookup failed.
     */
    private fun requestSubscriptionsStatusInternal(
        appKey: String,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebasePurchasable?,
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        storeCode: String,
        coroutineBlockMessage: String,
        callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>?
    ) {
        val gbException = checkPreconditions(webSocket, purchasable)
        if (gbException.isFailure) {
            callback?.onCallback(null, gbException)
            return
        }

        BackgroundJobs.launch(coroutineBlockMessage, Dispatchers.Main) {
            // suspendCoroutine bridges the adapter's one-shot callback. The coroutine resumes with
            // the pair of result and error when the adapter calls back.
            val (receipts, purchasableError) =
                suspendCoroutine<Pair<List<PurchasableSubscriptionStatus>?, GamebaseException?>> { continuation ->
                    purchasable!!.requestSubscriptionsStatus(activity, storeCode, purchasableConfiguration) { result, error ->
                        continuation.resume(result to error)
                    }
                }

            // Runs even when the adapter reported an error. A null list just yields null to null
            // here.
            val (items, exception) = toValidReceiptWithException(
                receipts,
                appKey,
                webSocket!!,
                storeCode
            )
            // The adapter's error wins, and the lookup error is used only when the adapter
            // succeeded. Example: adapter error E1 with lookup error E2 gives E1, and null with E2
            // gives E2.
            callback?.onCallback(items, purchasableError ?: exception)
        }
    }

    /**
     * Builds the Gamebase payload sent with each purchase: the current user, the last login
     * provider, app and device data, and both country codes. userMetaData is added only when
     * iapManager holds gameUserData. A null value leaves its key out, because JSONObject.put
     * removes the mapping on null.
     */
    private fun buildUserInfoJson(): JSONObject {
        return JSONObject().apply {
            put("userId", Gamebase.getUserID())
            put("idPCode", Gamebase.getLastLoggedInProvider())
            put("appId", GamebaseSystemInfo.getInstance().getAppId())
            put("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion())
            put("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel())
            put("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer())
            put("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM())
            put("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice())

            GamebaseCore.getInstance2().iapManager?.gameUserData?.let { gameUserData ->
                put("userMetaData", gameUserData.toMap())
            }
        }
    }

    private fun notifyRetryTransactionResult(
        callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
        receipts: List<PurchasableReceipt>?,
        gbException: GamebaseException?
    ) {
        if (gbException.isSuccess) {
            runOnUiThread {
                callback.onCallback(null, null)
            }
        } else {
            runOnUiThread {
                callback.onCallback(null, gbException)
            }
        }
    }

    /**
     * Does nothing until initialize has created the adapter.
     */
    fun setDebugMode(enabled: Boolean) {
        purchasable?.setDebugMode(enabled)
    }

    /**
     * Fetches the item list with RequestItemType.ALL and passes it to the callback as is. Unlike
     * requestItemListPurchasable, it does not notify init listeners. Both methods refresh the
     * purchasableItems cache on success.
     */
    fun requestItemListAtIAPConsole(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job {
        return requestItemListPurchasableInternal(
            activity,
            webSocket,
            purchasable,
            "requestItemListAtIAPConsole",
            RequestItemType.ALL
        ) { items, gbException ->
            notifyItemListPurchasable(callback, items, gbException)
        }
    }

    /**
     * Fetches only valid items, tells each InitSettingsCallback listener the app key, the init
     * settings and any error, and then calls the callback from the same UI-thread block.
     * requestCachedItemList also calls it to refill an empty cache.
     */
    fun requestItemListPurchasable(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job {
        return requestItemListPurchasableInternal(
            activity,
            webSocket,
            purchasable,
            "requestItemListPurchasable",
            RequestItemType.ONLY_VALID
        ) { items, gbException ->
            notifyPurchaseInitListeners(
                purchaseInitConfiguration.appKey,
                purchaseInitConfiguration.toPurchaseInitSettings(),
                gbException
            )
            callback.onCallback(items, gbException)
        }
    }

    /**
     * Public entry for unconsumed purchases. The result reaches the callback on the UI thread.
     */
    fun requestItemListOfNotConsumed(
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>
    ) {
        requestItemListOfNotConsumedInternal(
            purchaseInitConfiguration.appKey,
            webSocket,
            purchasable,
            activity,
            purchasableConfiguration,
            storeCode,
            "GamebasePurchase.requestItemListOfNotConsumed",
            GamebaseDataCallback { items, gbException ->
                notifyItemListOfNotConsumed(callback, items, gbException)
            }
        )
    }

    /**
     * Only store code change results are handled. A null new store code keeps the current one, and
     * any other data type is ignored.
     */
    override fun <T> onResult(data: T) {
        if (data is GamebaseSystemInfoStoreCodeChangedResult) {
            data.newStoreCode?.let { storeCode = it }
        }
    }

    /**
     * Checks, in this order, a stored init failure, a null web socket and a null adapter. It
     * returns the first problem that applies, or null when the request may proceed. Both null
     * cases share error code 4001 and differ only in the appended message. Login is not checked
     * here; checkPreconditions adds that check.
     */
    private fun validateRequest(
        webSocket: GamebaseWebSocket?,
        purchasable: GamebasePurchasable?
    ): GamebaseException? {
        val error = initError
        if (error != null) {
            Logger.w(TAG, error.message)
            return error
        }
        if (webSocket == null) {
            val errorMessage = "'webSocket' is null."
            Logger.w(TAG, errorMessage)
            return GamebaseError.newErrorWithAppendMessage(
                GAMEBASE_COMPONENT_PURCHASE,
                4001,
                errorMessage
            )
        }
        if (purchasable == null) {
            val errorMessage = "'purchasable' is null."
            Logger.w(TAG, errorMessage)
            return GamebaseError.newErrorWithAppendMessage(
                GAMEBASE_COMPONENT_PURCHASE,
                4001,
                errorMessage
            )
        }
        return null
    }

    /**
     * Fetches unconsumed purchases from the adapter on Dispatchers.Main. If the adapter fails,
     * receipt listeners and the callback get the raw adapter result, and no ids are filled in.
     * Otherwise ids are filled, each valid receipt goes to ReceiptConsumeCallback listeners, the
     * whole list goes to PurchasableReceiptsCallback listeners, and then the callback gets the
     * list with any lookup error.
     */
    private fun requestItemListOfNotConsumedInternal(
        appKey: String,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebasePurchasable?,
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        storeCode: String,
        coroutineBlockMessage: String,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?
    ) {
        // A precondition failure is delivered synchronously, and no listener is told.
        val gbException = checkPreconditions(webSocket, purchasable)

        if (gbException.isFailure) {
            callback?.onCallback(null, gbException)
            return
        }

        BackgroundJobs.launch(coroutineBlockMessage, Dispatchers.Main) {
            val (purchasableReceipts, purchasableError) =
                suspendCoroutine<Pair<List<PurchasableReceipt>?, GamebaseException?>> { continuation ->
                    purchasable!!.requestConsumablePurchases(
                        activity,
                        storeCode,
                        purchasableConfiguration
                    ) { result, error ->
                        continuation.resume(result to error)
                    }
                }

            // Stops here, so no ids are looked up for a failed fetch.
            if (purchasableError.isFailure) {
                notifyReceiptListeners(appKey, null, purchasableReceipts, purchasableError)
                callback?.onCallback(purchasableReceipts, purchasableError)
                return@launch
            }

            val (receipts, exception) = toValidReceiptWithException(
                purchasableReceipts,
                appKey,
                webSocket!!,
                storeCode
            )

            // A null list means the adapter returned nothing or every lookup failed. Then no list
            // notification is sent, although each failed lookup was already reported on its own
            // inside toValidReceiptWithException.
            if (receipts != null) {
                // purchasableError is a success at this point, so every receipt in the list
                // reaches the consume listeners.
                receipts.forEach { purchasableReceipt ->
                    notifyPurchaseReceipt(storeCode, purchasableReceipt, purchasableError)
                }
                notifyReceiptListeners(appKey, null, receipts, exception)
            }
            callback?.onCallback(receipts, exception)
        }
    }

    /**
     * Public entry for activated purchases. The result reaches the callback on the UI thread.
     */
    fun requestActivatedPurchases(
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>
    ) {
        requestActivatedPurchasesInternal(
            purchaseInitConfiguration.appKey,
            webSocket,
            purchasable,
            activity,
            purchasableConfiguration,
            storeCode,
            "GamebasePurchase.requestActivatedPurchases",
            GamebaseDataCallback { items, gbException ->
                notifyActivatedPurchases(callback, items, gbException)
            }
        )
    }

    /**
     * Has the same shape as the unconsumed flow, but without the early return on adapter failure
     * and without notifying PurchasableReceiptsCallback listeners. Consume listeners hear about
     * each receipt only when the adapter reported no error, which notifyPurchaseReceipt checks.
     */
    private fun requestActivatedPurchasesInternal(
        appKey: String,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebasePurchasable?,
        activity: Activity,
        purchasableConfiguration: PurchasableConfiguration,
        storeCode: String,
        coroutineBlockMessage: String,
        callback: GamebaseDataCallback<List<PurchasableReceipt>>?
    ) {
        val gbException = checkPreconditions(webSocket, purchasable)

        if (gbException.isFailure) {
            callback?.onCallback(null, gbException)
            return
        }

        BackgroundJobs.launch(coroutineBlockMessage, Dispatchers.Main) {
            val (purchasableReceipts, purchasableError) =
                suspendCoroutine<Pair<List<PurchasableReceipt>?, GamebaseException?>> { continuation ->
                    purchasable!!.requestActivatedPurchases(
                        activity,
                        storeCode,
                        purchasableConfiguration
                    ) { result, error ->
                        continuation.resume(result to error)
                    }
                }

            val (receipts, exception) = toValidReceiptWithException(
                purchasableReceipts,
                appKey,
                webSocket!!,
                storeCode
            )

            receipts?.forEach { purchasableReceipt ->
                notifyPurchaseReceipt(storeCode, purchasableReceipt, purchasableError)
            }

            // The adapter error comes first and the lookup error second, as in the subscription
            // flow.
            callback?.onCallback(receipts, purchasableError ?: exception)
        }
    }

    /**
     * Sent only to listeners that implement InitSettingsCallback, in the set's iteration order.
     */
    private fun notifyPurchaseInitListeners(
        iapAppKey: String,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    ) {
        listeners.forEach { listener ->
            if (listener is InitSettingsCallback) {
                listener.onInitSettings(iapAppKey, purchaseInitSettings, gbException)
            }
        }
    }

    /**
     * Tells ReceiptConsumeCallback listeners about one receipt, only when there is no error and
     * the receipt is non-null. Otherwise nothing is sent.
     */
    private fun notifyPurchaseReceipt(
        storeCode: String,
        purchasableReceipt: PurchasableReceipt?,
        purchasableError: GamebaseException?
    ) {
        if (purchasableError.isSuccess && purchasableReceipt != null) {
            listeners.forEach { listener ->
                if (listener is ReceiptConsumeCallback) {
                    listener.onReceiptConsumed(storeCode, purchasableReceipt)
                }
            }
        }
    }

    /**
     * Sends a purchase outcome to ItemPurchaseCallback listeners. The itemSeq overload passes
     * itemSeq with a null product id and payload. The product-id overload passes a null itemSeq
     * with the id and the payload.
     */
    private fun notifyPurchaseListeners(
        iapAppKey: String,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        receipt: PurchasableReceipt?,
        gbException: GamebaseException?
    ) {
        listeners.forEach { listener ->
            if (listener is ItemPurchaseCallback) {
                listener.onItemPurchase(
                    iapAppKey,
                    storeCode,
                    itemSeq,
                    gamebaseProductId,
                    payload,
                    receipt,
                    gbException
                )
            }
        }
    }

    /**
     * receipt carries one receipt whose id lookup failed, and receipts carries a batch. Callers
     * fill one and pass null for the other.
     */
    private fun notifyReceiptListeners(
        iapAppKey: String,
        receipt: ProductInfo?,
        receipts: List<PurchasableReceipt>?,
        gbException: GamebaseException?
    ) {
        listeners.forEach { listener ->
            if (listener is PurchasableReceiptsCallback) {
                listener.onPurchasableReceipts(iapAppKey, receipt, receipts, gbException)
            }
        }
    }

    /**
     * True only when the store code equals the one fixed code here and the product id is missing,
     * with an empty string counted as missing. Only such receipts get a server lookup in
     * toFilledIdWithException.
     */
    internal fun isAmazonWithoutProductId(
        storeCode: String?,
        gamebaseProductId: String?
    ): Boolean {
        return storeCode == "AMAZON" && gamebaseProductId.isNullOrEmpty()
    }

    /**
     * Hands the fetched list to the cache requester, with null turned into an empty list. The
     * error argument is not used, so a failed fetch reaches the requester as an empty list.
     */
    private fun notifyCachedItemList(
        callback: (List<PurchasableItem>) -> Unit,
        item: List<PurchasableItem>?,
        gbException: GamebaseException?
    ) {
        callback.invoke(item.orEmpty())
    }

    /**
     * Uses the cached list when it has items. Otherwise it fetches a fresh valid-only list, which
     * also refills the cache and notifies init listeners. An empty fetched list leaves the cache
     * empty, so the next call fetches again.
     */
    private fun requestCachedItemList(callback: (List<PurchasableItem>) -> Unit) {
        // Copies under lock, so the emptiness check and the callback work on one stable snapshot.
        val itemList = synchronized(lock) {
            purchasableItems.toList()
        }
        if (itemList.isNotEmpty()) {
            callback.invoke(itemList)
            return
        }

        // Uses the activity from the init configuration, because no caller activity is available
        // here.
        requestItemListPurchasable(purchaseInitConfiguration.activity) { items, gbException ->
            notifyCachedItemList(callback, items, gbException)
        }
    }

    private fun notifyItemListPurchasable(
        callback: GamebaseDataCallback<List<PurchasableItem>>,
        item: List<PurchasableItem>?,
        gbException: GamebaseException?
    ) {
        callback.onCallback(item, gbException)
    }

    /**
     * Posts to the UI thread whichever thread the internal flow finished on: the calling thread
     * for a precondition failure, or the coroutine otherwise.
     */
    private fun notifyItemListOfNotConsumed(
        callback: GamebaseDataCallback<List<PurchasableReceipt>>,
        purchasableReceipt: List<PurchasableReceipt>?,
        gbException: GamebaseException?
    ) {
        runOnUiThread {
            callback.onCallback(purchasableReceipt, gbException)
        }
    }

    /**
     * Posts to the UI thread for the same reason as notifyItemListOfNotConsumed.
     */
    private fun notifySubscriptionsStatus(
        callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>,
        items: List<PurchasableSubscriptionStatus>?,
        gbException: GamebaseException?
    ) {
        runOnUiThread {
            callback.onCallback(items, gbException)
        }
    }

    /**
     * Posts to the UI thread for the same reason as notifyItemListOfNotConsumed.
     */
    private fun notifyActivatedPurchases(
        callback: GamebaseDataCallback<List<PurchasableReceipt>>,
        item: List<PurchasableReceipt>?,
        gbException: GamebaseException?
    ) {
        runOnUiThread {
            callback.onCallback(item, gbException)
        }
    }

    /**
     * Asks the adapter for store product details and suspends until ResumeWithMergedItems resumes
     * the continuation with the list and error. requestItemType is handed over together with the
     * continuation.
     */
    internal suspend fun requestProductDetailsSuspend(
        purchasable: GamebasePurchasable,
        activity: Activity,
        storeCode: String,
        requestItemType: RequestItemType
    ): Pair<List<PurchasableItem>?, GamebaseException?> {
        return suspendCoroutine {
            purchasable.requestProductDetails(activity, storeCode, ResumeWithMergedItems(requestItemType, it))
        }
    }

    /**
     * Server-side product record. It is linked to a store item by paymentProductId under
     * PurchasePlatformTypePayChorus and by marketItemId otherwise. isActive is combined with the
     * store item's flag during the merge.
     */
    data class GamebaseProduct(
        val marketItemId: String?,
        val gamebaseProductId: String?,
        val paymentProductId: String?,
        val gamebaseProductName: String?,
        val isActive: Boolean
    ) : ValueObject() {

        /**
         * toString yields JSON, so toSingleProduct's report lists each product as JSON.
         */
        override fun toString(): String = toJsonString()
    }

    /**
     * Requests the product list from the server. GetProductsCallback receives requestItemType and
     * resumes the continuation with the products and error.
     */
    internal suspend fun requestProductListSuspend(
        webSocket: GamebaseWebSocket,
        requestItemType: RequestItemType
    ): Pair<List<GamebaseProduct>?, GamebaseException?> {
        return suspendCoroutine { continuation ->
            val actualRequest = GetGamebaseProductsRequest()

            webSocket.request2(actualRequest, GetProductsCallback(requestItemType, continuation, actualRequest))
        }
    }

    /**
     * ONLY_VALID backs requestItemListPurchasable and the cache, and ALL backs
     * requestItemListAtIAPConsole. The server request and the store request both receive it.
     */
    enum class RequestItemType {
        ONLY_VALID,
        ALL
    }

    /**
     * Looks up one product by gamebaseProductId. A null success value makes requestPurchase fail
     * with error 4999 through its catch.
     */
    private suspend fun requestProductByIdSuspend(
        webSocket: GamebaseWebSocket,
        gamebaseProductId: String
    ): Either2<GamebaseException, GamebaseProduct?> {
        return suspendCoroutine { continuation ->
            val actualRequest = GetProductWithGamebaseProductIdRequest(gamebaseProductId)
            webSocket.request2(actualRequest, GetProductCallback(gamebaseProductId, continuation, actualRequest))
        }
    }

    /**
     * Looks up every product mapped to one marketItemId. toSingleProduct then reduces the result
     * to a single product.
     */
    internal suspend fun requestProductByMarketItemId(
        webSocket: GamebaseWebSocket,
        marketItemId: String
    ): Either2<GamebaseException, List<GamebaseProduct>?> {
        return suspendCoroutine { continuation ->
            val actualRequest = GetProductsWithMarketItemIdRequest(marketItemId)
            webSocket.request2(actualRequest, GetProductsByMarketItemIdCallback(marketItemId, continuation, actualRequest))
        }
    }

    /**
     * Reduces a product list to one product. A null or empty list becomes error 4006 naming the
     * marketItemId. Two or more products trigger an internal report that lists them all, and the
     * first is still used. Example: products [A, B] for one marketItemId give success A plus one
     * report. A failure passes through unchanged.
     */
    internal fun Either2<out GamebaseException, out List<GamebaseProduct>?>.toSingleProduct(
        storeCode: String?,
        marketItemId: String
    ): Either2<GamebaseException, GamebaseProduct> {
        return when (this) {
            is Either2.Success -> {
                if (value.isNullOrEmpty()) {
                    Either2.wrapFail(
                        GamebaseError.newErrorWithAppendMessage(
                            GAMEBASE_COMPONENT_PURCHASE,
                            4006,
                            "with marketItemId '${marketItemId}'."
                        )
                    )
                } else {
                    if (value.size > 1) {
                        val reportMessage = "The store code '${storeCode}' does not support N:1 items.\n" +
                            "Two or more 'gamebaseProductId's are mapped to one marketItemId '${marketItemId}'.\n" +
                            " : ${value.joinToString()}"

                        sendInternalReport("GamebasePurchase.Either.firstOrFail", reportMessage)
                    }

                    Either2.wrapSuccess(value.first())
                }
            }

            is Either2.Fail -> this
        }
    }

    /**
     * Runs the adapter's itemSeq purchase on the main thread and suspends until the adapter calls
     * back with a receipt and an error.
     */
    private suspend fun purchaseSuspend(
        purchasable: GamebasePurchasable,
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject
    ): Pair<PurchasableReceipt?, GamebaseException?> {
        return withContext(Dispatchers.Main) {
            suspendCoroutine { continuation ->
                purchasable.purchase(activity, storeCode, itemSeq, gamebasePayload) { receipt, gbException ->
                    continuation.resume(receipt to gbException)
                }
            }
        }
    }

    /**
     * Works like purchaseSuspend, but purchases a looked-up GamebaseProduct and forwards the
     * developer payload.
     */
    private suspend fun purchaseProductSuspend(
        purchasable: GamebasePurchasable,
        activity: Activity,
        storeCode: String,
        gamebaseProduct: GamebaseProduct,
        gamebasePayload: JSONObject,
        developerPayload: String?
    ): Pair<PurchasableReceipt?, GamebaseException?> {
        return withContext(Dispatchers.Main) {
            suspendCoroutine { continuation ->
                purchasable.purchase(
                    activity,
                    storeCode,
                    gamebaseProduct,
                    gamebasePayload,
                    developerPayload
                ) { renewal, gbException ->
                    continuation.resume(renewal to gbException)
                }
            }
        }
    }

    /**
     * Purchases by itemSeq. Preconditions are checked inside the job, so even a failure reaches
     * the callback through runOnUiThread. Listeners are told only when a receipt came back, while
     * the callback always gets the receipt and the error.
     */
    fun requestPurchase(
        activity: Activity,
        itemSeq: Long,
        callback: GamebaseDataCallback<PurchasableReceipt>
    ): Job {
        return BackgroundJobs.launch("GamebasePurchase.requestPurchase") {
            // Reads the field once, so the checked value and the value given to the adapter are
            // the same even if initialize runs meanwhile.
            val purchasable = this@GamebasePurchase.purchasable
            val gbException = checkPreconditions(webSocket, purchasable)

            if (gbException.isFailure) {
                runOnUiThread {
                    callback.onCallback(null, gbException)
                }

                return@launch
            }

            val gamebasePayload = buildUserInfoJson()

            val (purchasableReceipt, purchasableError) = purchaseSuspend(
                purchasable!!,
                activity,
                storeCode,
                itemSeq,
                gamebasePayload
            )

            purchasableReceipt?.run {
                notifyPurchaseListeners(
                    purchaseInitConfiguration.appKey,
                    storeCode,
                    itemSeq,
                    null,
                    null,
                    this,
                    purchasableError
                )
            }

            runOnUiThread {
                callback.onCallback(purchasableReceipt, purchasableError)
            }
        }
    }

    /**
     * Purchases by gamebaseProductId. It looks the product up on the server, then hands it to the
     * adapter with the Gamebase payload and the caller's payload. Unlike the itemSeq overload,
     * listeners are told even when no receipt came back. A failed lookup goes only to the
     * callback, not to listeners.
     */
    fun requestPurchase(
        activity: Activity,
        gamebaseProductId: String,
        payload: String?,
        callback: GamebaseDataCallback<PurchasableReceipt>
    ): Job {
        return BackgroundJobs.launch("GamebasePurchase.requestPurchase") {
            val purchasable = this@GamebasePurchase.purchasable
            val gbException = checkPreconditions(webSocket, purchasable)

            if (gbException.isFailure) {
                runOnUiThread {
                    callback.onCallback(null, gbException)
                }

                return@launch
            }

            val receipt = requestProductByIdSuspend(webSocket!!, gamebaseProductId)
            when (receipt) {
                is Either2.Success -> {
                    // Any exception here, including the one a null looked-up product raises at the
                    // non-null assertion, becomes error 4999. Listeners and the callback then get
                    // a null receipt.
                    try {
                        val receiptResult = receipt.value!!
                        val gamebasePayload = buildUserInfoJson()

                        val (purchasableReceipt, purchasableError) = purchaseProductSuspend(
                            purchasable!!,
                            activity,
                            storeCode,
                            receiptResult,
                            gamebasePayload,
                            payload
                        )

                        notifyPurchaseListeners(
                            purchaseInitConfiguration.appKey,
                            storeCode,
                            null,
                            gamebaseProductId,
                            payload,
                            purchasableReceipt,
                            purchasableError
                        )

                        runOnUiThread {
                            callback.onCallback(purchasableReceipt, purchasableError)
                        }
                    } catch (exception: Exception) {
                        val purchasableError = GamebaseError.newError(
                            GAMEBASE_COMPONENT_PURCHASE,
                            4999,
                            exception
                        )

                        notifyPurchaseListeners(
                            purchaseInitConfiguration.appKey,
                            storeCode,
                            null,
                            gamebaseProductId,
                            payload,
                            null,
                            purchasableError
                        )

                        runOnUiThread {
                            callback.onCallback(null, purchasableError)
                        }
                    }
                }

                is Either2.Fail -> {
                    runOnUiThread {
                        callback.onCallback(null, receipt.value)
                    }
                }
            }
        }
    }

    /**
     * Fetches the server product list and the store product details in parallel, awaits the server
     * list first and then the store details, and merges them. A failure on either side goes to the
     * callback and leaves the cache untouched. On success the merged list replaces the cache and
     * goes to the callback on the UI thread. Only validateRequest is applied, so no login is
     * required.
     */
    private fun requestItemListPurchasableInternal(
        activity: Activity,
        webSocket: GamebaseWebSocket?,
        purchasable: GamebasePurchasable?,
        funcName: String,
        requestItemType: RequestItemType,
        callback: GamebaseDataCallback<List<PurchasableItem>>
    ): Job {
        return BackgroundJobs.launch("requestItemListPurchasableInternal.$funcName") {
            val gbException = validateRequest(webSocket, purchasable)
            if (gbException.isFailure) {
                runOnUiThread {
                    callback.onCallback(null, gbException)
                }
                return@launch
            }

            val productListDeferred = async {
                requestProductListSuspend(webSocket!!, requestItemType)
            }

            val productDetailsDeferred = async {
                requestProductDetailsSuspend(
                    purchasable!!,
                    activity,
                    storeCode,
                    requestItemType
                )
            }

            // The server error is checked before the store result is awaited, so when both fail
            // the caller sees the server error.
            val (products, productGbException) = productListDeferred.await()

            if (productGbException.isFailure) {
                runOnUiThread {
                    callback.onCallback(null, productGbException)
                }
                return@launch
            }

            val (productsPurchasable, productDetailsGbException) = productDetailsDeferred.await()
            if (productDetailsGbException.isFailure) {
                runOnUiThread {
                    callback.onCallback(null, productDetailsGbException)
                }
                return@launch
            }

            // Merge the Gamebase product info into the matching store item.
            val purchasableItems = products?.mapNotNull { product ->
                val items = productsPurchasable ?: return@mapNotNull null
                // Each server product is matched to the first store item with the same id:
                // paymentProductId under PurchasePlatformTypePayChorus, marketItemId otherwise.
                // Server products without a matching store item, and all products when the store
                // list is null, are dropped.
                val matchedItem = items.firstOrNull { item ->
                    if (purchaseInitConfiguration.purchasePlatformType == PurchasePlatformTypePayChorus) {
                        item.marketItemId == product.paymentProductId
                    } else {
                        item.marketItemId == product.marketItemId
                    }
                }

                // The store item is copied before it is changed. The server name replaces the
                // store name, and the item is active only when both sides say so: store true with
                // server false gives false.
                matchedItem?.let { item ->
                    item.copyPurchasableItem()?.apply {
                        gamebaseProductId = product.gamebaseProductId
                        isActive = isActive && product.isActive
                        itemName = product.gamebaseProductName
                    }
                }
            } ?: emptyList()

            // Replaced whole under lock, so the copy in requestCachedItemList never sees a
            // half-filled list.
            synchronized(lock) {
                this@GamebasePurchase.purchasableItems.clear()
                this@GamebasePurchase.purchasableItems.addAll(purchasableItems)
            }

            runOnUiThread {
                callback.onCallback(purchasableItems, null)
            }
        }
    }

    /**
     * Copies through a JSON round trip of toString and PurchasableItem.from. A null result drops
     * the item from the merge.
     */
    private fun PurchasableItem.copyPurchasableItem(): PurchasableItem? {
        return PurchasableItem.from(toString())
    }

    /**
     * Keeps the adapter's user id in step with each new token. Before initialize the token is
     * ignored.
     */
    override fun onAuthTokenReceived(
        authToken: AuthToken,
        idPCode: String?,
        thirdIdPCode: String?
    ) {
        purchasable?.setUserId(authToken.userId)
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // no op
    }

    /**
     * A null, empty or whitespace-only user id counts as logged out.
     */
    private fun isLoggedIn(): Boolean {
        val userID = Gamebase.getUserID()
        if (userID.isNullOrBlank()) {
            return false
        }
        return true
    }

    /**
     * Runs validateRequest's checks and then the login check. Not being logged in gives error code
     * 2. Every receipt, subscription and purchase request uses it, but the item list requests do
     * not.
     */
    private fun checkPreconditions(
        webSocket: GamebaseWebSocket?,
        purchasable: GamebasePurchasable?
    ): GamebaseException? {
        val gbException = validateRequest(webSocket, purchasable)
        if (gbException.isFailure) {
            return gbException
        }
        if (!isLoggedIn()) {
            Logger.w(TAG, "Not logged in.")
            return GamebaseError.newError(GAMEBASE_COMPONENT_PURCHASE, 2)
        }
        return null
    }

    /**
     * Forwards activity results to the adapter. Before initialize nothing is done.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        purchasable?.onActivityResult(requestCode, resultCode, data)
    }

    // Drops receipts that could not be completed and reports them to the listeners.
    private suspend fun <T : ProductInfo> toValidReceiptWithException(
        receipts: List<T>?,
        appKey: String,
        webSocket: GamebaseWebSocket,
        storeCode: String
    ): Pair<List<T>?, GamebaseException?> {
        // A null input stays null with no error, and no listener is told.
        if (receipts == null) {
            return null to null
        }

        val idPair = toFilledIdWithException(
            receipts,
            webSocket,
            storeCode
        )

        // Each failed lookup is reported on its own with a null receipt, because
        // toFilledIdWithException puts null in place of a receipt whose lookup failed.
        idPair.forEach { (receipt, gbException) ->
            if (gbException.isFailure) {
                notifyReceiptListeners(appKey, receipt, null, gbException)
            }
        }
        val result = ArrayList<T>()
        idPair.forEach { (receipt, _) ->
            receipt?.run {
                result.add(this)
            }
        }

        // Example: for receipts [R1, R2, R3] where only R2's lookup fails, the result is [R1, R3]
        // with no error, and R2's error has already gone to listeners. If all three fail, the
        // result is null with R1's error, the first in input order. An empty input gives an empty
        // list and no error.
        return if (result.isNotEmpty()) {
            result to null
        } else {
            val gbException = idPair.firstNotNullOfOrNull { (_, ex) -> ex }
            if (gbException != null) {
                null to gbException
            } else {
                result to null
            }
        }
    }

    // Fills in a missing gamebaseProductId from the market item id where the store does not provide it.
    private suspend fun <T : ProductInfo> toFilledIdWithException(
        receipts: List<T>,
        webSocket: GamebaseWebSocket,
        storeCode: String
    ): List<Pair<T?, GamebaseException?>> {
        // Runs one lookup per receipt concurrently inside a child scope and waits for all of them.
        // awaitAll keeps the input order. Receipts that need no lookup come back as they are,
        // paired with null.
        return coroutineScope {
            receipts.map { receipt ->
                async<Pair<T?, GamebaseException?>> {
                    if (!isAmazonWithoutProductId(storeCode, receipt.gamebaseProductId)) {
                        return@async receipt to null
                    }
                    val marketItemId = receipt.marketItemId
                    when (val product = requestProductByMarketItemId(webSocket, marketItemId)
                        .toSingleProduct(storeCode, marketItemId)) {
                        is Either2.Success -> {
                            // Sets the id on the caller's receipt object in place, so the returned
                            // list holds the same objects as the input.
                            receipt.gamebaseProductId = product.value.gamebaseProductId
                            receipt to null
                        }

                        is Either2.Fail -> null to product.value
                    }
                }
            }.awaitAll()
        }
    }

    /**
     * Parsed form of a single-product server response. from returns null for null input or for any
     * parse exception instead of throwing.
     */
    data class GamebaseProductResponse(
        val product: GamebaseProduct?
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun from(jsonString: String?): GamebaseProductResponse? {
                jsonString ?: return null

                return try {
                    ValueObject.fromJson(jsonString, GamebaseProductResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Parsed form of a product list response, with valid and invalid products kept apart. from
     * handles null input and parse exceptions in the same way as GamebaseProductResponse.from.
     */
    data class GamebaseProductListResponse(
        val products: List<GamebaseProduct>?,
        val invalidProducts: List<GamebaseProduct>?
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun from(jsonString: String?): GamebaseProductListResponse? {
                jsonString ?: return null

                return try {
                    ValueObject.fromJson(jsonString, GamebaseProductListResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
}

/**
 * Log tag for every message logged here.
 */
private const val TAG = "GamebasePurchase"
/**
 * Component name passed to every GamebaseError created here.
 */
private const val GAMEBASE_COMPONENT_PURCHASE = "com.pridalio.android.gamebase.purchase.GamebasePurchase"
