/*
 * Exposes static entry points that show, query and update game terms through the terms component
 * of GamebaseCore. The three methods share one order. First they check that the core is
 * initialized; if not, they log a warning and pass an error built with code 1 to the callback.
 * Otherwise they cache a non-null activity on the core and delegate to TermsNullChecker with the
 * core's terms. The declared type is named TermsStaticWrapper, not after the file, so callers
 * reference it by that name.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCore.RequiresActivityCache
import com.pridalio.android.gamebase.GamebaseCore.RequiresInitialized
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.checker.TermsNullChecker
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration

/**
 * Provides APIs of the terms feature.
 */
class TermsStaticWrapper {
    companion object {
        /**
         * Opens the terms of the game. The results are invoked in the callback.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @JvmStatic
        fun showTermsView(
            activity: Activity?,
            configuration: GamebaseTermsConfiguration?,
            callback: GamebaseDataCallback<GamebaseDataContainer?>?
        ) {
            // With a null callback the warning is still logged, and the method returns before
            // caching the activity or calling the helper.
            if (!GamebaseCore.instance.isInitialized) {
                Logger.w(
                    "GamebaseCoreTermsStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // Data is null on this path because the terms view is never shown.
                callback?.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }
            // A null activity skips caching but is still handed to TermsNullChecker.showTerms
            // below.
            if (null != activity) {
                GamebaseCore.instance.activity = activity
            }
            TermsNullChecker.showTerms(
                GamebaseCore.instance.terms,
                activity,
                configuration,
                callback
            )
        }

        /**
         * Requests the terms information. Information is delivered as result of callback.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @JvmStatic
        fun queryTerms(activity: Activity?, callback: GamebaseDataCallback<GamebaseQueryTermsResult?>?) {
            if (!GamebaseCore.instance.isInitialized) {
                Logger.w(
                    "GamebaseCoreTermsStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // This is the same guard as in showTermsView, reporting a null query result
                // together with the initialization error.
                callback?.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }
            if (null != activity) {
                GamebaseCore.instance.activity = activity
            }
            // queryTerms takes an activity only to cache it; the helper receives just the terms
            // component and the callback.
            TermsNullChecker.queryTerms(GamebaseCore.instance.terms, callback)
        }

        /**
         * Updates the user's agreements with the given configuration.
         * The result is delivered through the callback.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @JvmStatic
        fun updateTerms(
            activity: Activity?,
            configuration: GamebaseUpdateTermsConfiguration?,
            callback: GamebaseCallback?
        ) {
            if (!GamebaseCore.instance.isInitialized) {
                Logger.w(
                    "GamebaseCoreTermsStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // updateTerms uses the single-argument GamebaseCallback, so only the error is
                // passed.
                callback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }
            if (null != activity) {
                GamebaseCore.instance.activity = activity
            }
            // The update configuration is forwarded without a check here, null included, and the
            // activity is not passed to the helper.
            TermsNullChecker.updateTerms(
                GamebaseCore.instance.terms, configuration, callback
            )
        }

        /**
         * Gets status of terms is available in game.
         */
        @JvmStatic
        val isShowingTermsView: Boolean
            get() = TermsNullChecker.isTermsAvailable(GamebaseCore.instance.terms)
    }
}
