/*
 * Holds the SDK version string as a compile-time constant for internal use.
 */
package com.pridalio.android.gamebase.buildinfo

internal object SdkVersion {
    const val SDK_VERSION = "2.81.0"
}
