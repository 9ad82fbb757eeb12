package com.pridalio.android.gamebase.webview

import android.view.View
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger

/**
 * 팝업 WebView가 Window에서 detach될 때 처리하는 리스너
 *
 * - WebView가 Window에서 분리되는 시점에 Activity가 이미 소멸된 경우
 *   `closeEventCallback`을 통해 창 닫기 이벤트를 알려줍니다.
 * - 이미 닫기 진행 중(`isDismissing`)인 경우에는 중복 호출을 방지합니다.
 *
 * @property popupWebView 현재 관리 중인 [GamebasePopupWebView] 인스턴스
 */
class WindowAttachStateListener(
    private val popupWebView: GamebasePopupWebView
) : View.OnAttachStateChangeListener {
    /**
     * 뷰가 Window에 붙었을 때 호출 (현재는 별도 처리 없음)
     *
     * @param v Attach 이벤트가 발생한 View
     */
    override fun onViewAttachedToWindow(v: View) { }

    /**
     * 뷰가 Window에서 분리되었을 때 호출
     *
     * - Activity가 소멸된 경우 닫기 이벤트를 전달
     * - 이미 닫기 진행 중이면 무시
     *
     * @param v Detach 이벤트가 발생한 View
     */
    override fun onViewDetachedFromWindow(v: View) {
        Logger.d(TAG, "onViewDetachedFromWindow")
        // A dismiss already in progress delivers its own close callback, so returning here keeps
        // the listener from being notified twice for one close.
        if (popupWebView.isDismissing) return

        // Notify close listener when the activity has already been destroyed
        if (popupWebView.activity.isDestroyed) {
            Logger.d(TAG, "call closeEventCallback() in onViewDetachedFromWindow")
            val callback = popupWebView.closeEventCallback
            // Detaching after the activity is destroyed means no dismiss will run, so the close
            // listener gets an error instead of being left waiting.
            callback?.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.webview.GamebasePopupWebView", 31))
            // Clearing the callback makes it fire at most once, even if a later dismiss runs.
            popupWebView.closeEventCallback = null
        }
    }

    companion object {
        /** 로그 태그 */
        private const val TAG = "GamebasePopupWebView"
    }
}
