/*
 * Wraps a mapping-token callback so that each result first runs GamebaseAuth.ensureInitialized,
 * and successes pass straight through. An error that is not pass-through logs out the given
 * provider, reports the logout with the exception, and is then forwarded; no error code selects a
 * state reset here.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester
import com.pridalio.android.gamebase.base.GamebaseException

internal class ProviderFallbackAuthCallback(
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

        if (GamebaseAuth.isPassThroughError(gamebaseAuth, exception.code)) {
            callback.onError(authToken, exception)
            return
        }

        // If obtainProviderManager returns null, the logout is skipped, but the report and the
        // forwarding still happen.
        GamebaseAuth.obtainProviderManager()?.logout3(activity, providerName, null)
        GamebaseLogoutManager.reportLoggedOut(exception)
        callback.onError(authToken, exception)
    }
}
