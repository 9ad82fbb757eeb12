/*
 * Wraps a mapping-token callback, running GamebaseAuth.ensureInitialized before every result and
 * forwarding successes as they are. On an error that is not pass-through, it undoes the local
 * login before forwarding: it either resets auth state or logs out the given provider, then
 * reports the logout with the exception.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester
import com.pridalio.android.gamebase.base.GamebaseException

internal class ErrorCodeAuthCallback(
    private val callback: ForcingMappingRequester.MappingTokenCallback,
    private val activity: Activity,
    private val providerName: String
) : ForcingMappingRequester.MappingTokenCallback {

    override fun onSuccess(authToken: AuthToken) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())
        callback.onSuccess(authToken)
    }

    override fun onError(authToken: AuthToken?, exception: GamebaseException) {
        val gamebaseAuth = GamebaseAuth.instance
        GamebaseAuth.ensureInitialized(gamebaseAuth, GamebaseAuth.context())

        val errorCode = exception.code
        // Pass-through errors skip both the cleanup and the logout report.
        if (GamebaseAuth.isPassThroughError(gamebaseAuth, errorCode)) {
            callback.onError(authToken, exception)
            return
        }

        // Only code 3302 takes the reset path; any other code that is not pass-through calls
        // logout3 for this provider, and is skipped if obtainProviderManager returns null.
        if (errorCode == 3302) {
            gamebaseAuth.resetAuthState(true)
        } else {
            GamebaseAuth.obtainProviderManager()?.logout3(activity, providerName, null)
        }

        GamebaseLogoutManager.reportLoggedOut(exception)
        callback.onError(authToken, exception)
    }
}
