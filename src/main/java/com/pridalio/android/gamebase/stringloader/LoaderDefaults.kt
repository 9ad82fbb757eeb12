package com.pridalio.android.gamebase.stringloader

/**
 * 지역화된 문자열 로더의 기본값 상수 모음입니다.
 */
object LoaderDefaults {
    /**
     * 문자열을 찾을 수 없을 때 사용하는 기본값입니다.
     */
    const val DEFAULT_VALUE = "-"
}
