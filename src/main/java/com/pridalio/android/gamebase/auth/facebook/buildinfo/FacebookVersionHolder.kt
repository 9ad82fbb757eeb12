/*
 * Holds the same version string as a module-internal JVM field.
 */
package com.pridalio.android.gamebase.auth.facebook.buildinfo

internal object FacebookVersionHolder {
    @JvmField val VERSION = "2.81.0"
}
