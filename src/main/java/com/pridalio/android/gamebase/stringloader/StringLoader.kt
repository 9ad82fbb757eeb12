package com.pridalio.android.gamebase.stringloader

import android.content.Context

/**
 * 지역화된 문자열을 로드하는 로더 인터페이스입니다.
 */
interface StringLoader {
    /**
     * 지정된 타겟에서 문자열을 로드합니다.
     *
     * @param context Android 컨텍스트
     * @param target 로드할 타겟 (파일 경로, URL 등)
     * @param warnLog 경고 로그 출력 여부
     * @return 로드된 문자열, 실패 시 null
     */
    fun loadString(context: Context, target: String, warnLog: Boolean): String?
}
