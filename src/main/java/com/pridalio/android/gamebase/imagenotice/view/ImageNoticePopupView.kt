/*
 * Shows one page of an image notice as a popup WebView sized to the image's aspect ratio, and
 * turns the page's custom-scheme links into close, hide and click actions. Construction reads the
 * session configuration, computes the popup size and starts a timeout watcher. show() registers
 * the view as the session's current notice and opens the WebView with a lazily built listener and
 * configuration. The timeout path moves to the main thread and finishes the latest session in
 * NoticeSessionRegistry, while the WebView's close callback cancels the watcher and calls
 * onCloseImageNotice.
 */
package com.pridalio.android.gamebase.imagenotice.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebView
import com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import com.pridalio.android.gamebase.imagenotice.util.ImageNoticeHideManager
import com.pridalio.android.gamebase.imagenotice2.ImageNoticeWebPopup
import com.pridalio.android.gamebase.noticesupport.NextPopupTimeInfo
import com.pridalio.android.gamebase.noticesupport.NoticeSessionRegistry
import com.pridalio.android.gamebase.noticesupport.dpToPx
import com.pridalio.android.gamebase.noticesupport.orientationName
import com.pridalio.android.gamebase.noticesupport.pxToDp
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * sessionIndex selects the configuration in NoticeSessionRegistry, and imageFooterHeight is in dp,
 * reserved below the image when sizing.
 */
