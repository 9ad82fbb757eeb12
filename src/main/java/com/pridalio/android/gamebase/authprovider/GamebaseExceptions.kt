/*
 * Converts a WebSocket response's trace error, a map that may nest further trace errors, into a
 * chain of GamebaseException objects used as the cause of a client error.
 */
package com.pridalio.android.gamebase.authprovider

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

const val defaultResultCode = -1

fun WebSocketResponse.newClientError(clientDomain: String, authApiId: String): GamebaseException {
    val nestedGamebaseException = traceError.toGamebaseException()

    return toGamebaseException(clientDomain, authApiId, nestedGamebaseException)
}

/**
 * Returns null for a null map or one with no resultCode, resultMessage or traceError; throwPoint
 * alone is not enough. A missing code becomes -1: {resultCode=5, traceError={resultMessage=x}}
 * gives code 5 wrapping code -1 with message x.
 */
private fun Map<String, Any?>?.toGamebaseException(): GamebaseException? {
    if (this == null) {
        return null
    }

    val throwPoint = this["throwPoint"] as String?
    val resultCode = this["resultCode"] as Int?
    val message = this["resultMessage"] as String?
    val nestedTraceError = this["traceError"] as Map<String, Any?>?

    if (resultCode == null && message == null && nestedTraceError == null) {
        return null
    }

    val nestedException = nestedTraceError.toGamebaseException()

    return if (nestedException != null) {
        GamebaseException(throwPoint, resultCode ?: defaultResultCode, message, nestedException)
    } else {
        GamebaseException(throwPoint, resultCode ?: defaultResultCode, message)
    }

}

/**
 * Same as the extension, for Java callers; the JVM name keeps it apart from the extension, which
 * has the same parameter types.
 */
@JvmName("newClientErrorOf")
fun newClientError(response: WebSocketResponse, clientDomain: String, authApiId: String): GamebaseException =
    response.newClientError(clientDomain, authApiId)
