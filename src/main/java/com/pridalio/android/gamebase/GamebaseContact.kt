/*
 * Opens a customer-service web view for the current user, building its URL from the
 * customer-service type and address cached from launching info, plus default, ticket and
 * caller-supplied query parameters. openContact and openContactWithTicket both go through
 * openContactInternal. It claims the contactViewShown flag, suspends until a URL request reports
 * back through ResumingDataCallback, and then either shows the web view or reports the failure on
 * the close callback. requestContactURL may first issue a short-term ticket using the websocket,
 * while requestContactURLWithTicket takes the ticket from the caller. Both end in
 * requestContactURLInternal, which merges the parameters and delivers the URL on the UI thread.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contactutil.ContactUtil
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.coroutine.GamebaseCoroutines
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.ticketissuer.ShortTermTicketIssuer
import com.pridalio.android.gamebase.util3.appendQuery
import com.pridalio.android.gamebase.util3.buildQueryString
import com.pridalio.android.gamebase.util3.encodeIfNeeded as urlEncode
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.util.runOnUiThread
import kotlinx.coroutines.cancel
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * Keeps the customer-service settings from the latest launching info and allows at most one
 * contact web view open at a time; the websocket is used only to issue short-term tickets.
 */
internal class GamebaseContact(
    private val mWebSocket: GamebaseWebSocket,
) : BaseService() {

    /**
     * True from the moment openContactInternal claims it until the URL request fails or the web
     * view closes; a second open while it is true is refused with a duplicated-view error.
     */
    val contactViewShown = AtomicBoolean(false)
    /**
     * Null until onLaunchingInfoUpdate runs; read when each request starts, so an update takes
     * effect on the next request.
     */
    private var csType: String? = null
    private var csUrl: String? = null

    /**
     * Bridges the callback-style URL request into a suspended coroutine by resuming it with the
     * data and error as one pair; a Continuation may be resumed only once, so the request must
     * call back exactly once.
     */
    private class ResumingDataCallback(
        private val continuation: Continuation<Pair<String?, GamebaseException?>>,
    ) : GamebaseDataCallback<String> {
        override fun onCallback(data: String?, exception: GamebaseException?) {
            continuation.resume(data to exception)
        }
    }

    /**
     * Both values are replaced on every update, so a launching info without an address clears the
     * cached one, and later requests fail with error 6911.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        csType = launchingInfo.csType
        csUrl = launchingInfo.csUrl
    }

    /**
     * 고객센터 화면을 오픈 합니다.
     * 고객센터를 종료할때 onCloseCallback의 onCallback 함수가 호출됩니다.
     * 고객센터 URL을 가져오지 못하는 등의 initial error 발생시에도
     * onCloseCallback의 onCallback이 호출 됩니다.
     *
     * @param configuration   고객센터 오픈에 필요한 정보 입니다.
     * @param onCloseCallback     고객센터 종료시 호출되는 핸들러 입니다.
     */
    fun openContact(
        activity: Activity,
        configuration: ContactConfiguration,
        onCloseCallback: GamebaseCallback,
    ) {
        openContactInternal(
            activity = activity,
            requestURL = { contactCallback ->
                requestContactURL(configuration, contactCallback)
            },
            onCloseCallback = onCloseCallback,
        )
    }

    /**
     * Same flow as openContact, except the caller supplies the ticket, so no ticket is issued
     * here.
     */
    fun openContactWithTicket(
        activity: Activity,
        configuration: ContactConfiguration,
        shortTermsTicketInfoForContact: ShortTermTicketInfoForContact,
        onCloseCallback: GamebaseCallback,
    ) {
        openContactInternal(
            activity = activity,
            requestURL = { contactCallback ->
                requestContactURLWithTicket(configuration, shortTermsTicketInfoForContact, contactCallback)
            },
            onCloseCallback = onCloseCallback,
        )
    }

    private fun openContactInternal(
        activity: Activity,
        requestURL: (GamebaseDataCallback<String>) -> Unit,
        onCloseCallback: GamebaseCallback,
    ) {
        GamebaseCoroutines.run {
            // compareAndSet makes the check and the claim one atomic step, so two concurrent opens
            // cannot both see false and both show a web view.
            scope.launchNamed("GamebaseContact.openContactInternal") {
                // 중복으로 여러번 열림 방지
                if (!contactViewShown.compareAndSet(false, true)) {
                    val message =
                        "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                    Logger.w(
                        SERVICE_NAME,
                        "Close contact view : $message",
                    )
                    runOnUiThread {
                        // The close callback is also the error channel: callers get
                        // UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW here instead of a second web view.
                        onCloseCallback.onCallback(
                            GamebaseError.newErrorWithAppendMessage(
                                SERVICE_NAME,
                                GamebaseError.UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW,
                                message,
                            ),
                        )
                    }
                    // cancel() here cancels only this launched coroutine, because inside the
                    // launch block the receiver scope belongs to the new job; return then leaves
                    // the block.
                    cancel()
                    return@launchNamed
                }
                // The coroutine suspends until requestURL's callback fires, which may come from
                // the UI thread or synchronously from the caller's thread, as for the
                // missing-address error in requestContactURLInternal.
                val pair: Pair<String?, GamebaseException?> = suspendCoroutine { continuation ->
                    val contactCallback = ResumingDataCallback(continuation)
                    requestURL(contactCallback)
                }
                val (contactUrl: String?, error: GamebaseException?) = pair
                // Any failure is reported to the close callback as UI_UNKNOWN_ERROR, with
                // the original error's text appended, instead of opening a web view.
                if (error.isFailure()) {
                    // Released before reporting, so the caller can retry from within the close
                    // callback.
                    contactViewShown.set(false)
                    Logger.w(
                        SERVICE_NAME,
                        "Close contact view : $error",
                    )
                    runOnUiThread {
                        onCloseCallback.onCallback(
                            GamebaseError.newErrorWithAppendMessage(
                                SERVICE_NAME,
                                GamebaseError.UI_UNKNOWN_ERROR,
                                error.toString(),
                            ),
                        )
                    }
                    cancel()
                    return@launchNamed
                }
                // Already set by the check above; a failed URL request clears it, and so does the
                // close callback of the web view, so the flag is never left stuck at true.
                val webViewConfiguration = GamebaseWebViewConfiguration.Builder().build()
                // Shown with a default web view configuration; the close callback releases the
                // flag and forwards the web view's own error, which is null on a normal close.
                Gamebase.WebView.showWebView(
                    activity,
                    contactUrl!!,
                    webViewConfiguration,
                    GamebaseCallback { error ->
                        contactViewShown.set(false)
                        Logger.w(
                            SERVICE_NAME,
                            "Close contact view" + (if (error == null) " : succeeded" else " : $error"),
                        )
                        runOnUiThread {
                            onCloseCallback.onCallback(error)
                        }
                    },
                    null,
                    null,
                )
            }
        }
    }

    /**
     * 고객센터 URL을 요청한다.
     *
     * 고객센터 URL은 LaunchingInfo에 포함된다.
     *
     * Ticket 발급이 필요한 경우 Ticket을 받아 와서 고객센터 URL에 붙여 준다.
     *
     * 에러 시나리오
     *      - Ticket 발급 에러 발생 시 에러를 콜백으로 알려 준다.
     *
     * @param configuration Contact URL 구성 정보
     * @param callback URL 요청의 결과를 받기 위한 콜백
     */
    fun requestContactURL(
        configuration: ContactConfiguration,
        callback: GamebaseDataCallback<String>,
    ) {
        Logger.d(SERVICE_NAME, "requestContactURL($configuration)")

        GamebaseCoroutines.run {
            scope.launchNamed("GamebaseContact.requestContactURL") {
                // The user id is read once, so the ticket request and the userId parameter always
                // carry the same value.
                val userId = Gamebase.getUserID()
                var ticket: String? = null

                // 티켓 발급이 필요한 경우에만 발급한다.
                if (ContactUtil.needsTicket(csType, userId, Gamebase.getAccessToken())) {
                    // The purpose "openContact" is also sent as the purpose query parameter below,
                    // so the ticket and the URL name the same purpose.
                    val requestInfo = ShortTermsTicketRequestInfo(userId, "openContact", 10)
                    val requestTicketResult = ShortTermTicketIssuer.issueTicket(mWebSocket, requestInfo)
                    val requestTicketError = requestTicketResult.second
                    // A failed issue is wrapped in ContactInternalError and no URL request is
                    // made; the callback gets null data.
                    if (requestTicketError.isFailure()) {
                        Logger.d(SERVICE_NAME, "CS URL error : $requestTicketError")
                        runOnUiThread { callback.onCallback(null, ContactInternalError(requestTicketError)) }
                        cancel()
                        return@launchNamed
                    }
                    // Once no failure is reported, the ticket in first is non-null asserted.
                    ticket = requestTicketResult.first!!
                }
                // ticket, purpose and userId are added together, only when a ticket was issued;
                // attachFileMultiSourcePopup is always sent as "true".
                val additionalParameters = HashMap<String, String>()
                if (ticket != null) {
                    additionalParameters["ticket"] = ticket
                    additionalParameters["purpose"] = "openContact"
                    additionalParameters["userId"] = userId
                }
                additionalParameters["attachFileMultiSourcePopup"] = "true"
                requestContactURLInternal(csType, configuration, additionalParameters) { url, exception ->
                    callback.onCallback(url, exception)
                }
            }
        }
    }

    /**
     * Builds the URL right away with the caller's ticket, purpose and userId; no coroutine runs
     * until requestContactURLInternal launches one.
     */
    fun requestContactURLWithTicket(
        configuration: ContactConfiguration,
        shortTermsTicketInfoForContact: ShortTermTicketInfoForContact,
        callback: GamebaseDataCallback<String>,
    ) {
        Logger.d(SERVICE_NAME, "requestContactURL($configuration)")

        val additionalParameters = HashMap<String, String>()
        additionalParameters["ticket"] = shortTermsTicketInfoForContact.ticket
        additionalParameters["purpose"] = shortTermsTicketInfoForContact.purpose
        additionalParameters["userId"] = shortTermsTicketInfoForContact.userId
        requestContactURLInternal(csType, configuration, additionalParameters) { url, exception ->
            callback.onCallback(url, exception)
        }
    }

    /**
     * 서버로 부터 받은 LaunchingInfo로 부터 고객센터 URL을 가져온다.
     *
     * 이 함수 내에서는 Ticket이 붙어 있어야할 지를 판단하지 않는다.
     * 함수를 호출하는 쪽에서 Ticket 붙일 지를 판단하고, additionalParams 에 Ticket을 포함하여 파라미터로 전달 해야 한다.
     *
     * @param configuration Contact URL 구성 정보
     * @param additionalParams 쿼리스트링에 해당되는 값
     * @param callback URL 요청의 결과를 받기 위한 콜백
     */
    private fun requestContactURLInternal(
        csType: String?,
        configuration: ContactConfiguration,
        additionalParams: Map<String, String>,
        callback: GamebaseDataCallback<String>,
    ) {
        val additionalURL = configuration.additionalURL
        // The local value shadows the cached field and becomes the base URL. Both parts must be
        // non-null to join, so csUrl "A" with additionalURL "/faq" gives "A/faq", and a null
        // additionalURL leaves "A".
        val csUrl = if (additionalURL == null || csUrl == null) csUrl else csUrl + additionalURL
        // Null or empty fails at once on the caller's thread, without a coroutine or UI-thread
        // hop, unlike the success path.
        if (csUrl.isNullOrEmpty()) {
            Logger.w(
                SERVICE_NAME,
                "CS URL error : LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console.",
            )
            callback.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    6911,
                    "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console.",
                ),
            )
            return
        }

        GamebaseCoroutines.run {
            scope.launchNamed("GamebaseContact.requestContactURLInternal") {
                val systemInfo = GamebaseSystemInfo.getInstance()
                // Later puts replace earlier ones with the same key: defaults first, then ticket
                // parameters, then the configuration's custom parameters, then userName. A custom
                // "ticket" key would therefore override the issued ticket.
                val queryParams = ContactUtil.createDefaultParams(csType, systemInfo, configuration)
                with(queryParams) {
                    putAll(additionalParams)

                    // configuration.additionalParameters 의 키와 값은 urlEncoding 하여 추가한다.
                    val customParams = configuration.additionalParameters
                        .filter { !it.key.isNullOrEmpty() }
                        .map {
                            // Entries with a null or empty key are dropped by the filter above; a
                            // null or empty value becomes "" before encoding, so the key is still
                            // sent.
                            val encodedKey = it.key.urlEncode()
                            val encodedValue = (if (!it.value.isNullOrEmpty()) it.value else "").urlEncode()
                            encodedKey to encodedValue
                        }
                    putAll(customParams)

                    configuration.userName?.let {
                        // Encoded here like the custom parameters, while defaults and ticket
                        // parameters are added as they are.
                        put("userName", it.urlEncode())
                    }
                }
                // The query string is appended to the base URL that already carries additionalURL.
                val url = csUrl.appendQuery(buildQueryString(queryParams))

                // Logs the base URL only, so the ticket and other query values stay out of debug
                // logs.
                Logger.d(SERVICE_NAME, "CS URL : $csUrl")

                // A URL longer than 7446 characters is only reported internally, with the URL and
                // its length; it is still returned to the caller.
                if (url.length > 7446) {
                    sendInternalReport(
                        "GamebaseContact.requestContactURLInternal",
                        "Request URL is too long.",
                        null,
                        JSONObject().put("URL", url).put("length", url.length),
                    )
                }
                runOnUiThread { callback.onCallback(url, null) }
            }
        }
    }

    /**
     * SERVICE_NAME is the log tag and the domain of most errors here; DOMAIN is used only for
     * error 6911.
     */
    companion object {
        private const val SERVICE_NAME = "GamebaseContact"
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseContact"
    }
}

/**
 * The contact URL could not be made because its short-term ticket was not issued: [cause] says why.
 */
private class ContactInternalError(cause: GamebaseException?) : GamebaseException(
    "com.pridalio.android.gamebase.GamebaseContact",
    GamebaseError.UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET,
    "Failed to issue the short-term ticket for the contact URL : $cause",
    cause,
)
