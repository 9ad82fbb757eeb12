/*
 * Callback for a user-data result carrying a user level, GameUserData and a GamebaseException, all
 * three nullable.
 */
package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

interface UserDataCallback : BaseCallback {
    fun onUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    )
}
