/*
 * Holds a game user's level and optional channel, character and class identifiers for analytics.
 * mergeWith updates this instance from another one, and toMap produces the key-value form in which
 * empty fields are dropped.
 */
package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Game user analytics data
 * 
 */
class GameUserData(@JvmField var userLevel: Int) : ValueObject() {
    @JvmField
    var channelId: String? = null

    @JvmField
    var characterId: String? = null

    @JvmField
    var classId: String? = null

    /**
     * Merge with existing user data, taking its level and overwriting with its non-empty values
     *
     * @param userData Data used for merging
     */
    fun mergeWith(userData: GameUserData) {
        // The level is always overwritten, even by a lower value: merging level 3 into level 7
        // leaves 3.
        userLevel = userData.userLevel

        // A null or empty incoming value keeps the current one. For example, a current channelId
        // of "a" stays "a" when the incoming value is "".
        userData.channelId?.takeIf { it.isNotEmpty() }?.let {
            channelId = userData.channelId
        }

        userData.characterId?.takeIf { it.isNotEmpty() }?.let {
            characterId = userData.characterId
        }

        userData.classId?.takeIf { it.isNotEmpty() }?.let {
            classId = userData.classId
        }
    }

    fun toMap(): MutableMap<String, Any> {
        // "userLevel" is always present; the three strings are added only when non-null and
        // non-empty, so the map holds one to four entries.
        return mutableMapOf<String, Any>("userLevel" to userLevel).apply {
            channelId?.takeIf { it.isNotEmpty() }?.let { put("channelId", it) }
            characterId?.takeIf { it.isNotEmpty() }?.let { put("characterId", it) }
            classId?.takeIf { it.isNotEmpty() }?.let { put("classId", it) }
        }
    }
}
