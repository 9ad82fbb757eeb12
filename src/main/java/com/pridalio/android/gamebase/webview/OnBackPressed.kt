package com.pridalio.android.gamebase.webview

import android.webkit.WebView
import com.pridalio.android.gamebase.base.log.Logger

/**
 * 뒤로가기 키 처리하는 함수
 *
 * [backKeyAction]에 따라 뒤로가기 키를 무시하거나,
 * 이전 페이지로 이동 또는 팝업을 닫음
 *
 * @param backKeyAction 뒤로가기 키 처리 방식
 * @param view 현재 팝업 WebView
 * @param webview 뒤로가기를 수행할 WebView
 */
internal fun onBackPressed(
    backKeyAction: BackPressAction,
    view: GamebasePopupWebView,
    webview: WebView,
) {
    when (backKeyAction) {
        BackPressAction.IGNORE -> {
            Logger.d(TAG, "onBackPressed() -> ignore Back Key")
        }
        BackPressAction.GO_BACK_OR_CLOSE -> {
            // This branch leaves to handleBackPress the choice between going back in history and
            // closing.
            view.handleBackPress(webview)
        }
        BackPressAction.ALWAYS_CLOSE -> {
            Logger.d(TAG, "onBackPressed() -> dismiss()")
            // A null exception marks a normal close, not an error.
            view.dismiss(null)
        }
    }
}

private const val TAG = "GamebasePopupWebView"
