package com.pridalio.android.gamebase.push.toastpush.convert

import android.content.Context
import com.cynovio.android.push.CynoVioPushAgreement
import com.cynovio.android.push.TokenInfo
import com.cynovio.android.push.listener.PushAction as CynoVioPushAction
import com.cynovio.android.push.message.CynoVioPushMessage
import com.cynovio.android.push.notification.CynoVioNotification
import com.cynovio.android.push.notification.CynoVioNotificationOptions
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.gamebase.util2.Utility
import org.json.JSONObject
import java.util.HashMap

/**
 * Converts the CynoVioPushTokenInfo of Toast push to GamebasePushTokenInfo and returns it.
 *
 * @return GamebasePushTokenInfo object.
 */
internal fun TokenInfo.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    return GamebasePushTokenInfo(
        pushType,
        token,
        userId,
        country,
        timeZone,
        activatedDateTime.toString(),
        language,
        agreement.toGamebasePushAgreement()
    )
}

/**
 * Converts the CynoVioPushMessage of Toast push to GamebasePushMessage and returns it.
 *
 * @param extraField (Optional.) Extra field of Gamebase push message. Default value is empty map.
 * @return GamebasePushMessage object.
 */
internal fun CynoVioPushMessage.toGamebasePushMessage(extraField: Map<String, Any?> = HashMap()): PushMessage? {
    // On a duplicate key the value from extraField wins, since the right-hand map of plus
    // overrides the left.
    val combinedExtra = extras + extraField

    // Title and body are added only when non-null, so absent fields are omitted from the JSON
    // rather than written as null.
    val json = JSONObject().apply {
        put("id", messageId)

        title?.let { put("title", it) }
        body?.let { put("body", it) }

        // Extras are stored as one JSON string, not a nested object, so readers must parse this
        // field again.
        put("extras", JsonUtil.toJSONString(combinedExtra))
    }

    return PushMessage.from(json.toString())
}

/**
 * Converts the CynoVioPushAction of Toast push to GamebasePushAction and returns it.
 *
 * @return GamebasePushAction object.
 */
internal fun CynoVioPushAction.toGamebasePushAction(): PushAction? {
    val actionJson = JSONObject().apply {
        put("actionType", actionType.toString())

        // The message is converted with an empty extra field; if conversion yields null, the
        // "message" key is left out.
        val messageParam = message.toGamebasePushMessage()

        messageParam?.let {
            // The message is re-parsed into a JSONObject so it nests as an object instead of a
            // quoted string.
            put("message", JSONObject(it.toString()))
        }

        userText?.let { put("userText", it) }
    }

    return PushAction.from(actionJson.toString())
}

/**
 * Converts the CynoVioPushAgreement of Toast push to GamebasePushAgreement and returns it.
 *
 * @return GamebasePushAgreement object.
 */
internal fun CynoVioPushAgreement.toGamebasePushAgreement(): GamebasePushAgreement {
    return GamebasePushAgreement(
        allowNotifications(),
        allowAdvertisements(),
        allowNightAdvertisements()
    )
}

/**
 * Converts the NotificationOptions of Gamebase push to CynoVioNotificationOptions and returns it.
 *
 * @param context A context.
 * @return CynoVioNotificationOptions object.
 */
internal fun GamebaseNotificationOptions.toCynoVioNotificationOptions(context: Context): CynoVioNotificationOptions {
    // Starts from the stored default options when present, so fields not set here keep their
    // defaults.
    val defaultNotificationOptions = CynoVioNotification.getDefaultOptions(context) ?: CynoVioNotificationOptions.newDefaultOptions()
    val builder = defaultNotificationOptions.buildUpon()
    builder.enableForeground(isForegroundEnabled).enableBadge(isBadgeEnabled).setPriority(priority)

    // Check if smallIconName is a non-null and non-empty string.
    if (!smallIconName.isNullOrEmpty()) {
        // A lookup that fails or finds no drawable gives 0, and the icon then stays at its
        // default.
        getResourceId(smallIconName, context, "drawable").takeIf { it != 0 }?.let {
            builder.setSmallIcon(it)
        }
    }

    // Check if soundFileName is a non-null and non-empty string.
    if (!soundFileName.isNullOrEmpty()) {
        // Same rule as the icon: an unknown raw resource leaves the default sound unchanged.
        getResourceId(soundFileName, context, "raw").takeIf { it != 0 }?.let {
            builder.setSound(context, it)
        }
    }

    return builder.build()
}

/**
 * Converts the CynoVioNotificationOptions of Toast push to NotificationOptions and returns it.
 *
 * @param context A context.
 * @return GamebaseNotificationOptions object.
 */
internal fun CynoVioNotificationOptions.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder = GamebaseNotificationOptions.newBuilder()
        .enableForeground(isForegroundEnabled)
        .enableBadge(isBadgeEnabled)
        .setPriority(priority)

    getResourceName(smallIcon, context)?.let {
        builder.setSmallIconName(it)
    }

    // The sound URI path is expected to be "/<resourceId>"; removing slashes leaves the digits,
    // e.g. "/2131755008" becomes "2131755008". toInt throws if anything else remains.
    sound?.path?.replace("/", "")?.let { resourceId ->
        getResourceName(resourceId.toInt(), context)?.let {
            builder.setSoundFileName(it)
        }
    }

    return builder.build()
}

/**
 * Any exception, including a null name, is mapped to 0, which callers treat as "not found".
 */
private fun getResourceId(resourceName: String?, context: Context, resourceType: String): Int {
    return try {
        Utility.getResourceId(context, resourceName!!, resourceType)
    } catch (e: Exception) {
        return 0
    }
}

private fun getResourceName(resourceId: Int, context: Context): String? {
    return Utility.getResourceName(context, resourceId)
}
