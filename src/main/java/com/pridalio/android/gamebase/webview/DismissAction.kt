package com.pridalio.android.gamebase.webview

import android.os.Build
import android.view.ViewManager
import com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * 팝업 WebView를 닫는 동작을 수행하는 Functor 클래스
 *
 * - WebView, 다이얼로그, 뒤로가기 콜백 등 관련 리소스를 해제
 * - 닫기 완료 후 닫기 이벤트 콜백을 호출
 * - 닫기 요청에 의한 호출이 아니면 WebView 종료 처리
 *
 * @property exception 닫기 이벤트와 함께 전달할 예외 객체 (null 허용)
 * @property isRequested 닫기 요청으로 인한 호출 여부
 */
class DismissAction(
    private val exception: GamebaseException?,
    private val isRequested: Boolean,
    private val webView: GamebasePopupWebView
) : () -> Unit {
    /**
     * invoke 연산자를 통해 호출
     *
     * 내부 execute() 함수를 실행하여 모든 닫기 동작을 수행
     */
    override fun invoke() {
        execute()
    }

    /**
     * 다이얼로그 닫기 동작 수행
     *
     * 수행 단계:
     * 1. 닫기 시작 플래그 설정
     * 2. 뒤로가기 콜백 해제 (Android 13+)
     * 3. 타임아웃 작업 취소
     * 4. WebView 해제 및 다이얼로그 종료
     * 5. 레이아웃 리스너 및 뷰 제거
     * 6. 로딩 프로그레스 종료
     * 7. 닫기 이벤트 콜백 호출
     * 8. 닫기 요청이 아니면 WebView 종료 처리
     * 9. 닫기 플래그 해제
     */
    private fun execute() {
        Logger.d(TAG, "dismiss(exception=$exception, isRequested=$isRequested)")
        // This flag makes the detach listener return early while views are removed below, so only
        // this method notifies the close callback.
        webView.isDismissing = true

        // Unregister back handler on Android 13+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The callback is nulled after unregistering so a second dismiss does not unregister
            // it again.
            webView.backCallback?.let { callback ->
                this.webView.dialog.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(callback)
                webView.backCallback = null
            }
        }

        // Cancel the timeout job
        if (webView.timeoutCheckJob.isActive) {
            // Cancelling first keeps a timeout firing mid-dismiss from starting another close of
            // the same popup.
            webView.timeoutCheckJob.cancel()
        }

        webView.removeWebView()

        // Dismissing a dialog whose window is no longer attached can throw, so the attach state is
        // checked first.
        if (webView.isDialogAttached(webView.dialog)) {
            webView.dialog.dismiss()
        }

        // Remove dimmed layout from its parent
        val parentView = webView.dimmedLayout.parent as ViewManager?
        webView.dimmedLayout.viewTreeObserver.removeOnGlobalLayoutListener(webView.globalLayoutListener)

        // The cast is nullable because the dimmed layout may never have been added to a parent or
        // may already be removed; then there is nothing to remove.
        parentView?.removeView(webView.dimmedLayout)

        // Dismiss loading progress
        if (webView.dialogConfiguration.showProgressOnLoading) {
            // The progress is dismissed only when the configuration enabled it.
            webView.loadingProgress.dismiss()
        }

        Logger.d(TAG, "onCloseEventCallback in dismiss()")
        // The callback is cleared right after it fires, so a repeated dismiss calls it at most
        // once.
        webView.closeEventCallback?.onCallback(exception)
        webView.closeEventCallback = null

        if (!isRequested) {
            // Only dismissals that were not requested close the web view through the wrapper.
            GamebaseCoreWebViewStaticWrapper.closeWebView(webView.activity)
        }
        // The flag is reset only at the end, so a detach during any earlier step is ignored.
        webView.isDismissing = false
    }

    companion object {
        /** 로그 태그 */
        private const val TAG = "GamebasePopupWebView"
    }
}
