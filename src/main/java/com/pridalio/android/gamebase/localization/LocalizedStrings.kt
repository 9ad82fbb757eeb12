package com.pridalio.android.gamebase.localization

/**
 * 특정 언어의 지역화된 문자열을 나타내는 인터페이스입니다.
 *
 * 국제화(i18n/l10n)를 지원하기 위한 문자열 리소스 관리에 사용됩니다.
 */
interface LocalizedStrings {
    /**
     * 해당 언어에서 사용 가능한 모든 키 목록입니다.
     *
     * @return 문자열 키 리스트
     */
    fun getKeys(): List<String>

    /**
     * 지정된 키에 해당하는 지역화된 문자열을 반환합니다.
     *
     * @param localizedStringKey 문자열 키
     * @return 해당 키의 지역화된 문자열, 키가 없으면 기본값
     */
    fun getString(localizedStringKey: String): String?
}
