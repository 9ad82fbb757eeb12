package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.GamebaseCore.RequiresActivityCache
import com.pridalio.android.gamebase.GamebaseCore.RequiresInitialized
import com.pridalio.android.gamebase.GamebaseCore.RequiresLogin
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.placeholder.ToastPushNullChecker

/**
 * Provides APIs of the push feature.
 */
class PushApi {
    /**
     * Static entry points for push, delegating to ToastPushNullChecker with the toastPush module.
     */
    companion object {
        /**
         * Registers push with the given push configuration.
         *
         * @param pushConfiguration configuration of push to register.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun registerPush(activity: Activity?, pushConfiguration: PushConfiguration?, callback: GamebaseCallback?) {
            GamebaseCore.getInstance().setActivity(activity)
            ToastPushNullChecker.registerPush2(
                GamebaseCore.getInstance().toastPush,
                activity,
                pushConfiguration,
                callback
            )
        }

        /**
         * Queries the token information of push notification.
         *
         * @param callback callback that receives the push token information.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestPushToken(activity: Activity?, callback: GamebaseDataCallback<GamebasePushTokenInfo?>?) {
            GamebaseCore.getInstance().setActivity(activity)
            ToastPushNullChecker.queryTokenInfo2(
                GamebaseCore.getInstance().toastPush,
                activity,
                callback
            )
        }

        /**
         * Registers push with the given push configuration and notification options.
         *
         * @param pushConfiguration configuration of push to register.
         * @param notificationOptions notification options to set on push configuration
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun registerPush(
            activity: Activity?,
            pushConfiguration: PushConfiguration?,
            notificationOptions: GamebaseNotificationOptions?,
            callback: GamebaseCallback?
        ) {
            GamebaseCore.getInstance().setActivity(activity)
            ToastPushNullChecker.registerPushWithOptions(
                GamebaseCore.getInstance().toastPush,
                activity,
                pushConfiguration,
                notificationOptions,
                callback
            )
        }

        /**
         * Queries the push configuration.
         *
         * @param callback callback that receives the push configuration.
         */
        @RequiresActivityCache
        @RequiresInitialized
        @RequiresLogin
        @JvmStatic
        fun requestPushConfiguration(activity: Activity?, callback: GamebaseDataCallback<PushConfiguration?>?) {
            GamebaseCore.getInstance().setActivity(activity)
            ToastPushNullChecker.queryPush2(
                GamebaseCore.getInstance().toastPush,
                activity,
                callback
            )
        }

        /**
         * Gets the notification options of the push configuration.
         *
         * @return notification options of the push configuration
         */
        @JvmStatic
        fun getNotificationOptions(context: Context?): GamebaseNotificationOptions? {
            // Takes a Context rather than an Activity and has no caching or precondition
            // annotations, so it never touches the cached activity.
            return ToastPushNullChecker.getNotificationOptions2(
                GamebaseCore.getInstance().toastPush,
                context
            )
        }

        /**
         * Queries whether user allowed notification.
         *
         * @param callback callback that receives `true` if notification is allowed.
         */
        @JvmStatic
        fun requestPushEnabled(context: Context?, callback: GamebaseDataCallback<Boolean?>?) {
            // Context-based like getNotificationOptions; the result goes through the callback and
            // the cached activity is left untouched.
            ToastPushNullChecker.queryNotificationAllowed2(
                GamebaseCore.getInstance().toastPush,
                context,
                callback
            )
        }
    }
}
