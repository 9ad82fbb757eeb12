/*
 * Opens the community screen through the core's community component, after a fixed chain of
 * guards. The checks run in this order: initialization, activity, presence of the community
 * component, configuration, and a non-empty forcedURL. Each failing guard logs a warning, hands a
 * GamebaseError to the optional callback once, and returns. Code 1 marks an uninitialized core or
 * a missing component, and code 3 marks a bad argument. On success, the activity is cached on the
 * core, and whatever error the community reports when it closes is passed through to the callback
 * unchanged.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.community.CommunityConfiguration

class CommunityStaticWrapper {
    companion object {
        @GamebaseCore.RequiresActivityCache
        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun openCommunity(
            activity: Activity?, configuration: CommunityConfiguration?,
            onCloseCallback: GamebaseCallback?
        ) {
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "Gamebase is not initialized. Please initialize Gamebase first.")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", 1, "Gamebase is not initialized. Please initialize Gamebase first.")
                onCloseCallback?.onCallback(error)
                return
            }

            if (activity == null) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "openContact() : activity should not be null")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", 3, "openContact() : activity should not be null")
                onCloseCallback?.onCallback(error)
                return
            }

            val community = GamebaseCore.getInstance().community
            if (community == null) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "'GamebaseCore.getInstance().community' is null")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", 1, "'GamebaseCore.getInstance().community' is null")
                onCloseCallback?.onCallback(error)
                return
            }

            // Unlike the contact entry point, there is no default configuration here, so a null
            // configuration is rejected with code 3.
            if (configuration == null) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "openContact() : configuration should not be null")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", 3, "openContact() : configuration should not be null")
                onCloseCallback?.onCallback(error)
                return
            }

            // isNullOrEmpty rejects both null and "", so the configuration must carry a real
            // forced URL before anything is opened.
            if (configuration.forcedURL.isNullOrEmpty()) {
                Logger.w("GamebaseCoreCommunityStaticWrapper", "openContact() : configuration.forcedURL should not be null or empty")
                val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCoreCommunityStaticWrapper", 3, "openContact() : configuration.forcedURL should not be null or empty")
                onCloseCallback?.onCallback(error)
                return
            }

            // The activity is stored on the core singleton before the community opens, in line
            // with the RequiresActivityCache annotation.
            GamebaseCore.getInstance().activity = activity
            // The user ID is read from Gamebase at call time, so it reflects whoever is logged in
            // at the moment the screen opens.
            community.openCommunity(activity, Gamebase.getUserID(), configuration) { error ->
                onCloseCallback?.onCallback(error)
            }
        }
    }
}
