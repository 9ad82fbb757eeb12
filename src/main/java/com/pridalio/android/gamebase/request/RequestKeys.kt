/*
 * Shared payload key names, so request classes use one spelling.
 */
package com.pridalio.android.gamebase.request

internal object RequestKeys {
    const val USER_META_DATA: String = "userMetaData"
}
