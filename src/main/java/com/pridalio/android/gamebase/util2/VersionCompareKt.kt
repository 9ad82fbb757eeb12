/*
 * Is true when this version string ranks at or above other; for example, "1.10" against "1.9"
 * gives true.
 */
package com.pridalio.android.gamebase.util2

fun String.isVersionAtLeast(other: String): Boolean {
    val lRaw = Version(this)
    val rRaw = Version(other)

    return lRaw >= rRaw
}
