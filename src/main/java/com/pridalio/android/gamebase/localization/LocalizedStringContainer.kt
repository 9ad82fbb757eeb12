package com.pridalio.android.gamebase.localization

/**
 * 여러 언어의 지역화된 문자열을 포함하는 컨테이너 인터페이스입니다.
 *
 * 다국어 지원을 위한 문자열 데이터를 언어 코드별로 관리합니다.
 */
interface LocalizedStringContainer {
    /**
     * 지원하는 언어 코드 목록입니다.
     *
     * @return 언어 코드 리스트
     */
    val languageCodes: List<String>

    /**
     * 모든 언어의 문자열 데이터입니다.
     *
     * 키는 언어 코드, 값은 해당 언어의 [LocalizedStrings]입니다.
     */
    val allStrings: Map<String, LocalizedStrings>

    /**
     * 특정 언어의 지역화된 문자열을 반환합니다.
     *
     * @param languageCode 언어 코드
     * @return 해당 언어의 문자열
     */
    fun getStrings(languageCode: String): LocalizedStrings?

    /**
     * 특정 언어의 지역화된 문자열을 반환하거나, 없으면 빈 객체를 반환합니다.
     *
     * @param languageCode 언어 코드
     * @return 해당 언어의 문자열 또는 빈 객체
     */
    fun getStringsOrEmpty(languageCode: String): LocalizedStrings

    /**
     * 특정 키에 대한 모든 언어의 값을 반환합니다.
     *
     * @param localizedStringKey 문자열 키
     * @return 언어 코드를 키로 하는 맵
     */
    fun getValuesByKey(localizedStringKey: String): Map<String, String>
}
