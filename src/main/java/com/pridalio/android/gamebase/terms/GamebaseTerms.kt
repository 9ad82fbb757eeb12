/*
 * Runs a terms-agreement flow: it shows a popup web view at a URL taken from launching info, reads
 * the user's agreement from a custom close-scheme redirect, and sends the agreement to the server
 * over a websocket. The agreement (sequence, version, JSON payload) is held in atomic references
 * shared by the view, update and auth-token paths. When no user ID exists yet, the agreement is
 * written to preferences and reported as success, and onAuthTokenReceived sends it later. Server
 * calls wrap ResponseCallback classes in suspendCoroutine and run inside BackgroundJobs.
 * onLaunchingInfoUpdate must supply a non-empty termsUrl before showTermsView can open anything.
 */
package com.pridalio.android.gamebase.terms

import android.app.Activity
import android.graphics.Color
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.errorcheck.isSuccess
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.termscallback.TermsCallback
import com.pridalio.android.gamebase.termscallback.TermsCallbackBase
import com.pridalio.android.gamebase.termsrequest.TermsQueryRequest
import com.pridalio.android.gamebase.termsrequest.TermsUpdateRequest
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.checker.UrlDecodeUtil
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util2.Either
import com.pridalio.android.gamebase.util2.Either2
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "GamebaseTerms"
private const val DOMAIN = "com.pridalio.android.gamebase.terms.GamebaseTerms"
/**
 * Preference keys for an unsent agreement; saveAndUpdateTerms writes all three when no user ID
 * exists, and requestUpdateTerms removes them once the server call settles.
 */
private const val TERMS_SEQUENCE = "terms_sequence"
private const val TERMS_VERSION = "terms_version"
private const val TERMS_UPDATE_PAYLOAD = "terms_update_payload"

/**
 * Non-null constructor values seed the stored agreement; a non-null payload also sets
 * pendingUpdate, so the first failed send of it clears preferences and notifies TermsCallback
 * listeners.
 */
