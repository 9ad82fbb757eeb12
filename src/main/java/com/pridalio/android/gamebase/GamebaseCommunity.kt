/*
 * Builds a community web page URL and opens it in a popup web view sized from the screen.
 * requestCommunityUrl either hands back a forced URL at once or, when a user id is given, first
 * issues a short-term ticket over the web socket; buildCommunityUrl then joins the base URL, an
 * optional suffix, device and app query parameters, the ticket parameters and the caller's
 * parameters. openCommunity claims a shared flag so only one popup can be open at a time, waits
 * for the URL through a suspended coroutine, and shows the popup. The flag is released on each
 * failure and when the popup closes. The popup keeps a 1.85 long-to-short side ratio while fitting
 * inside 80% of the limiting screen side.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.webkit.WebView
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.community.CommunityConfiguration
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.util3.appendQuery
import com.pridalio.android.gamebase.util3.buildQueryString
import com.pridalio.android.gamebase.util3.encodeIfNeeded as encodeUrl
import com.pridalio.android.gamebase.util3.getDecorViewSize
import com.pridalio.android.gamebase.util3.pxToDp
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching2.BaseService
import com.pridalio.android.gamebase.ticketissuer.ShortTermTicketIssuer
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * Holds the web socket used for ticket issuing, the base community URL and the flag that stops
 * overlapping popups; onLaunchingInfoUpdate does nothing here.
 */
internal class GamebaseCommunity(mWebSocket: GamebaseWebSocket) : BaseService() {

    companion object {
        private const val LOG_TAG = "GamebaseCommunity"

        /**
         * Query parameter names written into the community URL; the ticket is sent under the key
         * "ticket".
         */
        private const val ACCESS_TOKEN = "ticket"
        private const val PURPOSE = "purpose"
        private const val USER_ID = "userId"
        private const val STORE_CODE = "storeCode"
        private const val APP_VERSION = "clientVersion"
        private const val SDK_VERSION = "sdkVersion"
        private const val DEVICE_MODEL = "deviceModel"
        private const val OS_VERSION = "osVersion"
        private const val DEVICE_COUNTRY_CODE = "deviceCountryCode"
        private const val USIM_COUNTRY_CODE = "usimCountryCode"
        private const val OS_CODE = "osCode"
        private const val EXTRA_DATA = "extraData"

        private const val OPEN_COMMUNITY_PURPOSE = "OpenCommunity"
        /**
         * 0.8 is the share of the limiting screen side the popup may take, and 1.85 is the ratio
         * between the popup's long and short sides.
         */
        private const val MIN_WEBVIEW_WIDTH_RATIO = 0.8F
        private const val MIN_WEBVIEW_HEIGHT_RATIO = 0.8F
        private const val MAX_WEBVIEW_HEIGHT_RATIO = 1.85F
        private const val MAX_WEBVIEW_WIDTH_RATIO = 1.85F

    }

    private val webSocket: GamebaseWebSocket = mWebSocket
    private var communityUrl: String? = null
    /**
     * True from the moment openCommunity claims it until a request fails or the popup closes;
     * compareAndSet makes the claim atomic when two opens race.
     */
    private val communityShown = AtomicBoolean(false)


    /**
     * The result goes only to callback. With forcedURL set, nothing else is consulted; with no
     * userId, no ticket is issued and no ticket or user parameters are added.
     */
    fun requestCommunityUrl(userId: String? = null,
                            configuration: CommunityConfiguration,
                            callback: GamebaseDataCallback<String?>) {
        Logger.d(LOG_TAG, "requestCommunityURL($configuration)")

        BackgroundJobs.launch("GamebaseCommunity.requestCommunityURL") {
            /* ForcedURL인 경우 LaunchingInfo의 URL도 필요 없어 즉시 처리하고 종료 */
            if (!configuration.forcedURL.isNullOrEmpty()) {
                val forcedURL = configuration.forcedURL
                callback.onCallback(forcedURL, null)
                return@launch
            }

            val config: MutableMap<String, String> = HashMap()
            if (!userId.isNullOrEmpty()) {

                // Issues a ticket for the OpenCommunity purpose on this background job, then reads
                // the ticket and the error from the returned pair.
                val ticketInfo = ShortTermsTicketRequestInfo(userId, OPEN_COMMUNITY_PURPOSE, 10)
                val pair = ShortTermTicketIssuer.issueTicket(webSocket, ticketInfo)
                val ticket = pair.first
                val error = pair.second
                // On failure the error reaches the callback on the UI thread and no URL is built.
                if (error.isFailure()) {
                    Logger.d(LOG_TAG, "Community URL error : $error")
                    runOnUiThread { callback.onCallback(null, error) }
                    return@launch
                }

                // After a non-failing issue the ticket is assumed non-null; a null ticket would
                // throw here.
                config[ACCESS_TOKEN] = ticket!!
                config[PURPOSE] = OPEN_COMMUNITY_PURPOSE
                config[USER_ID] = userId
            }

            // Passes the ticket map, which is empty when no userId was given, as the extra
            // parameters for the URL.
            buildCommunityUrl(communityUrl, configuration, config) { url: String?, error: GamebaseException? -> callback.onCallback(url, error) }
        }
    }

