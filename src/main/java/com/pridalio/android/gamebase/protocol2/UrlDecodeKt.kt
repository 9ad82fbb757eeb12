package com.pridalio.android.gamebase.protocol2

import java.net.URLDecoder

const val charset = "utf-8"

internal fun String.decode(): String? = this.decodeQuietly()

// Returns null when the value cannot be decoded.
private fun String.decodeQuietly(): String? {
    return try {
        URLDecoder.decode(this, charset)
    } catch (_: Exception) {
        null
    }
}
