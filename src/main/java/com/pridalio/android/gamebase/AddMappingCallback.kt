/*
 * Receives the result of a mapping request: on success it saves the mapping through
 * GamebaseAuth.saveMappingResult, using the provider name, mapping value, sub code and extra
 * params given at construction, then gives the token to the caller's data callback; on error it
 * logs the code and forwards the token and exception unchanged.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class AddMappingCallback(
    private val providerName: String,
    private val mappingValue: String,
    private val subCode: String,
    private val extraParams: Map<String, Any>,
    private val callback: GamebaseDataCallback<AuthToken>
) : ForcingMappingRequester.MappingTokenCallback {

    override fun onSuccess(authToken: AuthToken) {
        GamebaseAuth.saveMappingResult(
            GamebaseAuth.instance,
            providerName,
            authToken,
            mappingValue,
            subCode,
            extraParams
        )
        callback.onCallback(authToken, null)
    }

    override fun onError(authToken: AuthToken?, exception: GamebaseException) {
        Logger.d("GamebaseAuth", "on AddMappingWithIdPCredential, exception.code=${exception.code}")
        // The token on this path may be null and is passed on as received.
        callback.onCallback(authToken, exception)
    }
}
