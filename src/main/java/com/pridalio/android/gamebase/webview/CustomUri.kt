package com.pridalio.android.gamebase.webview

import android.net.Uri

/**
 * A scheme URL (such as `gamebase://imagenotice?action=click&id=3`) taken apart so that two of
 * them compare by scheme, host, path and query parameters, whatever the parameters' order.
 * [queryParameters] is the URL's own map: a parameter removed from it no longer counts.
 */
class CustomUri(uri: String) {
    private val parsed: Uri = Uri.parse(uri)
    private val parameters: MutableMap<String, String?> = LinkedHashMap()

    init {
        // An opaque URI such as mailto:a has no query to read; asking one for its parameter names
        // throws.
        if (parsed.isHierarchical) {
            for (name in parsed.queryParameterNames) {
                // A repeated parameter keeps only its first value.
                parameters[name] = parsed.getQueryParameter(name)
            }
        }
    }

    fun getScheme(): String? = parsed.scheme

    fun queryParameters(): MutableMap<String, String?> = parameters

    override fun equals(other: Any?): Boolean {
        return other is CustomUri &&
            parsed.scheme.equals(other.parsed.scheme, ignoreCase = true) &&
            parsed.authority == other.parsed.authority &&
            (parsed.path ?: "") == (other.parsed.path ?: "") &&
            parameters == other.parameters
    }

    /**
     * Lowercased scheme and empty-path default match equals, so equal URIs hash alike.
     */
    override fun hashCode(): Int = listOf(parsed.scheme?.lowercase(), parsed.authority, parsed.path ?: "", parameters).hashCode()

    override fun toString(): String = parsed.toString()
}
