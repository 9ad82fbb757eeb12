/*
 * Defines the callback that receives push initialization results: the init settings, push
 * configuration and notification options, or an exception, each of them nullable.
 */
package com.pridalio.android.gamebase.push

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

internal interface PushInitCallback : PushCallbackBase {
    fun onPushInitialized(
        initSettings: GamebaseToastPushInitSettings?,
        pushConfiguration: PushConfiguration?,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    )
}
