package com.pridalio.android.gamebase.webview

/**
 * 팝업 WebView의 크기 계산 방식을 정의하는 상수 모음
 *
 * - [DP]: 고정된 DP 값 사용
 * - [RATIO]: 비율 사용
 */
object PopupWebViewCalcRule {
    /**
     * DP 단위 사용
     *
     * 팝업의 너비와 높이를 고정된 DP 값으로 지정.
     */
    const val DP = 1

    /**
     * 비율(Ratio) 단위 사용
     *
     * 팝업의 너비와 높이를 비율로 지정.
     */
    const val RATIO = 0
}
