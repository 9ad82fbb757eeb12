/*
 * Converts byte arrays to lowercase two-digit hex strings and back, and also offers both
 * conversions as plain functions.
 */
package com.pridalio.android.gamebase.base.crypto

import java.io.IOException

@Throws(IOException::class)
internal fun ByteArray.encodeHex(): String {
    // Masking with 0xff maps negative bytes into 0 to 255, so -1 becomes "ff".
    return joinToString(separator = "") { byte ->
        (byte.toInt() and 0xff).toString(16).padStart(2, '0')
    }
}

internal fun String.decodeHex(): ByteArray {
    return chunked(2)
        .map { it.toInt(16).toByte() }
        .toByteArray()
}

// The same conversions in the call form some callers use.
@JvmName("encodeHexOf")
internal fun encodeHex(bytes: ByteArray): String = bytes.encodeHex()

@JvmName("decodeHexOf")
internal fun decodeHex(hex: String): ByteArray = hex.decodeHex()
