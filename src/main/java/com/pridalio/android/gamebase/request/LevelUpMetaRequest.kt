package com.pridalio.android.gamebase.request

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

/**
 * API for logging user's level change information.
 *
 * @param gameUserData   User's data
 * @param levelUpData    Level change data, including userLevel and levelUpTime.
 */
class LevelUpMetaRequest(levelUpData: LevelUpData, gameUserData: GameUserData, baseInfo: AnalyticsRequestBaseInfo) :
    SetUserMetaRequest(baseInfo) {
    init {
        setPayload(RequestKeys.USER_META_DATA, buildUserMetaData(levelUpData, gameUserData))
    }

    /**
     * Level fields are written after the user data map, so they override any userLevel or
     * levelUpTime keys that map already holds.
     */
    private fun buildUserMetaData(levelUpData: LevelUpData, gameUserData: GameUserData): MutableMap<String, Any> {
        // Relies on toMap returning a mutable map, since the level fields are added to it
        // directly.
        val userMetaData = gameUserData.toMap()
        userMetaData["userLevel"] = levelUpData.userLevel
        userMetaData["levelUpTime"] = levelUpData.levelUpTime
        return userMetaData
    }
}
