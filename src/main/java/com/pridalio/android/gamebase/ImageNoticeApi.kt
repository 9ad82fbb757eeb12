/*
 * Exposes static entry points for opening and closing image notices backed by the core's
 * imageNotice manager. Opening checks the Gamebase initialization state, then that the manager
 * exists, then that the activity is non-null. The first failure is reported only to
 * onCloseCallback, and nothing is logged. On success the activity is cached on the core and both
 * callbacks are handed to the manager. Closing needs only the manager; it caches the activity when
 * one is given and then stops the manager.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCore.RequiresActivityCache
import com.pridalio.android.gamebase.GamebaseCore.RequiresInitialized
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration

/**
 * Provides APIs of the image notice feature.
 */
class ImageNoticeApi {
    companion object {
        /**
         * Opens the image notice.
         *
         * @param activity activity that is used for opening the notice.
         * @param configuration request configuration
         * @param onCloseCallback callback that receives the closing of the image notice or an error.
         * @param onEvent callback for image notice events.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @JvmStatic
        fun openImageNotice(
            activity: Activity?,
            configuration: ImageNoticeConfiguration?,
            onCloseCallback: GamebaseCallback?,
            onEvent: GamebaseDataCallback<String?>?
        ) {
            // Initialization is read from Gamebase.isInitialized() rather than from
            // GamebaseCore.instance, and this failure's error is built with newError, with no
            // appended message.
            val gamebaseInitialized = Gamebase.isInitialized()

            if (!gamebaseInitialized) {
                if (onCloseCallback != null) {
                    onCloseCallback.onCallback(
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.GamebaseCoreImageNoticeStaticWrapper",
                            1
                        )
                    )
                }
                return
            }

            val imageNoticeManager = GamebaseCore.instance.imageNotice
            if (imageNoticeManager == null) {
                if (onCloseCallback != null) {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCoreImageNoticeStaticWrapper",
                            1,
                            "'GamebaseCore.getInstance().imageNotice' is null"
                        )
                    )
                }
                return
            }

            // The activity is checked last here, after the manager, and onEvent is never told of
            // any of these three failures.
            if (activity == null) {
                if (onCloseCallback != null) {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCoreImageNoticeStaticWrapper",
                            3,
                            "requestImageNoticeInfo() : activity should not be null."
                        )
                    )
                }
                return
            }

            // The activity is cached only once every check has passed, so a failed call keeps the
            // previously cached one.
            GamebaseCore.instance.activity = activity
            // Both callbacks go to the manager unchanged, nulls included.
            imageNoticeManager.requestImageNotice(
                activity,
                configuration,
                onCloseCallback,
                onEvent
            )
        }

        /**
         * Closes all displayed image notices.
         * @param activity activity to cache, if not null.
         */
        @RequiresActivityCache
        @JvmStatic
        fun closeImageNotice(activity: Activity?) {
            val imageNoticeManager = GamebaseCore.instance.imageNotice
            if (imageNoticeManager == null) {
                onFailed(
                    "closeImageNotices",
                    "'GamebaseCore.getInstance().imageNotice' is null",
                    null,
                    null
                )
                // The missing manager is recorded as a warning, and the method returns without
                // stopping anything.
                Logger.w(
                    "GamebaseCoreImageNoticeStaticWrapper",
                    "'GamebaseCore.getInstance().imageNotice' is null"
                )
                return
            }

            // A null activity leaves the cached one untouched rather than clearing it.
            if (activity != null) {
                GamebaseCore.instance.activity = activity
            }

            // stop() runs whether or not an activity was supplied.
            imageNoticeManager.stop()
        }

        /**
         * Tells the given callbacks that [funcName] could not run, for [message]; with none, nothing
         * is told.
         */
        private fun onFailed(
            funcName: String,
            message: String,
            onCloseCallback: GamebaseCallback?,
            onEvent: GamebaseDataCallback<String?>?
        ) {
            // For funcName "closeImageNotices" and message "x", the appended text becomes
            // "closeImageNotices() : x". The same error object then goes to both callbacks.
            val error = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseCoreImageNoticeStaticWrapper",
                1,
                "$funcName() : $message"
            )
            onCloseCallback?.onCallback(error)
            // onEvent receives null data alongside the error, in the data-then-error order of
            // GamebaseDataCallback.
            onEvent?.onCallback(null, error)
        }
    }
}
