/*
 * Forwards game user data and level-up data to the core's iapManager, but only after the core
 * reports itself initialized. Neither method has a callback, so when a call is rejected the only
 * sign is a warning log.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.log.Logger

class AnalyticsStaticWrapper {
    companion object {
        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun setGameUserData(userData: GameUserData?) {
            // This guard comes before the argument check, so an uninitialized call logs only the
            // initialization warning, even when userData is null.
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w("GamebaseCoreAnalyticsStaticWrapper", "setGameUserData() : Gamebase is not initialized. Please initialize Gamebase first.")
                return
            }

            // A null userData skips the let block, and the elvis branch then logs the warning.
            userData?.let { GamebaseCore.getInstance().iapManager?.setGameUserData(it) }
                ?: Logger.w("GamebaseCoreAnalyticsStaticWrapper", "setGameUserData() : userData is null")
        }

        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun traceLevelUp(levelUpData: LevelUpData?) {
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w("GamebaseCoreAnalyticsStaticWrapper", "traceLevelUp() : Gamebase is not initialized. Please initialize Gamebase first.")
                return
            }

            levelUpData?.let { GamebaseCore.getInstance().iapManager?.setLevelUpData(it) }
                ?: Logger.w("GamebaseCoreAnalyticsStaticWrapper", "traceLevelUp() : levelUpData should not be null.")
        }
    }
}
