/*
 * Persists the next-show times of image notices in preferences as one JSON string of
 * NextPopupTimeInfoMap, keyed first by ImageNoticeType name and then by notice id. Every read goes
 * through loadNextShowTimeMap, which parses the whole stored map on each call. putNextShowTimeMap
 * merges one type's map into the stored ones, while replaceNextShowTimeMap overwrites everything
 * with that single type. Disabled ids live under a separate preference key that this class can
 * only test for and remove.
 */
package com.pridalio.android.gamebase.imagenoticestore

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import com.pridalio.android.gamebase.imagenotice.repository.NextPopupTimeInfoMap

class ImageNoticeRepository {

    fun getNextShowTime(type: ImageNoticeType, id: Long, defaultValue: Long): Long {
        // If the type's map lacks the id, the default is returned: with no entry for id 7,
        // getNextShowTime(type, 7, 0) gives 0.
        return getNextShowTimeMap(type).getOrElse(id) { defaultValue }
    }

    fun replaceNextShowTimeMap(
        type: ImageNoticeType,
        map: Map<Long, Long>
    ) {
        // Entries of every other type are dropped rather than merged, because only this type is
        // written back.
        val updatedTypeTimeMap = mapOf(type.name to map)

        val updatedMap = NextPopupTimeInfoMap(updatedTypeTimeMap)
        Logger.v(TAG, "removeOtherTypesAndPutNextPopupTimeMap() : $updatedMap")

        PreferencesUtil.putString(
            "gamebase.imagenotice.next.show.time.id.list",
            updatedMap.toString()
        )
    }

    fun clearDisabledIds() {
        PreferencesUtil.remove("gamebase.imagenotice.disable.id.list")
    }

    fun getNextShowTimeMap(type: ImageNoticeType): Map<Long, Long> {
        val allTimeMap = loadNextShowTimeMap()
        return allTimeMap.getOrElse(type.name) { emptyMap() }
    }

    fun hasDisabledIds(): Boolean {
        return PreferencesUtil.contains("gamebase.imagenotice.disable.id.list")
    }

    fun putNextShowTimeMap(
        type: ImageNoticeType,
        map: Map<Long, Long>
    ) {
        val fullMap = loadNextShowTimeMap().toMutableMap()

        Logger.v(TAG, "fullMap : $fullMap")

        // Assigning by type name replaces that type's whole inner map; other types stay as they
        // were loaded.
        fullMap[type.name] = map

        Logger.v(TAG, "updated fullMap : $fullMap")

        val updatedMap = NextPopupTimeInfoMap(fullMap)
        Logger.v(TAG, "putNextPopupTimeMap() : $updatedMap")

        PreferencesUtil.putString(
            "gamebase.imagenotice.next.show.time.id.list",
            updatedMap.toString()
        )
    }

    private fun loadNextShowTimeMap(): Map<String, Map<Long, Long>> {
        return try {
            val json = PreferencesUtil.getString(
                "gamebase.imagenotice.next.show.time.id.list",
                ""
            ) ?: ""
            if (json.isEmpty()) {
                emptyMap()
            } else {
                ValueObject.fromJson(
                    json,
                    NextPopupTimeInfoMap::class.java
                ).nextTimeIdMap
            }
        } catch (e: Exception) {
            // Any read or parse exception is swallowed, so corrupt data acts like an empty store,
            // and the next putNextShowTimeMap overwrites it with just one type.
            emptyMap()
        }
    }

    companion object {
        private const val TAG = "ImageNoticeRepository"
    }
}
