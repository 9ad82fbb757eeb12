/*
 * Masks values stored under sensitive keys. maskField masks a value whose own key is in the set.
 * For a map value, maskField applies maskMap to that map's top-level entries.
 */
package com.pridalio.android.gamebase.util3

import com.pridalio.android.gamebase.base.log.Logger

import java.util.LinkedHashMap

private fun maskValue(data: Any?): Any? {
    // Null stays null and an empty string stays empty, so absence remains visible; any other value
    // becomes "...".
    return if (data == null) null
    else if (data is String && data.isEmpty()) ""
    else "..."
}

fun maskField(key: String?, data: Any?, sensitiveFieldSet: Set<String>): Any? {
    return when {
        key in sensitiveFieldSet -> maskValue(data)
        data is Map<*, *> -> {
            try {
                @Suppress("UNCHECKED_CAST")
                (data as? Map<String, Any?>)?.let { maskMap(it, sensitiveFieldSet) }
                    ?: data
            } catch (e: Exception) {
                // On an exception the map is returned unmasked after logging.
                Logger.d("MaskingUtil", e.toString())
                data
            }
        }

        else -> data
    }
}

/**
 * Only top-level entries are masked, and nested maps are copied through unchanged; LinkedHashMap
 * keeps the input order.
 */
private fun maskMap(data: Map<String, Any?>, sensitiveFieldSet: Set<String>): Map<String, Any?> {
    return LinkedHashMap<String, Any?>().apply {
        data.forEach { (key, value) ->
            put(key, if (key in sensitiveFieldSet) maskValue(value) else value)
        }
    }
}
