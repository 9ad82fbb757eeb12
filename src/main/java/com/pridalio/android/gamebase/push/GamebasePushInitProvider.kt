/*
 * A content provider that serves no data and is used only for its onCreate hook. There, it
 * registers listeners on the push library for received messages, notification clicks and
 * notification actions. Each listener converts its input with ToastPushMessageConverter and sends
 * the JSON as a GamebaseEventMessage under its own event name. It then applies the notification
 * options stored in preferences. Every data operation is a no-op.
 */
package com.pridalio.android.gamebase.push

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.cynovio.android.push.CynoVioPush
import com.cynovio.android.push.notification.CynoVioNotification
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.push.toastpush.converter.ToastPushMessageConverter
import java.util.HashMap

class GamebasePushInitProvider : ContentProvider() {

    private fun setNotificationOptions() {
        // Without an attached context, the defaults are not applied.
        val context = context ?: return
        val notificationOptions = PreferencesUtil.PreferencesAccessor.getString("gamebase.push.notification.options", null)
        // The preference defaults to null, so options are applied only after a non-empty string
        // has been stored.
        if (notificationOptions.isNullOrEmpty()) {
            return
        }

        val options = GamebaseNotificationOptions.from(notificationOptions)
        CynoVioNotification.setDefaultOptions(context, ToastPushMessageConverter.toNotificationOptions(options, context))
    }

    override fun onCreate(): Boolean {

        CynoVioPush.setOnReceiveMessageListener { message, isForeground ->
            val additionalParameters = HashMap<String, Any>()
            // Each received message carries a foreground flag as an extra parameter, which the
            // converter includes in the payload.
            additionalParameters["isForeground"] = isForeground
            val pushMessage = ToastPushMessageConverter.toPushMessage(message, additionalParameters)
            // If the conversion yields null, the event is still sent, with null parameters.
            val parameters = pushMessage?.toJsonString()
            GamebaseEventHandlerManager.sendEventMessage(GamebaseEventMessage("pushReceivedMessage", parameters))
        }

        CynoVioNotification.setOnClickListener { message ->
            val pushMessage = ToastPushMessageConverter.toPushMessage(message)
            val parameters = pushMessage?.toJsonString()
            GamebaseEventHandlerManager.sendEventMessage(GamebaseEventMessage("pushClickMessage", parameters))
        }

        CynoVioNotification.setOnActionListener { action ->
            val pushAction = ToastPushMessageConverter.toPushAction(action)
            val pushActionString = pushAction?.toJsonString()
            GamebaseEventHandlerManager.sendEventMessage(GamebaseEventMessage("pushClickAction", pushActionString))
        }

        setNotificationOptions()
        return false
    }

    /**
     * Queries and type lookups return null, while inserts, deletes and updates report no affected
     * rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

}
