package com.pridalio.android.gamebase.buildinfo

/**
 * 타임아웃 값(밀리초)을 정의하는 클래스입니다.
 */
class TimeoutConfig {
    /**
     * Stated in milliseconds: 10000L is 10 seconds.
     */
    companion object {
        const val timeoutMillis = 10000L
    }
}