class ImageNoticePopupView(
        private val activity: Activity,
        private val sessionIndex: Long,
        private val currentPageInfo: ImageNoticeInfo.PageInfo,
        private val imageFooterHeight : Int,
        private val nextPopupTimeMs: Long?,
        private val onCloseImageNotice: (GamebaseException?) -> Unit
) : ImageNoticeView {

    /**
     * Used as the key under which a hide-until time is stored by handleNeverShowAgain.
     */
    override val noticeType: ImageNoticeType
        get() = ImageNoticeType.POPUP

    /**
     * Read once at construction, so later configuration changes for the session do not reach this
     * view.
     */
    private val configuration: ImageNoticeConfiguration = NoticeSessionRegistry.getConfiguration(sessionIndex)
    private val autoCloseByCustomScheme: Boolean = configuration.isAutoCloseByCustomScheme
    /**
     * Computed eagerly from the display metrics at construction; the listener's calculatePopupSize
     * recomputes it later.
     */
    private val popupSize = calculatePopupSize(activity, currentPageInfo.imageInfo.width, currentPageInfo.imageInfo.height, imageFooterHeight)
    private val popupWidth by lazy { popupSize.first }
    private val popupHeight by lazy { popupSize.second }
    /**
     * Lazy because webViewListener is declared further down and is not yet initialized while
     * earlier properties are built; it is first read in show().
     */
    private val popupConfiguration: WebViewPopupConfiguration by lazy {
        ImageNoticeWebPopup.createConfiguration(popupWidth, popupHeight, 0, webViewListener, timeoutJob)
    }
    private val webViewConfiguration: GamebaseWebViewConfiguration = ImageNoticeWebPopup.defaultConfiguration()
    /**
     * The parameter is joined with '&', so the page path is expected to carry a query already; the
     * orientation is read on first access, not at construction.
     */
    private val popupUrl by lazy { currentPageInfo.path + "&orientation=" + orientationName(activity.resources.configuration.orientation) }
    /**
     * The watcher starts at construction, not at show(), with closeImageNoticesWithMainDispatcher
     * as its timeout callback.
     */
    private val timeoutJob: Job = launchTimeoutWatcher(configuration.timeoutMs, "com.pridalio.android.gamebase.imagenotice.view.ImageNoticePopupView", ::closeImageNoticesWithMainDispatcher)

    override fun show() {
        // Registered before showing so that closeImageNotice can find and dismiss this view
        // through the registry.
        NoticeSessionRegistry.putCurrentImageNotice(sessionIndex, this)
        GamebaseCoreWebViewStaticWrapper.showWebView(
                activity, popupUrl, webViewConfiguration, popupConfiguration, BackPressAction.ALWAYS_CLOSE, ::cancelTimeoutAndClose, null, null
        )
    }

    override fun dismiss() {
        GamebaseCoreWebViewStaticWrapper.closeWebView(activity)
    }

    // Closes the image notice of the latest session and finishes that session.
    private fun closeImageNotice(gbException: GamebaseException?) {
        // Uses the registry's latest session rather than this view's sessionIndex; a missing
        // current notice is skipped by the safe call.
        val currentSessionIndex = NoticeSessionRegistry.currentSessionIndex.get()
        NoticeSessionRegistry.getCurrentImageNotice(currentSessionIndex)?.dismiss()
        NoticeSessionRegistry.finishSession(currentSessionIndex, gbException)
    }

    private val webViewListener = object : GamebasePopupWebView.PopupEventListener {

        override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) = Unit

        override fun onPageFinished2(view: WebView?, url: String?) = Unit

        override fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
            Logger.d(baseTag, "shouldOverrideUrlLoading($url)")
            // Each branch builds a CustomUri from a constant and compares it with the one from the
            // URL; returning true consumes the navigation, false lets the WebView load it,
            // including when the URL is null.
            return when (url?.let { CustomUri(url) }) {
                null -> false
                CustomUri(CLOSE_ACTION) -> {
                    dismiss()
                    true
                }
                CustomUri(NEVER_SHOW_TODAY) -> this.handleNeverShowAgain()
                CustomUri(CLICK_ACTION) -> handleClickAction()
                else -> false
            }
        }

        private fun handleClickAction(): Boolean {
            // A null or empty scheme, or an unknown clickType, does nothing, yet the URL is still
            // consumed so the click link never loads.
            currentPageInfo.clickScheme?.takeIf { scheme -> scheme.isNotEmpty() }?.let { scheme ->
                when (currentPageInfo.clickType) {
                    CLICK_TYPE_OPEN_URL -> {
                        ImageNoticeWebPopup.openExternalLink(activity, scheme, baseTag)
                    }
                    CLICK_TYPE_CUSTOM -> {
                        // closeImageNotice is handed over so the custom-scheme handling can close
                        // the notice when autoCloseByCustomScheme is set.
                        ImageNoticeWebPopup.onCustomScheme(
                                sessionIndex, scheme,
                                autoCloseByCustomScheme,
                                ::closeImageNotice
                        )
                    }
                    else -> Unit
                }
            }
            return true
        }

        private fun handleNeverShowAgain(): Boolean {
            Logger.d(baseTag, "imageNoticeId (${currentPageInfo.imageNoticeId} : $nextPopupTimeMs)")
            // An id of -1 or a null next-popup time skips recording; the popup is dismissed in
            // either case.
            if (currentPageInfo.imageNoticeId != -1L && nextPopupTimeMs != null) {
                ImageNoticeHideManager.addNextPopupTime2(
                        noticeType,
                        NextPopupTimeInfo(
                                currentPageInfo.imageNoticeId,
                                nextPopupTimeMs
                        )
                )
            }
            dismiss()
            return true
        }

        override fun onOrientationChanged2(view: WebView?, orientation: Int) {
            // setQueryParameter replaces the orientation value appended in popupUrl instead of
            // adding a second one.
            val url = "${
                popupUrl.toHttpUrlOrNull()
                        ?.newBuilder()
                        ?.setQueryParameter(ORIENTATION_KEY, orientationName(orientation))
                        ?.build()
                        ?.toUrl()
            }"
            Logger.d(baseTag, "onOrientationChanged : loadUrl($url)")
            view?.loadUrl(url)
        }

        // The two views are only checked for null; the size comes from the activity's current
        // display metrics, which may differ after rotation.
        override fun calculatePopupSize(parentLayout: View?, popupLayout: View?): Pair<Int, Int>? {
            return if (parentLayout == null || popupLayout == null) {
                Logger.d(baseTag, "parentLayout or popupLayout null")
                null
            } else {
                this@ImageNoticePopupView.calculatePopupSize(
                        activity, currentPageInfo.imageInfo.width, currentPageInfo.imageInfo.height, imageFooterHeight
                )
                        .apply {
                            Logger.d(baseTag, "reCalculatePopupSizeDp() size: (${this.first}, ${this.second})")
                        }
            }
        }
    }

    private fun calculatePopupSize(
            activity: Activity,
            originImageWidth: Int,
            originImageHeight: Int,
            imageFooterHeight: Int
    ): Pair<Int, Int> {

        //DP
        val POPUP_WIDTH_LIMIT_DP = 200
        val POPUP_REL_WIDTH = 0.8f    // percentage to device screen width
        val POPUP_REL_HEIGHT = 0.9f   // percentage to device screen height

        // The 200 dp minimum width is converted to pixels, since all the fitting below works in
        // pixels.
        val POPUP_WIDTH_LIMIT = dpToPx(activity, POPUP_WIDTH_LIMIT_DP) // pixel

        val FOOTER_HEIGHT = dpToPx(activity, imageFooterHeight).roundToInt()

        var w = originImageWidth.toFloat()
        var h = originImageHeight.toFloat()

        Logger.d(baseTag, "imageInfo = ($w, $h).")
        Logger.d(baseTag, "imageFooterHeight = ($imageFooterHeight).")

        // A missing or zero dimension falls back to a 4:3 ratio so the divisions below never
        // divide by zero.
        if (originImageWidth < 1 || originImageHeight < 1) {
            Logger.w(baseTag, "imageInfo = ($w, $h).\nResize image to 4:3.")
            w = 4f
            h = 3f
        }

        val display = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(display)
        val screenSize = Point(display.widthPixels, display.heightPixels)

        val MAX_WIDTH = screenSize.x * POPUP_REL_WIDTH
        var MAX_HEIGHT = screenSize.y * POPUP_REL_HEIGHT
        // The footer height is taken out before fitting and added back at the end, so only the
        // image area keeps its ratio.
        MAX_HEIGHT -= FOOTER_HEIGHT

        var calcWidth = MAX_WIDTH
        var calcHeight = MAX_HEIGHT
        // Cross-multiplied form of h/w <= MAX_HEIGHT/MAX_WIDTH, free of division. Example on a
        // 1000x2000 px screen with a 100 px footer: MAX_WIDTH 800, MAX_HEIGHT 1700; a 400x300
        // image gives 240000 <= 680000, so width stays 800 and height becomes 600, then 700 with
        // the footer.
        if (MAX_WIDTH * h <= MAX_HEIGHT * w) {
            Logger.d(baseTag, "landscape img")
            calcHeight = MAX_WIDTH * h / w
        } else {
            Logger.d(baseTag, "portrait img")
            // Example: a 300x1000 image gives 800000 > 510000, so height stays 1700 and width
            // becomes 510; if 200 dp came to 600 px, the width is raised to 600 and the ratio is
            // no longer kept.
            calcWidth = MAX_HEIGHT * w / h
            if (calcWidth < POPUP_WIDTH_LIMIT) {
                val MSG = "The calculated width($calcWidth) is smaller than limit($POPUP_WIDTH_LIMIT).\n" +
                        "To ensure a minimum area, the aspect ratio of the image will be different from what you want."
                Logger.d(baseTag, MSG)
                calcWidth = POPUP_WIDTH_LIMIT.toFloat()
            }
        }
        calcHeight += FOOTER_HEIGHT
        Logger.d(baseTag, "size = (${calcWidth.toInt()}, ${calcHeight.toInt()}).")
        // The pixel size is converted back to dp before it goes to the popup configuration.
        return pxToDp(calcWidth, activity) to pxToDp(calcHeight, activity)
    }

    private fun closeImageNoticesWithMainDispatcher(exception: GamebaseException) {
        // The timeout callback may run off the main thread, and dismissing the WebView touches
        // views, so the close is posted to Dispatchers.Main.
        BackgroundJobs.launch {
            withContext(Dispatchers.Main) {
                closeImageNotice(exception)
            }
        }
    }

    private fun cancelTimeoutAndClose(exception: GamebaseException?) {
        // Cancelling first stops the watcher from firing after the popup has already closed
        // through the WebView.
        timeoutJob.cancel()
        onCloseImageNotice(exception)
    }

    companion object {

        private const val ORIENTATION_KEY = "orientation"
        private const val baseTag = "ImageNoticePopupView"
        /**
         * These URIs are matched exactly in shouldOverrideUrl; the click types are compared with
         * the page's clickType.
         */
        private const val CLOSE_ACTION = "gamebase://dismiss"
        private const val NEVER_SHOW_TODAY = "gamebase://imagenotice?action=nevershowtoday"
        private const val CLICK_ACTION = "gamebase://imagenotice?action=click"
        private const val CLICK_TYPE_OPEN_URL = "openUrl"
        private const val CLICK_TYPE_CUSTOM = "custom"
    }
}
