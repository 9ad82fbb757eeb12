package com.pridalio.android.gamebase.stringloader

import java.nio.charset.Charset

/**
 * 문자열 로딩 시 사용하는 문자 인코딩 설정 객체입니다.
 */
object LoaderCharset {
    /**
     * 타임아웃 시간입니다. (밀리초 단위)
     */
    const val TIMEOUT_MS = 3_000L

    private val UTF_8: Charset = Charset.forName("UTF-8")
    /**
     * [InputStream]에서 문자열을 읽을 때 사용할 [Charset] 입니다.
     */
    val utf8Charset: Charset get() = UTF_8
}
