/*
 * Sends game-user, level-up and purchase-completion analytics over the websocket and passes each
 * result to registered callbacks. `initialize` must run first to create `baseInfo`, and
 * `onAuthTokenReceived` then fills in the user identity. After that, `setGameUserData`,
 * `setLevelUpData` and `completePurchase` can pass their checks and send requests through
 * `sendRequest`. Each response goes to a shared logging handler and then to the callbacks that
 * implement the matching interface. Item-purchase and receipt-consume events start
 * `completePurchase` on their own, while `gameUserData` is shared state that changes under a lock
 * on `userDataSet`.
 */
package com.pridalio.android.gamebase.buildinfo

import com.pridalio.android.gamebase.GamebaseConfiguration
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.BaseCallback
import com.pridalio.android.gamebase.callback.LevelUpCallback
import com.pridalio.android.gamebase.callback.MessageCallback
import com.pridalio.android.gamebase.callback.PaymentCallback
import com.pridalio.android.gamebase.callback.PurchaseCallback
import com.pridalio.android.gamebase.callback.UserDataCallback
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.purchasecallback.ItemPurchaseCallback
import com.pridalio.android.gamebase.purchasecallback.ReceiptConsumeCallback
import com.pridalio.android.gamebase.request.AnalyticsRequestBaseInfo
import com.pridalio.android.gamebase.request.CompletePurchaseRequest
import com.pridalio.android.gamebase.request.GameUserMetaRequest
import com.pridalio.android.gamebase.request.LevelUpMetaRequest
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Besides its public methods, the client receives auth, item-purchase and receipt-consume events
 * through the overridden methods below.
 */
