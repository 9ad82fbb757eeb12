/*
 * Turns server-side logout signals into a local logout and a loggedOut event for registered
 * handlers. A heartbeat response and a reported GamebaseException both end in dispatchLoggedOut,
 * which acts only on code 3011 and ignores all other codes. For 3011 it first runs an internal
 * logout through AuthStaticWrapper.logout2, then builds a JSON payload, notifies every handler and
 * passes the same data to the internal report. isLogoutApiId tells callers whether an API id is
 * one of these logout-related calls.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import org.json.JSONObject

private const val TAG = "GamebaseLogoutManager"
private const val ERROR_KEY = "error"
private const val MESSAGE_KEY = "message"
private const val EXTRAS_KEY = "extras"

private const val API_HEARTBEAT = "heartbeat"
private const val API_HEARTBEAT_ADD_MAPPING = "addMapping"
private const val API_HEARTBEAT_ADD_MAPPING_FORCIBLY = "addMappingForcibly"
private const val API_DELETE_ACCOUNT = "withdraw"

/**
 * The message is always null here, so the handler payload uses the default text for 3011; a null
 * response also leaves the exception null, so no extras are added.
 */
internal fun onHeartbeat(response: WebSocketResponse?) {
    dispatchLoggedOut(
        3011,
        null,
        response?.newClientError(
            "com.pridalio.android.gamebase.GamebaseLogoutManager",
            API_HEARTBEAT
        )
    )
}

/**
 * Matches case-insensitively, so "Heartbeat" and "WITHDRAW" both count; null or empty ids return
 * false.
 */
internal fun isLogoutApiId(apiId: String?): Boolean {
    if (apiId.isNullOrEmpty()) {
        return false
    }

    return apiId.equals(API_HEARTBEAT, ignoreCase = true)
            || apiId.equals(API_HEARTBEAT_ADD_MAPPING_FORCIBLY, ignoreCase = true)
            || apiId.equals(API_HEARTBEAT_ADD_MAPPING, ignoreCase = true)
            || apiId.equals(API_DELETE_ACCOUNT, ignoreCase = true)
}

/**
 * Uses the exception's own code, so anything other than 3011 reaches dispatchLoggedOut and is
 * dropped there.
 */
internal fun reportLoggedOut(exception: GamebaseException?) {
    if (exception == null) {
        return
    }

    dispatchLoggedOut(exception.code, exception.message, exception)
}

private fun dispatchLoggedOut(
    code: Int,
    message: String?,
    exception: GamebaseException?
) {
    // Only code 3011 goes on; every other code returns here with no logout, no event and no
    // report.
    if (code == 3011) {
        // Internal logout that keeps the Gamebase token and skips the IdP logout.
        val options: MutableMap<String, Any> = hashMapOf(
            "skip_expire_gamebase_token" to true,
            "skip_idp_logout" to true,
            "is_internal_call" to true
        )
        AuthStaticWrapper.logout2(
            null, options.toMap(),
            getInternalReport(), null
        )
    } else {
        return
    }

    // A null or empty message falls back to the text GamebaseError has for the code.
    val effectiveMessage = if (message.isNullOrEmpty()) {
        GamebaseError.newErrorMessage(code)
    } else {
        message
    }

    val data = JSONObject()
    val extras: MutableMap<String, String?> = mutableMapOf()
    // Any failure while building the JSON is swallowed, so handlers may get a payload that is
    // partly filled or empty.
    try {
        data.put(MESSAGE_KEY, effectiveMessage)
        if (exception != null) {
            extras[ERROR_KEY] = exception.toJsonString()
        }

        // The extras key is added only when an exception exists, so a heartbeat with a null
        // response sends just the message.
        if (extras.isNotEmpty()) {
            data.put(EXTRAS_KEY, JsonUtil.toJSONString(extras))
        }
    } catch (e: Exception) {
        // No Op.
    }

    val eventMessage =
        GamebaseEventMessage("loggedOut", data.toString())
    GamebaseEventHandlerManager.notifyAllHandlers(eventMessage)
    Logger.w(TAG, "Gamebase Event Handler(Logged Out) : ${exception?.toString() ?: "null"}")

    // The report step is skipped if getInternalReport() returns null; it reuses the payload the
    // handlers received.
    getInternalReport()?.reportLoggedOut(
        GamebaseEventLoggedOutData.from(
            eventMessage.data
        )
    )
}
