/*
 * Exposes the module's version name as a single compile-time string constant.
 */
package com.pridalio.android.gamebase.auth.google.buildinfo

object SdkVersion {
    const val VERSION_NAME = "2.81.0"
}
