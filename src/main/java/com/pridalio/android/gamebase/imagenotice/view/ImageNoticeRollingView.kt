package com.pridalio.android.gamebase.imagenotice.view

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.util3.DisplayUtil
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import com.pridalio.android.gamebase.imagenotice.util.ImageNoticeHideManager
import com.pridalio.android.gamebase.noticesupport.NextPopupTimeInfo
import com.pridalio.android.gamebase.noticesupport.NoticeSessionRegistry
import com.pridalio.android.gamebase.noticesupport.dpToPx
import com.pridalio.android.gamebase.noticesupport.orientationName
import com.pridalio.android.gamebase.util3.pxToDp
import com.pridalio.android.gamebase.imagenotice2.ImageNoticeWebPopup
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

// Rolling WebPopup을 관리한다.
internal class ImageNoticeRollingView(
    private val activity: Activity,
    private val sessionIndex: Long,
    @ColorInt private val dimmedBackgroundColor: Int,
    private val imageNoticeInfo: ImageNoticeInfo,
    private val onCloseImageNotice: (GamebaseException?) -> Unit,
) : ImageNoticeView {

    /**
     * Property initializers run in declaration order, so this must stay above the fields that read
     * the configuration.
     */
    private val configuration = NoticeSessionRegistry.getConfiguration(sessionIndex)

    private val autoCloseByCustomScheme: Boolean = configuration.isAutoCloseByCustomScheme

    private val footerHeight: Int = imageNoticeInfo.footerHeight

    /**
     * Computed once at construction; later size changes come from calculatePopupSize instead of
     * updating these fields.
     */
    private val size = calculateSize(activity, footerHeight)
    private val width: Int by lazy { size.first }
    private val height: Int by lazy { size.second }

    /**
     * Created while the object is constructed, not in show(). It is cancelled only in the close
     * callback passed to showWebView. Its exception handler closes the notice through the main
     * dispatcher.
     */
    private val timeoutJob = launchTimeoutWatcher(
        timeoutMillis = configuration.timeoutMs,
        domain = ImageNoticeRollingView::class.java.name,
        onException = ::closeImageNoticesWithMainDispatcher,
    )

    /**
     * Lazy because webViewListener is declared below. An eager initializer here would read that
     * field before it is assigned.
     */
    private val popupConfiguration by lazy {
        ImageNoticeWebPopup.createConfiguration(
            width = width,
            height = height,
            dimmedBackgroundColor = dimmedBackgroundColor,
            webViewListener = webViewListener,
            webviewTimeoutJob = timeoutJob,
        )
    }
    private val webViewConfiguration = ImageNoticeWebPopup.defaultConfiguration()

    /**
     * The orientation is read on first access, normally in show(). The address must already carry
     * a query string, because the parameter is joined with "&" and not "?".
     */
    private val url: String by lazy {
        "${imageNoticeInfo.address}&orientation=${orientationName(activity.resources.configuration.orientation)}"
    }

    private val webViewListener = object : GamebasePopupWebView.PopupEventListener {
        override fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?) = Unit
        override fun onPageFinished2(view: WebView?, url: String?) = Unit

        // Returning true consumes the link; false lets the web view load it. The id parameter is
        // taken out of the parsed query before the when compares against the fixed patterns.
        override fun shouldOverrideUrl(webView: WebView?, url: String?): Boolean {
            Logger.d(TAG, "shouldOverrideUrlLoading($url)")
            if (url == null) return false
            val customUri = CustomUri(url)
            val eventId = customUri.queryParameters().remove("id")
            return when (customUri) {
                CustomUri("gamebase://dismiss") -> {
                    dismiss()
                    true
                }
                // Stores the next allowed popup time under the rolling notice id so the hide
                // manager can suppress this notice, then closes it.
                CustomUri("gamebase://imagenotice?action=nevershowtoday") -> {
                    ImageNoticeHideManager.addNextPopupTime2(
                        noticeType,
                        NextPopupTimeInfo(imageNoticeInfo.rollingImageNoticeId.toLong(), imageNoticeInfo.nextPopupTimeMillis),
                    )
                    dismiss()
                    true
                }
                // A missing or non-numeric id becomes null, which onClickScheme treats as no
                // matching page.
                CustomUri("gamebase://imagenotice?action=click") -> onClickScheme(eventId?.toLongOrNull())
                else -> false
            }
        }

        // Every path returns true, so click links are never loaded in the web view, even when no
        // page matches or the page has no scheme.
        private fun onClickScheme(imageNoticeId: Long?): Boolean {
            Logger.d(TAG, "onClickScheme : $imageNoticeId")
            val pageInfo = imageNoticeInfo.pageList.firstOrNull {
                imageNoticeId != null && it.imageNoticeId == imageNoticeId
            } ?: return true // 찾지못했으므로 별도처리 없이 true 반환한다.

            if (pageInfo.clickScheme.isNullOrEmpty()) {
                return true
            }

            // Any clickType other than "openUrl" or "custom" does nothing but is still consumed.
            when (pageInfo.clickType) {
                "openUrl" -> ImageNoticeWebPopup.openExternalLink(activity, pageInfo.clickScheme, TAG)
                "custom" -> ImageNoticeWebPopup.onCustomScheme(
                    sessionIndex = sessionIndex,
                    clickScheme = pageInfo.clickScheme,
                    autoCloseByCustomScheme = autoCloseByCustomScheme,
                    closeImageNotice = ::closeImageNotice
                )
            }
            return true
        }

        // Reads the activity's current configuration, so a rotated screen yields a new size. The
        // stored width and height stay unchanged.
        override fun calculatePopupSize(parentLayout: View?, popupLayout: View?): Pair<Int, Int> {
            val (newWidth, newHeight) = calculateSize(
                activity = activity,
                footerHeight = footerHeight
            )
            Logger.d(TAG, "re-calculated size: ($newWidth, $newHeight)")
            return Pair(newWidth, newHeight)
        }

        // setQueryParameter replaces the existing orientation value instead of adding a second
        // one. The base is the lazy url built at first show.
        override fun onOrientationChanged2(webView: WebView?, orientation: Int) {
            // url의 orientation query parameter 업데이트
            val updatedUrl = url.toHttpUrlOrNull()
                ?.newBuilder()
                ?.setQueryParameter("orientation", orientationName(orientation))
                ?.build()
                ?.toUrl()
                .toString()

            Logger.d(TAG, "onOrientationChanged : loadUrl($updatedUrl)")

            webView?.loadUrl(updatedUrl)
        }

    }

    override val noticeType = ImageNoticeType.ROLLING

    override fun show() {
        // Must come before the web view opens so that closeImageNotice can look this view up
        // through the registry.
        NoticeSessionRegistry.putCurrentImageNotice(sessionIndex, this)
        GamebaseCoreWebViewStaticWrapper.showWebView(
            activity = activity,
            url = url,
            configuration = webViewConfiguration,
            popupConfig = popupConfiguration,
            backPressAction = BackPressAction.ALWAYS_CLOSE,
            onCloseCallback = { exception ->
                timeoutJob.cancel()
                onCloseImageNotice(exception)
            },
            schemeList = null,
            onEvent = null,
        )
    }

    override fun dismiss() {
        // Only closes the web view. Reporting the close to onCloseImageNotice is left to the
        // onCloseCallback given in show().
        GamebaseCoreWebViewStaticWrapper.closeWebView(activity)
    }

    private fun closeImageNotice(gbException: GamebaseException?) {
        // Uses the registry's current session index, not this view's sessionIndex. It dismisses
        // whatever notice is current, then finishes that session with the exception, or with null.
        val currentSessionIndex = NoticeSessionRegistry.currentSessionIndex.get()
        NoticeSessionRegistry.getCurrentImageNotice(currentSessionIndex)?.dismiss()
        NoticeSessionRegistry.finishSession(
            currentSessionIndex,
            gbException
        )
    }

    /**
     * Example in landscape: the display is 2160x1080 px, the footer is 150 px and 450 dp is 1350
     * px. defaultHeight is 972, which is below 1350, so height stays 972. Width is (972-150)*4/3 =
     * 1096, which is below defaultWidth 1728, so it is kept.
     */
    private fun calculateSize(
        activity: Activity,
        @Dimension(unit = Dimension.DP) footerHeight: Int,
    ): Pair<Int, Int> {
        val displaySize = DisplayUtil.getWindowSize(activity)
        val footerSize = dpToPx(activity, footerHeight)

        // 화면 대비 기본 크기.
        val defaultWidth = 0.8f * displaySize.x
        val defaultHeight = 0.9f * displaySize.y
        val downscaleThreshold = dpToPx(activity, 450)
        // The image area keeps a 4:3 ratio between its long and short sides. The footer is added
        // to the height only.
        val pxSize = when {
            activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                // 가로가 기준
                val width = if (defaultWidth > downscaleThreshold) {
                    downscaleThreshold.toFloat() // 최대 가로 크기.
                } else {
                    defaultWidth
                }
                // Example in portrait: with a width of 864 and no footer, the height is 864*4/3 =
                // 1152 px.
                Pair(width, width * (4f / 3) + footerSize)
            }
            else -> {
                // 세로가 기준
                val height = if (defaultHeight > downscaleThreshold) {
                    downscaleThreshold.toFloat() // 최대 세로 크기.
                } else {
                    defaultHeight
                }
                Pair((height - footerSize) * (4f / 3), height)
            }
        }

        var width = pxSize.first
        var height = pxSize.second
        val orientation = activity.resources.configuration.orientation
        // The second pass clamps the dependent side. In portrait an over-tall popup is shrunk to
        // 90% of the screen height, and in landscape an over-wide one to 80% of the screen width.
        // Either way the other side is rederived so the 4:3 ratio holds.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 세로화면인 경우에 높이가 화면의 90%를 넘어서면 세로가 기준이 되도록 한다.
            if (height > defaultHeight) {
                height = defaultHeight
                width = (height - footerSize) * (3f / 4)
            }
        } else {
            // 가로화면인 경우에 넓이가 화면의 80%를 넘어서면 가로가 기준이 되도록 한다.
            if (width > defaultWidth) {
                width = defaultWidth
                height = (width * (3f / 4)) + footerSize
            }
        }

        Logger.d(TAG, "screen size = (${displaySize.x}, ${displaySize.y})")
        Logger.d(TAG, "footerHeight = ($footerSize)")
        Logger.d(TAG, "size = (${width.toInt()}, ${height.toInt()})")

        // dp단위로 변환
        return Pair(width.pxToDp(activity), height.pxToDp(activity))
    }

    /**
     * The timeout handler may run off the main thread, so closing is moved to Dispatchers.Main,
     * where the web view and registry calls are made.
     */
    private fun closeImageNoticesWithMainDispatcher(exception: GamebaseException) {
        BackgroundJobs.launch {
            withContext(Dispatchers.Main) {
                closeImageNotice(exception)
            }
        }
    }

    companion object {
        private val TAG = ImageNoticeRollingView::class.java.simpleName
    }

}