class AnalyticsClient(
    private val gamebaseWebSocket: GamebaseWebSocket
) : BaseService(), IdPAuthCallback, ItemPurchaseCallback, ReceiptConsumeCallback {

    /**
     * Created by `initialize` and changed in place by `onAuthTokenReceived`; every request is
     * built with this same object, and reading it before `initialize` throws.
     */
    private lateinit var baseInfo: AnalyticsRequestBaseInfo

    /**
     * Null until the first `setGameUserData` or `setLevelUpData`, and set back to null when a
     * different authenticated user replaces the current one.
     */
    var gameUserData: GameUserData? = null
        private set

    /**
     * Set by the first `initialize` and never cleared in this class; each public request method
     * checks it before touching `baseInfo`.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Iteration works on a snapshot, so a callback may add or remove listeners while being
     * notified, and adding the same listener twice keeps one entry.
     */
    private val callbacks: CopyOnWriteArraySet<BaseCallback> = CopyOnWriteArraySet<BaseCallback>()

    /**
     * True once `gameUserData` holds data; it is also the lock object for every change to
     * `gameUserData` and this flag together.
     */
    private val userDataSet = AtomicBoolean(false)

    /**
     * Drops the channel argument so that handlers can also be called directly with a null response
     * to report local errors.
     */
    abstract class ResponseHandler : ResponseCallback {
        override fun onResponse(
            webSocket: MessageChannel,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            handleResponse(response, exception)
        }

        abstract fun handleResponse(response: WebSocketResponse?, exception: GamebaseException?)
    }

    class SetUserDataHandler : ResponseHandler() {
        /**
         * Both checks can log for one call; a successful response with no exception logs nothing.
         */
        override fun handleResponse(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
                Logger.w("GamebaseAnalytics", exception.toString())
            }

            if (response != null && !response.isSuccessful) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }

    /**
     * Called directly for early local errors, and through a wrapper made per call for server
     * responses.
     */
    val setGameUserDataHandler: ResponseHandler = SetUserDataHandler()

    /**
     * Same logging pattern as `SetUserDataHandler`, with level-up wording.
     */
    class SetLevelUpHandler : ResponseHandler() {
        override fun handleResponse(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
                Logger.w("GamebaseAnalytics", exception.toString())
            }

            if (response != null && !response.isSuccessful) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }

    val setLevelUpHandler: ResponseHandler = SetLevelUpHandler()

    /**
     * Same logging pattern again, used for purchase completion.
     */
    class CompletePurchaseHandler : ResponseHandler() {
        override fun handleResponse(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSendPurchaseComplete is failed.")
                Logger.w("GamebaseAnalytics", exception.toString())
            }

            if (response != null && !response.isSuccessful) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSendPurchaseComplete is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }

    val completePurchaseHandler: ResponseHandler = CompletePurchaseHandler()

    /**
     * A listener that implements several callback interfaces is notified by each matching notify
     * method.
     */
    fun addCallback(listener: BaseCallback) {
        callbacks.add(listener)
    }

    fun removeCallback(listener: BaseCallback) {
        callbacks.remove(listener)
    }

    fun clearCallbacks() {
        callbacks.clear()
    }

    private fun notifyPurchase(
        iapAppKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        taaUserLevel: Int?,
        gbException: GamebaseException?
    ) {
        // Only `PurchaseCallback` listeners are called; the `is` check also smart-casts for the
        // call.
        for (callback in callbacks) {
            if (callback is PurchaseCallback) {
                callback.onPurchase(
                    iapAppKey,
                    storeCode,
                    itemSeq,
                    gamebaseProductId,
                    payload,
                    purchasableReceipt,
                    taaUserLevel,
                    gbException
                )
            }
        }
    }

    /**
     * Notifies `PaymentCallback` listeners; it is called only after a server response, never on
     * the early error returns.
     */
    private fun notifyPaymentResult(
        taaUserLevel: Int?,
        paymentSeq: String?,
        gbException: GamebaseException?
    ) {
        for (callback in callbacks) {
            if (callback is PaymentCallback) {
                callback.onPaymentResult(
                    taaUserLevel,
                    paymentSeq,
                    gbException
                )
            }
        }
    }

    /**
     * Used only to report a change of authenticated user.
     */
    private fun notifyMessage(message: String) {
        for (callback in callbacks) {
            if (callback is MessageCallback) {
                callback.onMessage(message)
            }
        }
    }

    private fun notifyUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        for (callback in callbacks) {
            if (callback is UserDataCallback) {
                callback.onUserData(
                    taaUserLevel,
                    gameUserData,
                    gbException
                )
            }
        }
    }

    private fun notifyLevelUp(
        taaUserLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    ) {
        for (callback in callbacks) {
            if (callback is LevelUpCallback) {
                callback.onLevelUp(
                    taaUserLevel,
                    levelUpData,
                    gbException
                )
            }
        }
    }

    /**
     * `storeCode` is only logged; the request is built from `paymentSeq`, the current
     * `gameUserData` (which may be null) and `baseInfo`.
     */
    fun completePurchase(storeCode: String, paymentSeq: String) {
        Logger.d("GamebaseAnalytics", "completePurchase called.($storeCode)")

        val isInitialized: Boolean = initialized.get()
        // Before `initialize`, error 1 is logged through the handler and no request is sent and no
        // callback is notified.
        if (!isInitialized) {
            val e: GamebaseException =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            completePurchaseHandler.handleResponse(null, e)
            return
        }

        // `userId` stays null until an auth token arrives; error 2 is reported then, while an
        // empty `userId` passes this check.
        if (baseInfo.userId == null) {
            val e1: GamebaseException =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            completePurchaseHandler.handleResponse(null, e1)
            return
        }

        val userData: GameUserData? = gameUserData

        sendRequest(
            CompletePurchaseRequest(paymentSeq, userData, baseInfo),
            object : ResponseHandler() {
                override fun handleResponse(
                    response: WebSocketResponse?,
                    exception: GamebaseException?
                ) {
                    completePurchaseHandler.handleResponse(response, exception)
                    // The level is read when the response arrives, so it reflects any user data
                    // change made after sending, or null after a user switch.
                    notifyPaymentResult(gameUserData?.userLevel, paymentSeq, exception)
                }
            }
        )
    }

    /**
     * The caller must hold the `userDataSet` lock. `getAndSet` returns the old flag, so the first
     * call stores the argument itself and later calls merge into it. The `!!` holds because the
     * flag and the field change together under that lock.
     */
    private fun mergeUserData(newGameUserData: GameUserData) {
        if (userDataSet.getAndSet(true)) {
            gameUserData!!.mergeWith(newGameUserData)
        } else {
            gameUserData = newGameUserData
        }
    }

    /**
     * The caller must hold the `userDataSet` lock. For example, with stored level 3 and
     * `levelUpData.userLevel` 4, only `userLevel` becomes 4 and other fields stay. With nothing
     * stored, a new object holding only the level is created.
     */
    private fun applyLevelUpData(levelUpData: LevelUpData) {
        if (userDataSet.getAndSet(true)) {
            gameUserData!!.userLevel = levelUpData.userLevel
        } else {
            gameUserData = GameUserData(levelUpData.userLevel)
        }
    }

    /**
     * A repeat call only logs and then replaces `baseInfo` with a new object, so identity fields
     * set on the old object are not carried over.
     */
    fun initialize(configuration: GamebaseConfiguration) {
        val appId = configuration.appId
        val appVersion = configuration.appVersion
        val serverApiVersion = configuration.serverApiVersion

        if (!initialized.compareAndSet(false, true)) {
            Logger.d("GamebaseAnalytics", "GamebaseAnalytics was already initialized. Initialize again.")
        }

        baseInfo = AnalyticsRequestBaseInfo(appId, appVersion, serverApiVersion)
    }

    override fun onAuthTokenReceived(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        // Tokens that arrive before `initialize` are ignored, so the identity is not recorded.
        if (!initialized.get()) {
            return
        }

        // For example, old user "A" and token user "B" clear the data and send "B != A". A first
        // login, with `userId` null or empty, keeps any stored data.
        if (!baseInfo.userId.isNullOrEmpty() && authToken.userId != baseInfo.userId) {
            synchronized(userDataSet) {
                gameUserData = null
                userDataSet.set(false)
            }

            notifyMessage("${authToken.userId} != ${baseInfo.userId}")
        }

        // The identity is overwritten on every accepted token, including when the user is
        // unchanged; `memberId` takes the access token.
        baseInfo.userId = authToken.userId
        baseInfo.memberId = authToken.accessToken
        baseInfo.idPCode = idPCode
        baseInfo.thirdIdPCode = thirdIdPCode
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Nothing to do.
    }

    override fun onItemPurchase(
        iapAppKey: String,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        gbException: GamebaseException?
    ) {
        // Purchase listeners hear every result, failures included, before completion is attempted.
        notifyPurchase(
            iapAppKey,
            storeCode,
            itemSeq,
            gamebaseProductId,
            payload,
            purchasableReceipt,
            gameUserData?.userLevel,
            gbException
        )

        // Completion is sent only for a successful purchase that produced a receipt.
        if (purchasableReceipt != null && gbException == null) {
            val paymentSeq: String = purchasableReceipt.paymentSeq
            completePurchase(storeCode, paymentSeq)
        }
    }

    /**
     * Every consumed receipt is reported as a completed purchase, through the same checks as
     * `completePurchase`.
     */
    override fun onReceiptConsumed(storeCode: String, purchasableReceipt: PurchasableReceipt) {
        val paymentSeq: String = purchasableReceipt.paymentSeq
        completePurchase(storeCode, paymentSeq)
    }

    fun setGameUserData(userData: GameUserData) {
        Logger.d("GamebaseAnalytics", "setGameUserData called.")

        val isInitialized: Boolean = initialized.get()
        if (!isInitialized) {
            val e: GamebaseException =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            setGameUserDataHandler.handleResponse(null, e)
            return
        }

        if (baseInfo.userId == null) {
            val e1: GamebaseException =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            setGameUserDataHandler.handleResponse(null, e1)
            return
        }

        // The merge and read happen under one lock, so the object sent is the merged result and
        // not just the argument.
        val currentUserData: GameUserData = synchronized(userDataSet) {
            mergeUserData(userData)
            gameUserData!!
        }

        sendRequest(GameUserMetaRequest(currentUserData, baseInfo), object : ResponseHandler() {
            override fun handleResponse(response: WebSocketResponse?, exception: GamebaseException?) {
                setGameUserDataHandler.handleResponse(response, exception)
                // The callbacks receive `gameUserData` as it is when the response arrives, which
                // may be null if the user changed in the meantime.
                notifyUserData(gameUserData?.userLevel, gameUserData, exception)
            }
        })
    }

    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d("GamebaseAnalytics", "setLevelUpData called.")

        val isInitialized: Boolean = initialized.get()

        if (!isInitialized) {
            val e: GamebaseException =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            setLevelUpHandler.handleResponse(null, e)
            return
        }

        if (baseInfo.userId == null) {
            val e1: GamebaseException =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            setLevelUpHandler.handleResponse(null, e1)
            return
        }

        // Under the lock, the stored level is updated before the merged object is captured for the
        // request.
        val currentUserData: GameUserData = synchronized(userDataSet) {
            applyLevelUpData(levelUpData)
            gameUserData!!
        }

        sendRequest(
            LevelUpMetaRequest(levelUpData, currentUserData, baseInfo),
            object : ResponseHandler() {
                override fun handleResponse(
                    response: WebSocketResponse?,
                    exception: GamebaseException?
                ) {
                    setLevelUpHandler.handleResponse(response, exception)
                    // The callbacks get the original `levelUpData` together with the level read
                    // when the response arrives.
                    notifyLevelUp(gameUserData?.userLevel, levelUpData, exception)
                }
            }
        )
    }

    /**
     * Wraps the callback in the lambda that `request2` expects, so `ResponseHandler` subclasses
     * receive the result through `handleResponse`.
     */
    private fun sendRequest(request: ApiRequest, callback: ResponseCallback) {
        gamebaseWebSocket.request2(
            request = request,
            callback = { webSocket, response, exception ->
                callback.onResponse(webSocket, response, exception)
            }
        )
    }
}
