/*
 * Turns a web-socket logout response into the result of a suspended logout call by resuming its
 * continuation. A transport exception is passed through as is, and a missing response becomes
 * error 3999. An unsuccessful response becomes a client error built from that response, and
 * success resumes with null. Each branch resumes once and returns.
 */
package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class LogoutResponseCallback(
    private val continuation: Continuation<GamebaseException?>
) : ResponseCallback {
    override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, e: GamebaseException?) {
        // The exception is checked first, so a response that arrives together with an exception is
        // ignored.
        if (e != null) {
            continuation.resume(e)
            return
        }

        if (response == null) {
            val error = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.logout.AuthLogout",
                3999,
                "response null"
            )
            continuation.resume(error)
            return
        }

        // Failure bodies are logged as raw JSON at verbose level before being converted, which
        // keeps the server's reply visible when debugging.
        if (response.isSuccessful.not()) {
            Logger.v("AuthLogout", "Request logout failed (${response.rawJson})")
            val error = response.newClientError("com.pridalio.android.gamebase.auth.logout.AuthLogout", "logout")
            continuation.resume(error)
            return
        }

        Logger.d("AuthLogout", "Request logout successful")
        continuation.resume(null)
    }
}
