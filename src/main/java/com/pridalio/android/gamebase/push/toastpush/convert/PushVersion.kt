/*
 * Keeps one compile-time string constant, inlined wherever it is read.
 */
package com.pridalio.android.gamebase.push.toastpush.convert

internal object PushVersion {
    const val VERSION = "2.81.0"
}
