package com.pridalio.android.gamebase.imagenotice2

import android.app.Activity
import android.content.Intent
import android.graphics.Color

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.noticesupport.NoticeSessionRegistry
import com.pridalio.android.gamebase.webview.CustomUri
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration

import kotlinx.coroutines.Job

/** 이미지 공지사항을 위해 사용하는 팝업 웹 뷰 */
internal class ImageNoticeWebPopup {

    /**
     * Builds the popup and external-link behaviour shared by image notice launchers; holds no
     * state of its own.
     */
    companion object {

        /** 팝업 웹 뷰 설정을 돌려준다 */
        fun createConfiguration(
            width: Int,
            height: Int,
            dimmedBackgroundColor: Int,
            webViewListener: GamebasePopupWebView.PopupEventListener,
            webviewTimeoutJob: Job,
        ): WebViewPopupConfiguration {
            // Any HTTP error or a touch outside the popup closes it, and a progress indicator
            // shows while the page loads.
            return WebViewPopupConfiguration.newBuilder()
                .setCalcRule(1)
                .setWidthDp(width)
                .setHeightDp(height)
                .setDimmedBackgroundColor(dimmedBackgroundColor)
                .setWebViewListener(webViewListener)
                .setCloseOnHttpError(true)
                .setCloseOnTouchOutside(true)
                .setShowProgressOnLoading(true)
                .setCustomTimeoutJob(webviewTimeoutJob)
                .build()
        }

        /** 공지사항 내에서 사용자가 정의한 Scheme을 받은 경우,
         *  1. 클릭 이벤트를 콜백으로 전달한다.
         *  2. 설정에서 허용된 경우 이미지 공지사항을 닫는다.  */
        fun onCustomScheme(
            sessionIndex: Long,
            clickScheme: String,
            autoCloseByCustomScheme: Boolean,
            closeImageNotice: (GamebaseException?) -> Unit
        ) {
            // 클릭 이벤트를 호출한다.
            NoticeSessionRegistry.getEventCallback(sessionIndex)?.onCallback(clickScheme, null)

            // 공지사항을 닫는다.
            if (autoCloseByCustomScheme) {
                // Passing null closes the notice without an error, after the click event has
                // already been delivered.
                closeImageNotice(null)
            }
        }

        /** Custom Scheme이 HTTP(S)라면 웹 뷰를, 그 외에는 Intent로 다른 액티비티를 띄운다 */
        fun openExternalLink(activity: Activity, clickScheme: String, logTag: String) {
            val uri = CustomUri(clickScheme)
            if (uri.getScheme().equals("https", true) || uri.getScheme().equals("http", true)) {
                // HTTP(S)라면 웹 뷰로 띄운다.
                Gamebase.WebView.showWebView(
                    activity, clickScheme, GamebaseWebViewConfiguration.newBuilder().build(),
                    null, null, null
                )
            } else {
                // 나머지는 Intent로 처리한다.
                val intent = Intent.parseUri(clickScheme, Intent.URI_INTENT_SCHEME)
                // 웹 콘텐츠에서 온 링크이므로 브라우저에서 열 수 있는 액티비티로만 보낸다.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and selector means the link cannot name a specific
                // activity, so it resolves only through the BROWSABLE filter.
                intent.component = null
                intent.selector = null
                // Intent.parseUri can throw before this point on a malformed string; only
                // startActivity failures are caught here.
                try {
                    activity.startActivity(intent)
                } catch (ex: Exception) {
                    // 액티비티를 띄울 수 없으면 로그만 남긴다.
                    ex.printStackTrace()
                    // A failed launch is logged and not reported to the caller, so the notice
                    // stays in its current state.
                    Logger.w(logTag, "Can't start activity : $clickScheme\n${ex.message}")
                }
            }
        }

        /** 기본 웹 뷰 설정을 돌려준다 */
        fun defaultConfiguration(): GamebaseWebViewConfiguration {
            // These defaults give a borderless, transparent web view with no navigation or back
            // button, which closes itself once a custom scheme is clicked.
            return GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)

                // 웹 뷰에서 사용자가 Custom Scheme을 클릭하면, 웹 뷰를 자동으로 닫는다.
                .enableAutoCloseByCustomScheme(true)

                // 배경 색을 투명하게 한다.
                .setBackgroundColor(Color.TRANSPARENT)

                // 네비게이션 바를 표시하지 않는다.
                .setNavigationBarVisible(false)

                // 백 버튼을 표시하지 않는다.
                .setBackButtonVisible(false)

                // Safe Area 바깥까지 그린다.
                .setRenderOutsideSafeArea(true)

                .build()
        }
    }
}
