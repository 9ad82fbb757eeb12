/*
 * Carries a user level and a level-up time and exposes them as a map keyed "userLevel" and
 * "levelUp".
 */
package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Level up data
 *
 */
class LevelUpData(userLevel: Int, levelUpTime: Long) : ValueObject() {
    var userLevel: Int = userLevel
    var levelUpTime: Long = levelUpTime

    init {
        // A negative time is only logged and still kept, so toMap emits it unchanged. Later
        // assignments to the property are not checked.
        if (levelUpTime < 0) {
            Logger.w(TAG, "levelUpTime should be positive value.")
        }
    }

    fun toMap(): Map<String,Any> {
        return mapOf(
            "userLevel" to userLevel,
            "levelUp" to levelUpTime
        )
    }

    companion object {
        private const val TAG = "LevelUpData"
    }
}
