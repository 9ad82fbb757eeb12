/*
 * Opens a game notice in a popup web view and fetches the notice data it needs. openGameNotice
 * runs on a background job and suspends while requestGameNoticeInfo sends a categories request
 * over the web socket. handleGameNoticeResponse then turns the reply into either notice info or an
 * error. On success, the notice URL is shown in a popup whose size comes from calcNoticeSize, both
 * when it opens and again whenever the popup asks to recalculate. The `shown` flag allows only one
 * popup at a time, and every result sent to the caller's close callback is posted to the UI
 * thread.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.util3.DisplayUtil
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo
import com.pridalio.android.gamebase.notice.GameNoticesRequest
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine

class GamebaseGameNotice(private val mWebSocket: GamebaseWebSocket) {
    /**
     * Belongs to this instance only, so a second GamebaseGameNotice has its own flag and does not
     * block this one.
     */
    private val shown = AtomicBoolean(false)

    /**
     * Returns at once because all work runs in the background job. onCloseCallback receives one of
     * three results: a request error, a duplicate-open error, or the popup's close result.
     */
    fun openGameNotice(activity: Activity, configuration: GameNoticeConfiguration?, onCloseCallback: GamebaseCallback) {
        BackgroundJobs.launch("GamebaseGameNotice.openGameNotice") {
            val funcName = ::openGameNotice.name
            // The configuration is resolved here, and not left to requestGameNoticeInfo, because
            // it also supplies the dimmed background color for the popup below.
            val config = configuration ?: GameNoticeConfiguration.newBuilder().build()
            // Suspends the job until handleGameNoticeResponse calls the adapter. That callback
            // must fire exactly once, because resuming a continuation twice throws, and if no
            // reply ever comes the job stays suspended.
            val (info, exception) = suspendCoroutine<Pair<GameNoticeInfo?, GamebaseException?>> { continuation ->
                requestGameNoticeInfo(config, ContinuationCallback(continuation))
            }

            // This branch also catches an empty notice URL, since that case hands over the info
            // together with an error, so the popup is never opened for it.
            if (exception != null) {
                Logger.w(TAG, "$funcName() failed : $exception")
                runOnUiThread {
                    onCloseCallback.onCallback(exception)
                }
                // Leaves `shown` untouched, so a failed request does not block later calls.
                return@launch
            }

            // Checked and set in one step after the request returns, so of two calls started close
            // together only one passes this point.
            if (!shown.compareAndSet(false, true)) {
                // Reported with code 6942, which is separate from the 6941 used when the notice
                // data cannot be used.
                val errorMessage =
                        "Gamebase Game Notice WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                Logger.w(
                        TAG,
                        "Close game notice view : Gamebase Game Notice WebView is already shown. Try to make and show it again. The multiple web views are not allowed.",
                )
                runOnUiThread {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseGameNotice",
                            6942,
                            errorMessage,
                        ),
                    )
                }
                return@launch
            }

            // Set by the check above before the view opens and cleared only in the close callback,
            // so a popup that never reports closing keeps later calls rejected.
            val webViewConfig = buildWebViewConfiguration()
            // The configured color becomes the dim layer behind the popup, not the page
            // background, which is set to white in buildWebViewConfiguration.
            val popupConfig = buildPopupConfiguration(activity, config.backgroundColor)
            // The popup is sized in dp from the current decor view, and the back key goes back in
            // page history or closes the popup.
            GamebaseCoreWebViewStaticWrapper.showWebView(
                    activity,
                    info?.url ?: "",
                    webViewConfig,
                    popupConfig,
                    BackPressAction.GO_BACK_OR_CLOSE,
                    { exception ->
                        shown.set(false)
                        // The flag is cleared before logging and posting, so a new open can pass
                        // the check while this close result is still waiting for the UI thread.
                        Logger.w(TAG, "Close game notice view${if (exception == null) " : succeeded" else " : $exception"}")
                        runOnUiThread {
                            onCloseCallback.onCallback(exception)
                        }
                    },
                    null,
                    null,
            )
        }
    }


    /**
     * Unlike openGameNotice, the callback is called directly from the response handler and is not
     * posted to the UI thread.
     */
    fun requestGameNoticeInfo(configuration: GameNoticeConfiguration?, callback: GamebaseDataCallback<GameNoticeInfo>) {
        // Use default configuration if configuration is null.
        val configuration = configuration ?: GameNoticeConfiguration.newBuilder().build()
        val funcName = ::requestGameNoticeInfo.name
        Logger.d(TAG, "$funcName($configuration)")

        // Only the category names from the configuration are sent with the request.
        val request = GameNoticesRequest(configuration.categoryNames)
        mWebSocket.request2(request) { messageChannel, response, exception ->
            handleGameNoticeResponse(funcName, callback, messageChannel, response, exception)
        }
    }

    /**
     * Handle game notice response.
     */
    private fun handleGameNoticeResponse(
            funcName: String,
            callback: GamebaseDataCallback<GameNoticeInfo>,
            messageChannel: MessageChannel,
            response: WebSocketResponse?,
            exception: GamebaseException?,
    ) {
        // Call callback if exception is not null.
        var exception: GamebaseException? = exception
            // A transport error is passed on unchanged, with no data.
            if (exception != null) {
                callback.onCallback(null, exception)
                return
            }

            // handle response
            if (response == null) {
                Logger.w(TAG, "$funcName failed (response:null)")
                // Code 8999 marks a reply that carried no response at all.
                exception = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseGameNotice",
                    8999,
                    "response is null",
                );
                callback.onCallback(null, exception)
            } else if (response.isSuccessful) {
                Logger.v(TAG, "$funcName successful.")
                // Parses the game notice JSON from the response; a null result means parsing
                // failed.
                val gameNoticeInfo = ValueObject.fromJson(response.getGameNotice(), GameNoticeInfo::class.java);
                if (gameNoticeInfo == null) {
                    val message = "$funcName failed to parse game notice info: ${response.getGameNotice()}"
                    Logger.w(TAG, message)
                    exception = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseGameNotice",
                        6941,
                        message)
                    callback.onCallback(null, exception)
                } else if (gameNoticeInfo.url.isEmpty()) {
                    // This case passes both the parsed info and an error, so any caller that
                    // checks only the error treats it as a failure.
                    val message = "$funcName failed because gameNotice.url is empty."
                    Logger.w(TAG, message)
                    exception = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseGameNotice",
                        6941,
                        message)
                    callback.onCallback(gameNoticeInfo, exception)
                } else {
                    callback.onCallback(gameNoticeInfo, null)
                }
            } else {
                Logger.w(TAG, "$funcName failed (${response.getRawJson()})")
                // A server-side failure is converted by the response itself, tagged with this
                // class and the API name.
                exception = response.toGamebaseException(
                    "com.pridalio.android.gamebase.GamebaseGameNotice", "getGameNotices"
                )
                callback.onCallback(null, exception)
            }
    }

    /**
     * Fixed settings: style 1, white background, no navigation bar, and a reload when the screen
     * rotates.
     */
    private fun buildWebViewConfiguration(): GamebaseWebViewConfiguration {
        return GamebaseWebViewConfiguration.newBuilder()
            .setStyle(1)
            .setBackgroundColor(Color.WHITE)
            .setNavigationBarVisible(false)
            .setReloadOnRotate(true)
            .build()
    }

    /**
     * The size is computed once here for the first layout, and again in calculatePopupSize
     * whenever the popup asks, for example after a rotation.
     */
    private fun buildPopupConfiguration(activity: Activity, dimmedBackgroundColor: Int): WebViewPopupConfiguration {
        // the popup takes up 80% of the screen
        val (widthPx, heightPx) = calcNoticeSize(DisplayUtil.getDecorViewSize(activity))

        return WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(DisplayUtil.pxToDp(widthPx, activity))
            .setHeightDp(DisplayUtil.pxToDp(heightPx, activity))
            .setDimmedBackgroundColor(dimmedBackgroundColor)
            .enableFloatingCloseButton(true)
            .setFloatingCloseButtonImageResource(R.drawable.gamebase_community_close_button_image)
            .setFloatingCloseButtonPosition(WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT)
            .setFloatingCloseButtonSizeDp(24)
            .setFloatingCloseButtonOffsetDp(8)
            .setWebViewListener(object : GamebasePopupWebView.PopupEventListener {
                // Returns null when either layout is missing. Otherwise it recomputes the size
                // from the current decor view, so the popup keeps its 1.85 ratio after a layout
                // change.
                override fun calculatePopupSize(parentLayout: View?, popupLayout: View?): Pair<Int, Int>? {
                    if (parentLayout == null || popupLayout == null) {
                        return null
                    }

                    // the popup takes up 80% of the screen
                    val (widthPx, heightPx) = calcNoticeSize(DisplayUtil.getDecorViewSize(activity))
                    Logger.v(TAG, "re-calculated size: ($widthPx, $heightPx)")
                    return DisplayUtil.pxToDp(widthPx, activity) to DisplayUtil.pxToDp(heightPx, activity)
                }

                override fun onOrientationChanged2(view: WebView?, orientation: Int) {
                }

                // Returning false lets the web view load every URL itself.
                override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
                    return false
                }

                override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                override fun onPageFinished2(view: WebView?, url: String?) {
                }

            })
            .build()
    }

    // 0.5405405f is about 1 / 1.85
    private fun calcNoticeSize(screenSize: Point): Pair<Float, Float> {
        // Fits a box whose long side is 1.85 times its short side, taking 80% of whichever screen
        // side limits it. For 1920x1080 the ratio is about 1.78, so Case1 applies, giving 1536 by
        // about 830. For 2400x1080, Case2 gives 1598.4 by 864. A zero side gives a 0 size, because
        // Infinity or NaN fails the < 1.85 test.
        val width = screenSize.x.toFloat()
        val height = screenSize.y.toFloat()

        return (
            if (width > height) { // 가로모드
                Logger.v(TAG, "Landscape mode")
                if (width / height < 1.85f) { // Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준
                    Logger.v(TAG, "Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                    width * 0.8f to width * 0.8f * 0.5405405f
                } else { // Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준
                    Logger.v(TAG, "Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                    height * 0.8f * 1.85f to height * 0.8f
                }
            } else {
                Logger.v(TAG, "Portrait mode")
                if (height / width < 1.85f) { // Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준
                    Logger.v(TAG, "Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                    height * 0.8f * 0.5405405f to height * 0.8f
                } else { // Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준
                    Logger.v(TAG, "Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                    width * 0.8f to width * 0.8f * 1.85f
                }
            }).let { (noticeWidth, noticeHeight) ->
                Logger.v(TAG, "Game Notice size : (${noticeWidth} / ${width}, ${noticeHeight} / ${height})")
                // The pair is returned unchanged; this step only logs it.
                noticeWidth to noticeHeight
            }
    }

    companion object {
        /**
         * Used as the tag for every log line in this class.
         */
        private const val TAG = "GamebaseGameNotice"
    }
}
