/*
 * Gathers three push conversions behind one object: each function calls one extension of the
 * convert package on its argument and returns that result unchanged.
 */
package com.pridalio.android.gamebase.push.toastpush.converter

import android.content.Context
import com.cynovio.android.push.message.CynoVioPushMessage
import com.cynovio.android.push.notification.CynoVioNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.gamebase.push.toastpush.convert.toCynoVioNotificationOptions
import com.pridalio.android.gamebase.push.toastpush.convert.toGamebasePushAction
import com.pridalio.android.gamebase.push.toastpush.convert.toGamebasePushMessage
import com.cynovio.android.push.listener.PushAction as CynoVioPushAction

/**
 * The push converters of [com.pridalio.android.gamebase.push.toastpush.convert] as one object.
 */
internal object ToastPushMessageConverter {
    fun toNotificationOptions(options: GamebaseNotificationOptions, context: Context): CynoVioNotificationOptions =
        options.toCynoVioNotificationOptions(context)

    /**
     * extraField defaults to a new empty HashMap on each call; the result is nullable, as is
     * toPushAction's, so callers must handle a message or action that does not convert.
     */
    fun toPushMessage(message: CynoVioPushMessage, extraField: Map<String, Any?> = HashMap()): PushMessage? =
        message.toGamebasePushMessage(extraField)

    fun toPushAction(action: CynoVioPushAction): PushAction? = action.toGamebasePushAction()
}