    /**
     * The URL is the base URL plus configuration.additionalURL, with a query string built from
     * system info, additionalParams and configuration.additionalParameters.
     */
    private fun buildCommunityUrl(communityUrl: String?, configuration: CommunityConfiguration, additionalParams: Map<String, String>, callback: GamebaseDataCallback<String>) {
        val additionalURL: String? = configuration.additionalURL
        // Plain string concatenation, so "base" plus "/notice" gives "base/notice"; a null base
        // URL stays null whatever the suffix is.
        val url = if (additionalURL != null) {
            communityUrl?.let { it + additionalURL }
        } else {
            communityUrl
        }

        // A missing or empty URL reports error 6931 to the callback at once, on the calling
        // thread, without starting a background job.
        if (url.isNullOrEmpty()) {
            val message = "LaunchingInfo is null or the 'Community URL' is not set on Gamebase console."
            Logger.w(LOG_TAG, "Community URL error : $message")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCommunity", 6931, message))
            return
        }

        BackgroundJobs.launch("GamebaseCommunity.requestCommunityURLInternal") {
            val gamebaseSystemInfo = GamebaseSystemInfo.getInstance()
            val config = buildQueryParams(gamebaseSystemInfo, configuration)
            // Order matters: system parameters go in first, then ticket parameters, then caller
            // parameters, so a later key replaces an earlier one; a caller parameter named
            // "userId" overrides the ticket one.
            config.putAll(additionalParams)

            // Entries with empty keys are dropped, and keys and values are encoded before they are
            // joined.
            val params = configuration.additionalParameters
                .filterKeys { it.isNotEmpty() }
                .map { it.key.encodeUrl() to it.value.ifEmpty { "" }.encodeUrl() }
            config.putAll(params)

            // Only the unencoded base URL is logged below, not the full URL with the ticket.
            val baseUrl = url.appendQuery(buildQueryString(config))

            Logger.d(LOG_TAG, "Community URL : $url")

            /* 길이가 긴 url의 경우 exception 보고 */
            if (baseUrl.length > 7446) {
                // A URL longer than 7446 characters is reported internally but still returned to
                // the caller unchanged.
                sendInternalReport("GamebaseCommunity.requestCommunityURLInternal", "Request URL is too long.", null, JSONObject().put("URL", baseUrl).put("length", baseUrl.length))
            }

            runOnUiThread { callback.onCallback(baseUrl, null) }
        }
    }

    /**
     * Every value is URL-encoded; storeCode is left out when it is null, and extraData is sent as
     * one encoded JSON string only when configuration is present and its map is non-empty.
     */
    private fun buildQueryParams(gamebaseSystemInfo: GamebaseSystemInfo, configuration: CommunityConfiguration?): HashMap<String, String> {
        val result = HashMap<String, String>()

        gamebaseSystemInfo.storeCode?.let { result[STORE_CODE] = it.encodeUrl() }
        result[APP_VERSION] = gamebaseSystemInfo.appVersion.toString().encodeUrl()
        result[SDK_VERSION] = gamebaseSystemInfo.sdkVersion.encodeUrl()
        result[DEVICE_MODEL] = gamebaseSystemInfo.deviceModel.toString().encodeUrl()
        result[OS_VERSION] = gamebaseSystemInfo.osVersion.encodeUrl()
        result[DEVICE_COUNTRY_CODE] = gamebaseSystemInfo.countryCodeOfDevice.encodeUrl()
        result[USIM_COUNTRY_CODE] = gamebaseSystemInfo.countryCodeOfUSIM.encodeUrl()
        result[OS_CODE] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.encodeUrl()

        val extraData = configuration?.extraData
        if (!extraData.isNullOrEmpty()) {
            val json = JsonUtil.toJson(configuration!!.extraData)
            result[EXTRA_DATA] = json.encodeUrl()
        }

        return result
    }

