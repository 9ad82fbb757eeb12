/*
 * Handles the result of a login made with an IdP credential. On success it saves the login with
 * the provider name, the mapping value, and the credential's sub code and extra params, then
 * returns the token. On failure, errors that are not pass-through cause cleanup that depends on
 * the kind of credential. Code 7 is then handed to GamebaseAuth.handleLoginError, and every other
 * code goes straight to the caller.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authlogin.AuthLoginListener
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.Credential2

internal class IdPCredentialLoginCallback(
    private val providerName: String,
    private val mappingValue: String,
    private val credential: Credential2,
    private val callback: GamebaseDataCallback<AuthToken>,
    private val activity: Activity
) : AuthLoginListener.IdPLoginCallback {

    override fun onSuccess(authToken: AuthToken) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())
        GamebaseAuth.saveIdPCredentialLogin(
            gamebaseAuth,
            providerName,
            authToken,
            mappingValue,
            credential.subCode,
            credential.extraParams
        )
        callback.onCallback(authToken, null)
    }

    override fun onFailure(authToken: AuthToken?, exception: GamebaseException) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())

        val errorCode = exception.code
        Logger.d("GamebaseAuth", "loginWithIdPCredential.onFail, exception.code=$errorCode")

        if (GamebaseAuth.isPassThroughError(gamebaseAuth, errorCode)) {
            callback.onCallback(authToken, exception)
            return
        }

        // When isIdPCredential holds, logout3 runs only if providerName differs from the last
        // logged-in provider, ignoring case; otherwise login state for the current session key is
        // cleared and logout3 runs regardless.
        if (GamebaseAuth.isIdPCredential(gamebaseAuth, credential)) {
            if (!providerName.equals(Gamebase.getLastLoggedInProvider(), ignoreCase = true)) {
                GamebaseAuth.obtainProviderManager()?.logout3(activity, providerName, null)
            }
        } else {
            GamebaseAuth.clearLoginState(gamebaseAuth, gamebaseAuth.sessionKey())
            GamebaseAuth.obtainProviderManager()?.logout3(activity, providerName, null)
        }

        // handleLoginError gets the caller's callback, so for code 7 it decides what the caller
        // receives.
        if (exception.code == 7) {
            GamebaseAuth.handleLoginError(gamebaseAuth, activity, exception, callback)
        } else {
            callback.onCallback(authToken, exception)
        }
    }
}
