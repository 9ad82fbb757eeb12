/*
 * Holds the adapter version string that PushFcm reports from getAdapterVersion.
 */
package com.pridalio.android.gamebase.push.fcm.info

object FcmVersionInfo {
    const val adapterVersion = "2.81.0"
}
