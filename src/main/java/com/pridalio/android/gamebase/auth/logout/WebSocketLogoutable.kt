/*
 * Performs a logout by sending a logout request over the shared Gamebase web socket and suspending
 * until the response arrives. The server API version and app id fixed at construction go with
 * every request. A null user id or token is passed to the request unchanged.
 */
package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.gatewayrequest.LogoutRequest
import kotlin.coroutines.suspendCoroutine

/** An implementation of Logoutable using the Gamebase web socket. */
internal class WebSocketLogoutable(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Logoutable {

    override suspend fun logoutSuspend(userId: String?, accessToken: String?): GamebaseException? {
        Logger.d("AuthLogout", "requestLogout()")
        val request = LogoutRequest(
            userId = userId,
            accessToken = accessToken,
            serverApiVersion = serverApiVersion,
            appId = appId
        )
        // suspendCoroutine bridges the callback API: the coroutine stays suspended until
        // LogoutResponseCallback resumes it with null on success or with an exception.
        return suspendCoroutine { cont -> mGamebaseWebSocket.request(request = request, callback = LogoutResponseCallback(cont)) }
    }
}
