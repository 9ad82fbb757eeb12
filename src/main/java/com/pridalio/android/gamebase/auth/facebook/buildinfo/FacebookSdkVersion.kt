/*
 * Holds a version string as a compile-time constant.
 */
package com.pridalio.android.gamebase.auth.facebook.buildinfo

object FacebookSdkVersion {
    const val VERSION = "2.81.0"
}
