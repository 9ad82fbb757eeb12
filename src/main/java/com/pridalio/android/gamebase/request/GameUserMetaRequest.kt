/*
 * Builds a setUserMeta presence request whose userMetaData payload is the map from
 * gameUserData.toMap().
 */
package com.pridalio.android.gamebase.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 * @param gameUserData User's data
 */
class GameUserMetaRequest(
    gameUserData: GameUserData,
    baseInfo: AnalyticsRequestBaseInfo
) : SetUserMetaRequest(baseInfo) {

    init {
        setPayload(RequestKeys.USER_META_DATA, gameUserData.toMap())
    }

}