    /**
     * Reports every outcome through onCloseCallback on the UI thread: a duplicate open, a URL
     * error, an empty URL, or the popup closing (null when it closed without an error).
     */
    fun openCommunity(activity: Activity,
                      userId: String? = null,
                      configuration: CommunityConfiguration,
                      onCloseCallback: GamebaseCallback) {
        BackgroundJobs.launch("GamebaseCommunity.openCommunity") {
            // Only one community web view may be open at a time. A second call is rejected through
            // the close callback with UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW.
            if (!communityShown.compareAndSet(false, true)) {
                val message = "Gamebase Community WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                Logger.w(LOG_TAG, "Close community view : $message")
                runOnUiThread { onCloseCallback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCommunity", GamebaseError.UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW, message)) }
                return@launch
            }

            // Turns the callback into a suspending call so that this job waits for the URL;
            // requestCommunityUrl calls back once on each of its paths, so the continuation is
            // resumed once.
            val (url, error) = suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestCommunityUrl(userId, configuration, object : GamebaseDataCallback<String?> {
                    override fun onCallback(url: String?, error: GamebaseException?) {
                        continuation.resume(url to error)
                    }
                })
            }

            // Clears the flag before returning, so a failed request does not block later opens.
            if (error.isFailure()) {
                Logger.w(LOG_TAG, "Close community view : $error")
                communityShown.set(false)
                runOnUiThread { onCloseCallback.onCallback(error) }
                return@launch
            }

            // A null or empty URL without an error is still treated as failure 6931.
            if (url.isNullOrEmpty()) {
                val exception = GamebaseException("com.pridalio.android.gamebase.GamebaseCommunity", 6931, "Community URL is empty!")
                Logger.w(LOG_TAG, "Close community view : $exception")
                communityShown.set(false)
                runOnUiThread { onCloseCallback.onCallback(exception) }
                return@launch
            }

            // The flag is claimed at the start and cleared on each failure above, so a failed
            // request never blocks later opens. It is cleared in the close callback below.

            val webViewConfiguration = createWebViewConfiguration()
            val popupConfiguration = createPopupConfiguration(activity, configuration.backgroundColor)

            // Back presses go back in the page or close the popup. The close callback clears the
            // flag before notifying, so the caller can open the community again from inside
            // onCloseCallback.
            GamebaseCoreWebViewStaticWrapper.showWebView(activity, url, webViewConfiguration, popupConfiguration, BackPressAction.GO_BACK_OR_CLOSE, { exception: GamebaseException? ->
                communityShown.set(false)

                Logger.w(LOG_TAG, "Close community view" + (if (exception == null) " : succeeded" else " : $exception"))
                runOnUiThread { onCloseCallback.onCallback(exception) }
            }, null, null)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    /**
     * White web view without a navigation bar that reloads on rotation; style 1 is passed as
     * given.
     */
    private fun createWebViewConfiguration(): GamebaseWebViewConfiguration {
        return GamebaseWebViewConfiguration.newBuilder()
            .setStyle(1)
            .setBackgroundColor(Color.WHITE)
            .setNavigationBarVisible(false)
            .setReloadOnRotate(true)
            .build()
    }

    /**
     * The size is computed in pixels from the current decor view, then converted to dp, which the
     * builder takes.
     */
    private fun createPopupConfiguration(activity: Activity, dimmedBackgroundColor: Int): WebViewPopupConfiguration {
        val (popupWidth, popupHeight) = calculatePopupSize(getDecorViewSize(activity))

        return WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(popupWidth.pxToDp(activity))
            .setHeightDp(popupHeight.pxToDp(activity))
            .setDimmedBackgroundColor(dimmedBackgroundColor)
            .enableFloatingCloseButton(true)
            .setFloatingCloseButtonImageResource(R.drawable.gamebase_community_close_button_image)
            .setFloatingCloseButtonPosition(WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT)
            .setFloatingCloseButtonSizeDp(24)
            .setFloatingCloseButtonOffsetDp(8)
            .setWebViewListener(object : GamebasePopupWebView.PopupEventListener {
                override fun onOrientationChanged2(view: WebView?, orientation: Int) {
                }

                override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                override fun onPageFinished2(view: WebView?, url: String?) {
                }

                override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
                    return false
                }

                // Recomputed from the current decor view size whenever the popup asks, e.g. after
                // rotation, so the 80% and 1.85 rules hold for the new screen; it returns null
                // when either layout is missing.
                override fun calculatePopupSize(parentLayout: View?, popupLayout: View?): Pair<Int, Int>? {
                    if (parentLayout != null && popupLayout != null) {
                        val decorViewSize = getDecorViewSize(activity)
                        val (recalculatedWidthPx, recalculatedHeightPx) = calculatePopupSize(decorViewSize)
                        Logger.v(LOG_TAG, "re-calculated size: ($recalculatedWidthPx, $recalculatedHeightPx)")
                        return recalculatedWidthPx.pxToDp(activity) to recalculatedHeightPx.pxToDp(activity)
                    }
                    return null
                }
            })
            .build()
    }

    /**
     * 화면의 80% 안에서 1.85 비율을 유지하는 팝업 크기(px)를 계산한다.
     */
    private fun calculatePopupSize(screenSize: Point): Pair<Float, Float> {
        // The longer screen side picks the branch, and the two sides' ratio compared with 1.85
        // decides which side limits the size. A square screen takes the portrait branch: 1000x1000
        // gives a height of 800 and a width of 800/1.85, about 432.4.
        val screenWidthPx = screenSize.x.toFloat()
        val screenHeightPx = screenSize.y.toFloat()

        val popupWidthPx: Float
        val popupHeightPx: Float
        if (screenWidthPx > screenHeightPx) {
            Logger.v(LOG_TAG, "Landscape mode")
            // For 1920x1080, the ratio 1.78 is below 1.85, so the width sets the size: 1536 wide
            // and 1536/1.85, about 830.3, tall. For 2400x1080, the ratio 2.22 takes the else
            // branch: 864 tall and 864*1.85, about 1598.4, wide.
            if (screenWidthPx / screenHeightPx < MAX_WEBVIEW_HEIGHT_RATIO) {
                Logger.v(LOG_TAG, "Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                popupWidthPx = screenWidthPx * MIN_WEBVIEW_WIDTH_RATIO
                popupHeightPx = screenWidthPx * MIN_WEBVIEW_WIDTH_RATIO * (1 / MAX_WEBVIEW_WIDTH_RATIO)
            } else {
                Logger.v(LOG_TAG, "Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                popupWidthPx = screenHeightPx * MIN_WEBVIEW_HEIGHT_RATIO * MAX_WEBVIEW_HEIGHT_RATIO
                popupHeightPx = screenHeightPx * MIN_WEBVIEW_HEIGHT_RATIO
            }
        } else {
            Logger.v(LOG_TAG, "Portrait mode")
            // For 1080x1920, the ratio 1.78 is below 1.85, so the height sets the size: 1536 tall
            // and about 830.3 wide. For 1080x2400 the width limits it: 864 wide and about 1598.4
            // tall.
            if (screenHeightPx / screenWidthPx < MAX_WEBVIEW_HEIGHT_RATIO) {
                Logger.v(LOG_TAG, "Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                popupWidthPx = screenHeightPx * MIN_WEBVIEW_HEIGHT_RATIO * (1 / MAX_WEBVIEW_HEIGHT_RATIO)
                popupHeightPx = screenHeightPx * MIN_WEBVIEW_HEIGHT_RATIO
            } else {
                Logger.v(LOG_TAG, "Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                popupWidthPx = screenWidthPx * MIN_WEBVIEW_WIDTH_RATIO
                popupHeightPx = screenWidthPx * MIN_WEBVIEW_WIDTH_RATIO * MAX_WEBVIEW_HEIGHT_RATIO
            }
        }

        Logger.v(LOG_TAG, "Community size : ($popupWidthPx / $screenWidthPx, $popupHeightPx / $screenHeightPx)")

        // Returned as a pixel pair (width, height), still unrounded floats.
        return popupWidthPx to popupHeightPx
    }


}
