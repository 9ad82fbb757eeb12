/*
 * Holds localized strings keyed by lowercase language code. They come from a JSON object mapping
 * languages to key-value maps, from such a map directly, or from merging other containers. Every
 * path goes through putLocalizedStrings, which lowercases the code and lays new keys over any
 * entry already stored for it, so later sources win key by key. The strings map is only ever
 * replaced as a whole, never edited in place. Lookups lowercase the requested code, so "EN" and
 * "en" reach the same entry.
 */
package com.pridalio.android.gamebase.stringloader

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.localization.LocalizedStringContainer
import com.pridalio.android.gamebase.util2.getOrDefault

/**
 * [LocalizedStringContainer] 인터페이스의 구현체입니다.
 *
 * JSON 형태의 지역화된 문자열 데이터를 언어 코드별로 저장하고 관리합니다.
 *
 * @property strings 언어 코드를 키로 하는 [LocalizedLanguageEntry] 맵
 */
class LocalizedStringContainerImpl : LocalizedStringContainer {
    companion object

    private var strings: Map<String, LocalizedLanguageEntry>

    /** The containers that this one merges, kept so that [refresh] can merge them again. */
    private var sources: List<LocalizedStringContainerImpl> = emptyList()

    constructor() {
        strings = emptyMap()
    }

    constructor(rawString: String) {
        // Any exception while parsing or casting the result is logged and leaves the container
        // empty, including a result that is not a mutable map.
        val localizeStrings: Map<*, *> = try {
            JsonUtil.fromJson(rawString, Map::class.java) as MutableMap<*, *>
        } catch (e: Exception) {
            Logger.e(
                "GamebaseLocalizedStringContainer",
                "Could not load resource file. This file does not exist or has invalid format."
            )
            emptyMap<String, Map<String, String>>()
        }
        strings = normalizeLanguageMap(localizeStrings as Map<String, MutableMap<String, String>>)
    }

    constructor(containers: List<LocalizedStringContainerImpl>) {
        sources = containers
        strings = merge(containers)
    }

    /** Merges the source containers again, taking in those loaded since. */
    fun refresh() {
        // The source list is copied first, and the map is then rebuilt from scratch, so keys are
        // laid over each other again in list order.
        strings = merge(sources.toList())
    }

    private fun merge(containers: List<LocalizedStringContainerImpl>): Map<String, LocalizedLanguageEntry> {
        val mergedStrings = mutableMapOf<String, LocalizedLanguageEntry>()
        for (container in containers) {
            // Example: sources [{en: {ok: OK}}, {en: {ok: Okay, no: No}}] merge into en: {ok:
            // Okay, no: No}, because the later list entry overrides the earlier one.
            for ((languageCode, languageEntry) in container.allStrings) {
                putLocalizedStrings(mergedStrings, languageCode, languageEntry.keyValueMap)
            }
        }
        return mergedStrings
    }

    constructor(localizedKeyValueMap: Map<String, Map<String, String>>) {
        strings = normalizeLanguageMap(localizedKeyValueMap)
    }

    override fun getValuesByKey(localizedStringKey: String): Map<String, String> {
        val values = mutableMapOf<String, String>()
        for ((languageCode, languageEntry) in allStrings) {
            // 지역화된 문자열이 제공된 경우에만 결과에 포함
            if (languageEntry.getString(localizedStringKey) != languageEntry.defaultValue) {
                values[languageCode] = languageEntry.getString(localizedStringKey)
            }
        }

        return values
    }

    override fun getStrings(languageCode: String): LocalizedLanguageEntry {
        // Never returns null, even though the interface allows it: an unknown code falls through
        // to an empty entry.
        return getStringsOrEmpty(languageCode.lowercase())
    }

    override fun getStringsOrEmpty(languageCode: String): LocalizedLanguageEntry {
        // A new empty entry is created on each miss, and it answers defaultValue for every key.
        return allStrings[languageCode.lowercase()] ?: LocalizedLanguageEntry(languageCode.lowercase(), mutableMapOf())
    }

    fun hasLanguage(languageCode: String): Boolean {
        return allStrings[languageCode.lowercase()] != null
    }

    override val allStrings: Map<String, LocalizedLanguageEntry>
        get() {
            return strings
        }

    override val languageCodes: List<String>
        get() {
            return allStrings.keys.toList()
        }

    private fun putLocalizedStrings(map: MutableMap<String, LocalizedLanguageEntry>, languageCode: String, localizedStringsMap: Map<String,String>) {
        val normalizedLanguageCode = languageCode.lowercase()
        val existingValues = map.getOrDefault(normalizedLanguageCode, null)
        // The existing map is copied, so entries already handed out are not changed by the
        // overlay.
        val keyValueMap: MutableMap<String, String> = existingValues?.keyValueMap?.toMutableMap() ?: mutableMapOf()
        keyValueMap.putAll(localizedStringsMap)
        map[normalizedLanguageCode] = LocalizedLanguageEntry(normalizedLanguageCode, keyValueMap)
    }

    private fun normalizeLanguageMap(localizedKeyValueMap: Map<String, Map<String, String>>): Map<String, LocalizedLanguageEntry> {
        val map: MutableMap<String, LocalizedLanguageEntry> = mutableMapOf()
        for ((languageCode, localizedStringsMap) in localizedKeyValueMap) {
            putLocalizedStrings(map, languageCode.lowercase(), localizedStringsMap)
        }
        return map
    }
}
