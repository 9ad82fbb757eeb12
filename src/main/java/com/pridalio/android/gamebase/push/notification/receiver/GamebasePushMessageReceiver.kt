/*
 * Filters incoming push messages against rules from the app's manifest metadata and then decides
 * whether to show them. onMessageReceived first reads a mandatory list and a blacklist of extras
 * keys. It drops the message if a mandatory key is missing or a blacklisted key is present.
 * Otherwise it calls notify, unless the app is in the foreground with foreground notifications
 * disabled.
 */
package com.pridalio.android.gamebase.push.notification.receiver

import android.content.Context
import android.content.pm.PackageManager
import com.cynovio.android.push.CynoVioPushMessageReceiver
import com.cynovio.android.push.message.CynoVioRemoteMessage
import com.cynovio.android.push.notification.CynoVioNotification
import com.cynovio.android.push.notification.CynoVioNotificationOptions
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util3.getApplicationInfoCompat
import com.pridalio.android.gamebase.errorcheck.AppStateContract

/**
 * @suppress
 */
open class GamebasePushMessageReceiver : CynoVioPushMessageReceiver() {
    override fun onMessageReceived(context: Context, remoteMessage: CynoVioRemoteMessage) {
        var mandatoryItems: List<String> = emptyList()
        var blacklistItems: List<String> = emptyList()
        // Failures here, such as missing metadata, are swallowed; lists not yet assigned stay
        // empty and impose no rule.
        try {
            val applicationInfo = context.packageManager.getApplicationInfoCompat(context.packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            val notifyRuleMandatory = metaData.getString("com.gamebase.sdk.push.receiver.notify_rule_mandatory")
            if (notifyRuleMandatory != null) {
                // Entries are split on commas without trimming, so "a, b" yields the keys "a" and
                // " b".
                mandatoryItems = notifyRuleMandatory.split(",")
            }
            val notifyRuleBlacklist = metaData.getString("com.gamebase.sdk.push.receiver.notify_rule_blacklist")
            if (notifyRuleBlacklist != null) {
                blacklistItems = notifyRuleBlacklist.split(",")
            }
        } catch (ignore: Exception) {
        }
        // For example, mandatory "id" and blacklist "silent" drop a message that lacks id or
        // carries silent. An exception during the checks skips the rest of them, and the message
        // is still shown.
        try {
            // 필수 규칙 확인
            for (item in mandatoryItems) {
                if (!remoteMessage.message.extras.containsKey(item)) {
                    Logger.i("GamebasePushMessageReceiver", "Ignore notification because mandatory item '$item' does not exist in message.extras.")
                    return
                }
            }
            // 블랙리스트 확인
            for (item in blacklistItems) {
                if (remoteMessage.message.extras.containsKey(item)) {
                    Logger.i("GamebasePushMessageReceiver", "Ignore notification by blacklist '$item'")
                    return
                }
            }
        } catch (ignore: Exception) {
        }
        Logger.i("GamebasePushMessageReceiver", "Received message : ${remoteMessage.message}")
        if (!AppStateContract.isForeground()) {
            Logger.v("GamebasePushMessageReceiver", "Notify remote message : background")
            notify(context, remoteMessage) // show local notification
        } else {
            // With no stored default options, fresh defaults decide whether foreground display is
            // allowed.
            val options = CynoVioNotification.getDefaultOptions(context) ?: CynoVioNotificationOptions.newDefaultOptions()
            if (options.isForegroundEnabled) {
                Logger.v("GamebasePushMessageReceiver", "Notify remote message : foreground + isForegroundEnabled(true)")
                notify(context, remoteMessage) // show local notification
            } else {
                Logger.v("GamebasePushMessageReceiver", "Ignore remote message : foreground")
            }
        }
    }
}
