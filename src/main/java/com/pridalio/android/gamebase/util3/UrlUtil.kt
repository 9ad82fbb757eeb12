/*
 * Small URL string helpers for appending a query, encoding a string once and turning a map into a
 * query fragment.
 */
package com.pridalio.android.gamebase.util3

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

fun String.appendQuery(query: String?): String {
    val url: String = this
    var q = query ?: ""
    // A leading '&', as buildQueryString produces, is dropped so that the separator is chosen here
    // instead.
    if (q.startsWith("&")) {
        q = q.substring(1)
    }

    var hasQuery: Boolean
    try {
        // The parsed query is used when the URL parses; otherwise the check looks for '?'. For
        // example, "a.com?x=1".appendQuery("&y=2") gives "a.com?x=1&y=2".
        hasQuery = !URI(url).query.isNullOrEmpty()
    } catch (e: Exception) {
        hasQuery = url.contains("?")
    }

    var baseUrl = url
    if (q.isNotEmpty()) {
        baseUrl += (if (hasQuery) "&" else "?") + q
    }

    return baseUrl
}

fun String.encodeIfNeeded(urlEncoding: String = "utf-8"): String {
    val tempUrl = this
    var resultUrl = tempUrl

    // Decoding can throw on a malformed '%' sequence or an unknown encoding; a malformed sequence
    // is treated as plain text.
    val decodedStr = try {
        URLDecoder.decode(tempUrl, urlEncoding)
    } catch (e: IllegalArgumentException) {
        tempUrl
    }
    // 이미 디코딩된 문자열이라면 다시 인코딩한다.
    if (tempUrl == decodedStr) {
        try {
            // If encoding throws, the input is returned unchanged.
            resultUrl = URLEncoder.encode(tempUrl, urlEncoding)
        } catch (e: Exception) {
        }
    }

    return resultUrl
}

fun buildQueryString(map: Map<String, String>?): String {
    if (map.isNullOrEmpty()) {
        return ""
    }

    // Each entry becomes "&key=value" without escaping, so {a=1, b=2} gives "&a=1&b=2".
    return map.map { "&${it.key}=${it.value}" }.reduce { acc, s -> acc + s }
}
