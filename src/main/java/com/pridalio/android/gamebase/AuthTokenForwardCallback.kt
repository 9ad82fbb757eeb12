/*
 * Wraps another mapping-token callback so that GamebaseAuth.ensureInitialized runs with the shared
 * instance and context before each result is forwarded unchanged, whether success or error.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester
import com.pridalio.android.gamebase.base.GamebaseException

internal class AuthTokenForwardCallback(
    private val callback: ForcingMappingRequester.MappingTokenCallback
) : ForcingMappingRequester.MappingTokenCallback {

    /**
     * Both paths run initialization first, so the wrapped callback always gets its result after
     * that step.
     */
    override fun onSuccess(authToken: AuthToken) {
        GamebaseAuth.ensureInitialized(GamebaseAuth.instance, GamebaseAuth.context())
        callback.onSuccess(authToken)
    }

    override fun onError(authToken: AuthToken?, exception: GamebaseException) {
        GamebaseAuth.ensureInitialized(GamebaseAuth.instance, GamebaseAuth.context())
        callback.onError(authToken, exception)
    }
}
