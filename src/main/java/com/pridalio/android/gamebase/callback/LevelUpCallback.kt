/*
 * Callback for a level-up result carrying a user level, LevelUpData and a GamebaseException, all
 * three nullable.
 */
package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

interface LevelUpCallback : BaseCallback {
    fun onLevelUp(
        taaUserLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    )
}
