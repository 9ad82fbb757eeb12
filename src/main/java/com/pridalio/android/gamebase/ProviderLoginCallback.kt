/*
 * Completes linking a provider to the account. On success it initializes auth, passes the
 * activity, provider name and token to GamebaseAuth.linkProviderResult, and reports success with a
 * null error. On error it initializes auth and reports only the exception, dropping the token.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester
import com.pridalio.android.gamebase.base.GamebaseException

internal class ProviderLoginCallback(
    private val activity: Activity,
    private val providerName: String,
    private val callback: GamebaseCallback
) : ForcingMappingRequester.TokenCallback {

    override fun onSuccess(authToken: AuthToken) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())
        GamebaseAuth.linkProviderResult(gamebaseAuth, activity, providerName, authToken)
        callback.onCallback(null)
    }

    override fun onError(authToken: AuthToken?, exception: GamebaseException) {
        GamebaseAuth.ensureInitialized(GamebaseAuth.instance, GamebaseAuth.context())
        callback.onCallback(exception)
    }
}
