package com.pridalio.android.gamebase.webview

/**
 * 웹뷰 로딩 완료 후 호출되는 함수
 *
 * 페이지 로딩이 완료되었을 때 수행해야 할 작업들을 처리함:
 * - 뒤로가기 버튼 표시 여부 업데이트
 * - 로딩 프로그레스 UI 숨김
 * - 팝업 레이어 표시
 */
internal fun GamebasePopupWebView.onPageFinished() {
    // 뒤로가기 버튼 표시 여부 업데이트
    updateBackButtonVisibility()
    // 로딩 프로그레스 UI 숨김
    hideLoadingProgress()
    // 팝업 레이어 표시
    showPopupLayer()
}