class GamebaseTerms(private val mWebSocket: GamebaseWebSocket,
                    termsSeq: Int? = null,
                    termsVersion: String? = null,
                    updateTermsPayload: String? = null) : BaseService(), IdPAuthCallback {

    private val termsUrl = AtomicReference<String>(null)
    /**
     * -1 means no sequence is held; requestUpdateTerms resets it to -1 after a successful send.
     */
    private val termsSeq = AtomicReference(-1)
    private val termsVersion = AtomicReference<String>(null)
    /**
     * JSON text of the agreement still to be sent; onAuthTokenReceived only sends when this is
     * non-null.
     */
    private val updateTermsPayload = AtomicReference<String>(null)
    /**
     * A set, so adding the same listener twice registers it once, and notifyListeners can iterate
     * while other threads add or remove.
     */
    private val listeners = CopyOnWriteArraySet<TermsCallbackBase>()
    /**
     * Set to true only in init and cleared after the first failed send, so listener notification
     * happens at most once per instance.
     */
    private val pendingUpdate = AtomicBoolean(false)
    /**
     * Starts from launching info and is overwritten by a successful server update (to false) and
     * by the showtermsflag value in the close redirect.
     */
    private val showTermsFlag = AtomicBoolean(false)
    /**
     * Set just before the web view opens and cleared in its close callback, so showTermsView
     * refuses a second view meanwhile.
     */
    private val termsViewShown = AtomicBoolean(false)
    /**
     * Blocks overlapping updateTerms calls; cleared when saveAndUpdateTerms reports back.
     */
    private val updateInProgress = AtomicBoolean(false)

    init {
        if (termsSeq != null) {
            this.termsSeq.set(termsSeq)
        }
        if (termsVersion != null) {
            this.termsVersion.set(termsVersion)
        }
        if (updateTermsPayload != null) {
            this.updateTermsPayload.set(updateTermsPayload)
            pendingUpdate.set(true)
        }
    }

    fun addListener(listener: TermsCallbackBase) {
        listeners.add(listener)
    }

    fun removeListener(listener: TermsCallbackBase) {
        listeners.remove(listener)
    }

    /**
     * Must run before showTermsView; a null or empty termsUrl here makes showTermsView return an
     * error instead of opening a view.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        termsUrl.set(launchingInfo.termsUrl)
        showTermsFlag.set(launchingInfo.showTermsFlag)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun isTermsViewShown(): Boolean {
        return termsViewShown.get()
    }

    /**
     * forceShow overrides the server flag: flag false with forceShow true gives true, while
     * forceShow false returns the flag as is.
     */
    private fun shouldShowTerms(showTermsFlag: Boolean, forceShow: Boolean): Boolean {
        return if (forceShow) true else showTermsFlag
    }

    /**
     * Reports through termsCallback in one of three early exits or, after the view opens, on load
     * failure or on agreement; a normal close without agreement sends nothing here.
     */
    fun showTermsView(activity: Activity, configuration: GamebaseTermsConfiguration?, termsCallback: GamebaseDataCallback<GamebaseDataContainer>?) {
        Logger.d(TAG, "showTermsView")
        val showForceTerms = configuration?.isForceShow ?: false

        val showTerms = shouldShowTerms(showTermsFlag.get(), showForceTerms)
        // The container holds isTermsUIOpened false and no agreePush, so no pushConfiguration is
        // added.
        if (showTerms == false) {
            Logger.d(TAG, "Close terms view. Already agreed.")
            termsCallback?.onCallback(buildResultContainer(false, null), null)
            return
        }
        // 'showTermsFlag' is false or
        // 'termsUrl' is empty in 'launching.app.termsService'.
        val url = termsUrl.get()
        if (url.isNullOrEmpty()) {
            Logger.w(TAG, "Terms URL error : 'showTermsFlag' is false or\n" +
                    "'launchingInfo' is null or\n" +
                    "the 'termsUrl' is not exist in 'launching.app.termsService'.")
            termsCallback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    2001,
                    "'showTermsFlag' is false or\n" +
                            "'launchingInfo' is null or\n" +
                            "the 'termsUrl' is not exist in 'launching.app.termsService'."
            ))
            return
        }
        // Gamebase Terms view is already shown.
        if (termsViewShown.get()) {
            val message = "Gamebase Terms WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
            Logger.w(TAG, "Close terms view : $message")
            termsCallback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    6925,
                    message
            ))
            return
        }
        // The Gamebase Terms view will be closed when the user agrees to the Terms.
        val schemeAgreedTerms = "gamebase://termsclose"
        // Fixed popup size of 340 by 286 dp.
        val popupConfiguration = WebViewPopupConfiguration.newBuilder()
                .setCalcRule(1)
                .setWidthDp(340)
                .setHeightDp(286)
                .build()
        val viewConfiguration = GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .setBackgroundColor(Color.TRANSPARENT)
                .setNavigationBarVisible(false)
                .enableFixedFontSize(configuration?.isFixedFontSize ?: false)
                .enableAutoCloseByCustomScheme(false)
                .build()

        // Set before the view is shown so any call arriving during display hits the guard above.
        termsViewShown.set(true)
        GamebaseCoreWebViewStaticWrapper.showWebView(
                activity,
                termsUrl.get()!!,
                viewConfiguration,
                popupConfiguration,
                BackPressAction.IGNORE,
                { error ->
                    if (isFailure(error)) {
                        termsCallback?.onCallback(null, error)
                    }
                    termsViewShown.set(false)
                },
                listOf(schemeAgreedTerms),
                { redirectUrl: String?, error ->
                    if (isSuccess(error)) {
                        if (!redirectUrl.isNullOrEmpty()) {
                            if (redirectUrl.startsWith(schemeAgreedTerms)) {
                                try {
                                    // The agreement result is passed as query parameters of the close scheme.
                                    val params = URI(redirectUrl).query.split("&").map { it.split("=").run { get(0) to get(1) } }

                                    val agreePush = params.find { it.first == "agreepush" }?.second
                                    val flag = params.find { it.first == "showtermsflag" }?.second
                                    // A missing termsseq becomes -1 and a missing termsversion
                                    // becomes an empty string.
                                    val termsSeq = params.find { it.first == "termsseq" }?.second?.toInt() ?: -1
                                    val termsVersion = params.find { it.first == "termsversion" }?.second ?: ""
                                    // queryterms is URL-decoded and parsed as JSON; when absent,
                                    // "{}" gives an empty payload.
                                    val queryTerms = params.find { it.first == "queryterms" }?.second?.run {
                                        UrlDecodeUtil.decodeUrl(this)
                                    } ?: JSONObject().toString()
                                    val newTerms = JSONObject(queryTerms)

                                    Logger.v(TAG, "agreePush : " + agreePush)
                                    Logger.v(TAG, "showTermsFlag : " + flag)
                                    Logger.v(TAG, "termsSeq : " + termsSeq)
                                    Logger.v(TAG, "termsVersion : " + termsVersion)
                                    Logger.v(TAG, "queryTerms : " + queryTerms)
                                    Logger.v(TAG, "contents : " + newTerms)

                                    // The result reaches termsCallback only after the agreement is
                                    // saved or sent successfully; on failure nothing is reported
                                    // and the view stays as it is.
                                    saveAndUpdateTerms(termsSeq, termsVersion, newTerms) { gamebaseException ->
                                        if (isSuccess(gamebaseException)) {
                                            // Values other than "true" or "false" leave
                                            // showTermsFlag unchanged, including the false set by
                                            // saveAndUpdateTerms on a successful send.
                                            if (flag == "true") {
                                                showTermsFlag.set(true)
                                            } else if (flag == "false") {
                                                showTermsFlag.set(false)
                                            }
                                            val resultContainer = buildResultContainer(true, agreePush)
                                            Logger.v(TAG, "GamebaseDataContainer : " + resultContainer)
                                            termsCallback?.onCallback(resultContainer, null)
                                            // Closing triggers the close callback above, which
                                            // clears termsViewShown.
                                            Gamebase.WebView.closeWebView(activity)
                                        }
                                    }
                                } catch (ignore: Exception) {
                                }
                            }
                        }
                    }
                }
        )
    }

    /**
     * Runs the query in a background job and hands the string under the response's "terms" key to
     * GamebaseQueryTermsResult.from, or passes the failure on unchanged.
     */
    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        BackgroundJobs.launch("suspendQueryTermsRequest()") {
            val result = suspendQueryTerms(mWebSocket, Gamebase.getUserID())
            when (result) {
                is Either2.Success -> {
                    Logger.v(TAG, "suspendQueryTermsRequest() response : " + result.value)
                    val decodeUrl = JSONObject(result.value.toString()).getString("terms")
                    Logger.v(TAG, "terms : $decodeUrl")
                    callback?.onCallback(GamebaseQueryTermsResult.from(decodeUrl), null)
                }
                is Either2.Fail -> {
                    callback?.onCallback(null, result.value)
                }
            }
        }
    }

    /**
     * Builds {"contents":[{"termsContentSeq":s,"agreed":a},...]} from contentList, then saves or
     * sends it; a call made while another is running gets error 6924 at once and changes nothing.
     */
    fun updateTerms(termsSeq: Int, termsVersion: String, contentList: List<GamebaseTermsContent>, callback: GamebaseCallback?) {
        if (updateInProgress.get()) {
            callback?.onCallback(GamebaseError.newError(DOMAIN, 6924))
            return
        }
        updateInProgress.set(true)

        val updateTermsPayload = JSONObject()
        // If building the array throws, an empty array is sent instead, so the request still goes
        // out with no contents.
        val updateTermsJsonArray = try {
            val updateTermsContents = JSONArray()
            contentList.forEach { term ->
                val updateTermContent = JSONObject().apply {
                    put("termsContentSeq", term.termsContentSeq)
                    put("agreed", term.agreed)
                }
                updateTermsContents.put(updateTermContent)
            }
            updateTermsContents
        } catch (ignore: Exception) {
            JSONArray()
        }
        updateTermsPayload.put("contents", updateTermsJsonArray)

        // The in-progress flag is cleared before the caller hears the result, so the caller may
        // start another update from its callback.
        saveAndUpdateTerms(termsSeq, termsVersion, updateTermsPayload) { gamebaseException ->
            updateInProgress.set(false)
            callback?.onCallback(gamebaseException)
        }
    }

    /**
     * Stores the agreement in memory first so onAuthTokenReceived can resend it. Without a user ID
     * it persists the three values and reports success at once; otherwise it sends them and, on
     * success, clears showTermsFlag and keeps the version in preferences.
     */
    fun saveAndUpdateTerms(termsSeq: Int, termsVersion: String, payload: JSONObject, callback: GamebaseCallback?) {
        this.termsSeq.set(termsSeq)
        this.termsVersion.set(termsVersion)
        this.updateTermsPayload.set(payload.toString())

        var pendingAgree = false
        if (Gamebase.getUserID().isNullOrEmpty()) {
            pendingAgree = true
        }

        if (pendingAgree) {
            PreferencesUtil.putInt(TERMS_SEQUENCE, this.termsSeq.get())
            PreferencesUtil.putString(TERMS_VERSION, this.termsVersion.get())
            PreferencesUtil.putString(TERMS_UPDATE_PAYLOAD, this.updateTermsPayload.get())
            callback?.onCallback(null)
        } else {
            // requestUpdateTerms calls this callback before it clears the stored sequence and
            // payload.
            requestUpdateTerms(mWebSocket, termsSeq, Gamebase.getUserID(), payload) { gamebaseException ->
                if (isSuccess(gamebaseException)) {
                    showTermsFlag.set(false)
                    PreferencesUtil.putString(TERMS_VERSION, this.termsVersion.get())
                }
                callback?.onCallback(gamebaseException)
            }
        }
    }

    /**
     * Suspends until QueryTermsCallback resumes; on success the value is the whole response text,
     * which queryTerms parses as JSON.
     */
    suspend fun suspendQueryTerms(webSocket: GamebaseWebSocket, userId: String): Either<GamebaseException, String> {
        return suspendCoroutine { continuation ->
            Logger.v(TAG, "suspendQueryTermsRequest()")
            val termsQueryRequest = TermsQueryRequest(userId)
            webSocket.request2(termsQueryRequest,
                    QueryTermsCallback(continuation, termsQueryRequest)
            )
        }
    }

    /**
     * Suspends until UpdateTermsCallback resumes; null means the server accepted the update.
     */
    suspend fun suspendUpdateTerms(webSocket: GamebaseWebSocket, termsSeq: Int, userId: String, contents: JSONObject): GamebaseException? {
        return suspendCoroutine { continuation ->
            Logger.v(TAG, "suspendUpdateTermsRequest($userId, $contents)")
            val termsUpdateRequest = TermsUpdateRequest(termsSeq, userId, contents)
            webSocket.request2(termsUpdateRequest,
                    UpdateTermsCallback(continuation, termsUpdateRequest)
            )
        }
    }

    /**
     * The callback runs first; then a success clears the stored sequence and payload in memory and
     * preferences but keeps the version. A failure clears preferences and notifies listeners only
     * while pendingUpdate is set, so a failure of a send made after the first notification is
     * reported only through the callback.
     */
    fun requestUpdateTerms(webSocket: GamebaseWebSocket, termsSeq: Int, userId: String, contents: JSONObject, callback: GamebaseCallback? = null) {
        BackgroundJobs.launch("requestUpdateTerms()") {
            val gamebaseException = suspendUpdateTerms(webSocket, termsSeq, userId, contents)
            callback?.onCallback(gamebaseException)
            if (isSuccess(gamebaseException)) {
                PreferencesUtil.remove(TERMS_SEQUENCE)
                PreferencesUtil.remove(TERMS_UPDATE_PAYLOAD)
                updateTermsPayload.set(null)
                this@GamebaseTerms.termsSeq.set(-1)
            } else {
                if (pendingUpdate.get()) {
                    PreferencesUtil.remove(TERMS_SEQUENCE)
                    PreferencesUtil.remove(TERMS_VERSION)
                    PreferencesUtil.remove(TERMS_UPDATE_PAYLOAD)
                    pendingUpdate.set(false)
                    notifyListeners(termsSeq, contents, gamebaseException!!)
                }
            }
        }
    }

    /**
     * Sends a stored agreement once a user ID is known, using the sequence held in memory; no
     * callback is passed, so a result is only seen through listeners when pendingUpdate is set.
     */
    override fun onAuthTokenReceived(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        val contents = updateTermsPayload.get()
        if (contents != null && authToken.userId.isNullOrEmpty() == false) {
            BackgroundJobs.launch("onAuthTokenUpdate()") {
                val gamebaseTermsContent = JSONObject(contents)
                requestUpdateTerms(mWebSocket, termsSeq.get(), authToken.userId!!, gamebaseTermsContent)
            }
        }
    }

    /**
     * Only listeners that are TermsCallback receive the event; a null stored version is sent as an
     * empty string.
     */
    private fun notifyListeners(termsSeq: Int, contents: JSONObject?, gbException: GamebaseException?) {
        val newTermsVersion = termsVersion.get() ?: ""
        val termsCallbacks = listeners.mapNotNull { if (it is TermsCallback) it else null }

        termsCallbacks.forEach { callback ->
            callback.onTermsUpdated(termsSeq, newTermsVersion, contents, gbException)
        }
    }

    /**
     * Resumes the continuation exactly once, checking in order: transport error, null response,
     * unsuccessful response; only when all pass does it resume with null.
     */
    private class UpdateTermsCallback(private val continuation: Continuation<GamebaseException?>, private val request: TermsUpdateRequest) : ResponseCallback {
        override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, error: GamebaseException?) {
            Logger.v(TAG, "UpdateTermsRequest() response : " + response)
            if (isFailure(error)) {
                continuation.resume(error)
                return
            }
            if (response == null) {
                continuation.resume(UrlDecodeUtil.getNullResponseError())
                return
            }
            if (response.isSuccessful == false) {
                continuation.resume(response.toGamebaseException(DOMAIN, request.apiId))
                return
            }
            continuation.resume(null)
        }
    }

    /**
     * Uses the same check order as UpdateTermsCallback; success carries the full response text,
     * and a throw while converting it becomes error 6999.
     */
    private class QueryTermsCallback(private val continuation: Continuation<Either<GamebaseException, String>>, private val request: TermsQueryRequest) : ResponseCallback {
        override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, error: GamebaseException?) {
            Logger.v(TAG, "QueryTermsRequest() response : " + response)
            if (isFailure(error)) {
                continuation.resume(Either.failure(error))
                return
            }
            if (response == null) {
                continuation.resume(Either.failure(UrlDecodeUtil.getNullResponseError()))
                return
            }
            if (response.isSuccessful == false) {
                continuation.resume(Either.failure(response.toGamebaseException(DOMAIN, request.apiId)))
                return
            }
            try {
                val decodeUrl = response.toString()
                continuation.resume(Either.success(decodeUrl))
            } catch (ignore: Exception) {
                continuation.resume(Either.failure(GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        6999,
                        "The 'terms' key is not exist in response."
                )))
            }
        }
    }

    /**
     * Example: agreePush "true" gives {"isTermsUIOpened":true,"agreePush":"true"} plus
     * pushConfiguration when PushConfiguration.from can read it; with null agreePush only
     * isTermsUIOpened is present.
     */
    private fun buildResultContainer(isTermsUIOpened: Boolean, agreePush: String?): GamebaseDataContainer {
        val resultContainer = JSONObject().apply {
            put("isTermsUIOpened", isTermsUIOpened)

            if (agreePush != null) {
                put("agreePush", agreePush)

                // toString here is the JSONObject being built, so PushConfiguration.from reads
                // only isTermsUIOpened and agreePush.
                val pushConfiguration = PushConfiguration.from(GamebaseDataContainer(toString()))

                if (pushConfiguration != null) {
                    val pushConfigurationJSON = JSONObject().apply {
                        put("pushEnabled", pushConfiguration.pushEnabled)
                        put("adAgreement", pushConfiguration.adAgreement)
                        put("adAgreementNight", pushConfiguration.adAgreementNight)
                    }
                    put("pushConfiguration", pushConfigurationJSON)
                }
            }
        }
        return GamebaseDataContainer(resultContainer.toString())
    }
}
