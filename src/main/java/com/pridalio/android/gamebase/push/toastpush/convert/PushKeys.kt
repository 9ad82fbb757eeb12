package com.pridalio.android.gamebase.push.toastpush.convert

/**
 * The internal keys for push service.
 */
internal object PushKeys {
    /**
     * Key under which Gamebase notification options are stored.
     */
    const val NOTIFICATION_OPTIONS_KEY = "gamebase.push.notification.options"
}
