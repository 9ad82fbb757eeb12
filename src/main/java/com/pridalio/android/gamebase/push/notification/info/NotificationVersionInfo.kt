/*
 * Holds this notification module's adapter version as a compile-time constant.
 */
package com.pridalio.android.gamebase.push.notification.info

object NotificationVersionInfo {
    const val adapterVersion = "2.81.0"
}
