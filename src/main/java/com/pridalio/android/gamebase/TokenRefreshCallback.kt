/*
 * Receives the result of an IdP login for one provider. Success saves the token under that
 * provider and returns it; failure returns only the exception, with a null token.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authtransfer.AuthTransfer
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class TokenRefreshCallback(
    private val providerName: String,
    private val callback: GamebaseDataCallback<AuthToken>
) : AuthTransfer.IdpLoginCallback {

    override fun onSuccess(authToken: AuthToken) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.saveTokenWithProvider(gamebaseAuth, providerName, authToken)
        callback.onCallback(authToken, null)
    }

    override fun onFailure(
        authToken: AuthToken?,
        gamebaseException: GamebaseException
    ) {
        // Code 101 also disconnects the shared web socket instance before the error is logged and
        // reported.
        if (gamebaseException.code == 101) {
            GamebaseWebSocket.peekInstance().disconnect()
        }
        Logger.d("GamebaseAuth", gamebaseException.toString())
        callback.onCallback(null, gamebaseException)
    }
}
