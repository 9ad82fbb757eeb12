package com.pridalio.android.gamebase.stringloader

import com.pridalio.android.gamebase.localization.LocalizedStrings

/**
 * 특정 언어의 지역화 문자열을 Key-Value 형태로 저장하는 클래스입니다.
 *
 * @property languageCode 언어 코드
 * @property keyValueMap 문자열 키와 값의 맵
 * @property defaultValue 키가 없을 때 반환할 기본값
 */
class LocalizedLanguageEntry(
    val languageCode: String,
    val keyValueMap: Map<String, String>,
    val defaultValue: String = LoaderDefaults.DEFAULT_VALUE
) : LocalizedStrings {
    override fun getKeys(): List<String> {
        return keyValueMap.keys.toList()
    }

    /**
     * A missing key returns defaultValue rather than null, even though the interface allows null.
     */
    override fun getString(localizedStringKey: String): String {
        return keyValueMap[localizedStringKey] ?: defaultValue
    }
}
