package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

/**
 * The push module: registers the device's token with the user's agreements and reads them back.
 * Each call reports through a callback that takes a result and an error as nullable values.
 */
interface GamebaseToastPushable {

    /**
     * Gives back the error that initialization met, or null when there is none.
     */
    fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseToastPushInitSettings): GamebaseException?

    fun createNotificationChannel(context: Context)

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions

    /**
     * notificationOptions may be null. The callback gets only an error, which is null when there
     * is none.
     */
    fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit
    )

    /**
     * The callback gets the configuration that was read back, or an error.
     */
    fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit)

    fun queryTokenInfo(activity: Activity, callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit)

    fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit)
}
