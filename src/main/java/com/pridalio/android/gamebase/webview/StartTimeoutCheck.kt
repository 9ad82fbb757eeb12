package com.pridalio.android.gamebase.webview

import kotlinx.coroutines.delay

/**
 * 타임아웃 감지용 코루틴 함수
 *
 * 20초 동안 지연함
 *
 * @see TIMEOUT 타임아웃 시간 (20,000ms = 20초)
 */
internal suspend fun GamebasePopupWebView.startTimeoutCheck() {
    // Cancelling the job that runs this ends the delay early, so no timeout follows.
    delay(TIMEOUT)
}

/**
 * 웹뷰 로딩 타임아웃 시간 (밀리초)
 */
private const val TIMEOUT = 20 * 1000L
