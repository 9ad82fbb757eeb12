/*
 * Exposes static entry points that open the game notice screen and fetch game notice info through
 * the shared GamebaseCore instance. Each entry point runs its guard checks in a fixed order. On
 * the first failure it logs a warning, builds a GamebaseException and hands it to the caller's
 * callback instead of throwing. Only when every check passes does it delegate to the core's
 * gameNotice component, forwarding that component's result back to the caller's callback
 * unchanged. Opening the notice also stores the activity on the core before delegating.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCore.RequiresActivityCache
import com.pridalio.android.gamebase.GamebaseCore.RequiresInitialized
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo

class GameNoticeApi {
    companion object {
        /**
         * Opens the game notice.<br></br>
         * <br></br>
         * Errors and the closing of the notice are reported through the callback.<br></br>
         */
        @RequiresActivityCache
        @RequiresInitialized
        @JvmStatic
        fun openGameNotice(
            activity: Activity?,
            gameNoticeConfiguration: GameNoticeConfiguration?,
            onCloseCallback: GamebaseCallback?
        ) {
            // The core singleton is read once into a local, so the initialization flag and
            // gameNotice are both taken from that one reference within a call.
            val gamebaseCore = GamebaseCore.instance

            // Initialization is checked before the activity. A call with a null activity on an
            // uninitialized core therefore reports the error built with code 1, not the activity
            // error built with code 3.
            if (!gamebaseCore.isInitialized) {
                Logger.w(
                    "GamebaseCoreGameNoticeStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                val gamebaseException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreGameNoticeStaticWrapper",
                    1,
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // With a null onCloseCallback the failure shows only in the log, and the method
                // still returns without opening anything.
                onCloseCallback?.onCallback(gamebaseException)
                return
            }

            if (activity == null) {
                Logger.w(
                    "GamebaseCoreGameNoticeStaticWrapper",
                    "openGameNotice() : activity should not be null"
                )
                val gamebaseException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreGameNoticeStaticWrapper",
                    3,
                    "openGameNotice() : activity should not be null"
                )
                onCloseCallback?.onCallback(gamebaseException)
                return
            }

            // gameNotice is checked after the activity, so a missing component is reported only
            // when both earlier checks passed.
            val gameNotice = gamebaseCore.gameNotice
            if (gameNotice == null) {
                Logger.w(
                    "GamebaseCoreGameNoticeStaticWrapper",
                    "'GamebaseCore.getInstance().gameNotice' is null"
                )
                val gamebaseException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreGameNoticeStaticWrapper",
                    1,
                    "'GamebaseCore.getInstance().gameNotice' is null"
                )
                onCloseCallback?.onCallback(gamebaseException)
                return
            }
            // The activity is cached on the core only after all three checks pass, so a rejected
            // call leaves any previously cached activity in place.
            gamebaseCore.activity = activity
            // The lambda tolerates a null onCloseCallback: gameNotice always receives a non-null
            // callback, and the caller's callback is invoked only if present.
            gameNotice.openGameNotice(activity, gameNoticeConfiguration) { gamebaseException ->
                onCloseCallback?.onCallback(gamebaseException)
            }
        }

        /**
         * Requests the game notice info.<br></br>
         * <br></br>
         * The result is delivered through the callback.<br></br>
         */
        @RequiresActivityCache
        @RequiresInitialized
        @JvmStatic
        fun requestGameNoticeInfo(
            gameNoticeConfiguration: GameNoticeConfiguration?,
            callback: GamebaseDataCallback<GameNoticeInfo?>?
        ) {
            // Without a callback there is nowhere to deliver info or an error, so the call only
            // logs and stops before touching the core.
            if (callback == null) {
                Logger.w(
                    "GamebaseCoreGameNoticeStaticWrapper",
                    "requestGameNoticeInfo() failed : callback is null"
                )
                return
            }

            val gamebaseCore = GamebaseCore.instance

            if (!gamebaseCore.isInitialized) {
                Logger.w(
                    "GamebaseCoreGameNoticeStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                val gamebaseException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreGameNoticeStaticWrapper",
                    1,
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // Failures deliver null info together with the exception. No activity is checked
                // or cached in this method, since none is passed in.
                callback.onCallback(null, gamebaseException)
                return
            }

            val gameNotice = gamebaseCore.gameNotice
            if (gameNotice == null) {
                Logger.w(
                    "GamebaseCoreGameNoticeStaticWrapper",
                    "'GamebaseCore.getInstance().gameNotice' is null"
                )
                val gamebaseException: GamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCoreGameNoticeStaticWrapper",
                    1,
                    "'GamebaseCore.getInstance().gameNotice' is null"
                )
                callback.onCallback(null, gamebaseException)
                return
            }

            // The callback is known to be non-null here, so info and exception are passed through
            // exactly as the component supplies them.
            gameNotice.requestGameNoticeInfo(gameNoticeConfiguration) { gameNoticeInfo, gamebaseException ->
                callback.onCallback(gameNoticeInfo, gamebaseException)
            }
        }
    }
}
