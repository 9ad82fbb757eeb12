/*
 * Content provider used only as a startup hook. Its onCreate registers the receive, click and
 * action listeners; each one converts the push library's object to a Gamebase form and broadcasts
 * it as a named event to all Gamebase event handlers. It then applies notification options saved
 * in preferences. The data methods serve nothing.
 */
package com.pridalio.android.gamebase.push.toastpush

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
import com.pridalio.android.gamebase.push.toastpush.convert.toGamebasePushAction
import com.pridalio.android.gamebase.push.toastpush.convert.toGamebasePushMessage
import com.pridalio.android.gamebase.push.toastpush.convert.toCynoVioNotificationOptions
import java.util.HashMap

/**
 * @suppress
 */
class GamebasePushInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        CynoVioPush.setOnReceiveMessageListener { message, isForeground ->
            val logInfo = HashMap<String, Any>()
            // The foreground flag is passed into the conversion as log info; a null conversion
            // result sends the event with null data.
            logInfo["isForeground"] = isForeground

            val pushMessage = message.toGamebasePushMessage(logInfo)
            val data = pushMessage?.toJsonString()

            GamebaseEventHandlerManager.notifyAllHandlers(GamebaseEventMessage("pushReceivedMessage", data))
        }

        CynoVioNotification.setOnClickListener { message ->
            val pushMessage = message.toGamebasePushMessage()
            GamebaseEventHandlerManager.notifyAllHandlers(GamebaseEventMessage("pushClickMessage", pushMessage?.toJsonString()))
        }

        CynoVioNotification.setOnActionListener { action ->
            val pushAction = action.toGamebasePushAction()
            GamebaseEventHandlerManager.notifyAllHandlers(GamebaseEventMessage("pushClickAction", pushAction?.toJsonString()))
        }

        setNotificationOptions()
        return false
    }

    /**
     * Restores saved default notification options; it does nothing when the context is unavailable
     * or the stored JSON is missing or empty.
     */
    private fun setNotificationOptions() {
        val context = context ?: return
        val notificationOptionsJson = PreferencesUtil.PreferencesAccessor.getString("gamebase.push.notification.options", null) ?: return
        if (notificationOptionsJson.isEmpty()) return
        // The stored JSON is parsed into Gamebase options and converted with the context, then set
        // as the push library's defaults, which the message receiver later reads for its
        // foreground check.
        val gbNotificationOptions: GamebaseNotificationOptions = GamebaseNotificationOptions.from(notificationOptionsJson)
        CynoVioNotification.setDefaultOptions(context, gbNotificationOptions.toCynoVioNotificationOptions(context))
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * No data is exposed: query, insert and getType return null, and delete and update report zero
     * rows.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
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
