/*
 * Handles the result of a token-based login. Success saves the login with the auth instance's
 * current mapping value and the sub code and extra params given at construction, then returns the
 * token. Failure passes every detail to GamebaseAuth.handleLoginFailure, together with the
 * caller's callback. These details include the retry flag and the listener's two flags for
 * clearing the token and resetting the last provider.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authlogin.AuthLoginListener
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.Credential2

internal class SaveTokenLoginCallback(
    private val providerName: String,
    private val subCode: String,
    private val extraParams: Map<String, Any?>,
    private val callback: GamebaseDataCallback<AuthToken>,
    private val activity: Activity,
    private val credential: Credential2,
    private val allowRetry: Boolean
) : AuthLoginListener.TokenLoginCallback {

    override fun onSuccess(authToken: AuthToken) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())
        GamebaseAuth.saveIdPCredentialLogin(
            gamebaseAuth,
            providerName,
            authToken,
            gamebaseAuth.mappingValue(),
            subCode,
            extraParams
        )
        callback.onCallback(authToken, null)
    }

    override fun onFailure(
        authToken: AuthToken?,
        exception: GamebaseException,
        shouldClearAuthToken: Boolean,
        shouldResetLastLoggedInProvider: Boolean
    ) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())
        GamebaseAuth.handleLoginFailure(
            gamebaseAuth,
            activity,
            providerName,
            authToken,
            exception,
            credential,
            allowRetry,
            shouldClearAuthToken,
            shouldResetLastLoggedInProvider,
            callback
        )
    }
}
