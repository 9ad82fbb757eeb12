/*
 * Lets callers receive every mapping result as one (token, error) pair. Each default method wraps
 * its MappingCallback in a single adapter and forwards it to the matching ForcingMappingRequester
 * request. A success reaches the callback as (token, null) and an error as (token or null,
 * exception), so the callback tells them apart by whether the exception is null.
 */
package com.pridalio.android.gamebase.authmapping

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

/**
 * The mapping requests as GamebaseAuth calls them: each result comes back as (token, error).
 */
interface Mappable : ForcingMappingRequester {
    fun interface MappingCallback {
        fun onMappingResult(authToken: AuthToken?, exception: GamebaseException?)
    }

    /**
     * One wrapper implements both requester callback types, so the same adapter fits whichever one
     * a request expects.
     */
    private fun MappingCallback.asTokenCallback() = object : ForcingMappingRequester.MappingTokenCallback,
        ForcingMappingRequester.TokenCallback {
        override fun onSuccess(authToken: AuthToken) = onMappingResult(authToken, null)

        override fun onError(authToken: AuthToken?, exception: GamebaseException) = onMappingResult(authToken, exception)
    }

    fun addMapping(
        userId: String, accessToken: String, configuration: AuthProviderConfiguration,
        credential: Credential2, callback: MappingCallback
    ) = addMappingWithProvider(userId, accessToken, configuration, credential, callback.asTokenCallback())

    fun addMappingForcibly(
        userId: String, accessToken: String, forcingMappingKey: String, configuration: AuthProviderConfiguration,
        credential: Credential2, callback: MappingCallback
    ) = addMappingForciblyWithKey(userId, accessToken, forcingMappingKey, configuration, credential, callback.asTokenCallback())

    fun addMappingForciblyWithTicket(
        userId: String, accessToken: String, ticket: ForcingMappingTicket, callback: MappingCallback
    ) = addMappingForcibly(userId, accessToken, ticket, callback.asTokenCallback())

    /**
     * The wrapper is both callback types, so the cast fixes which removeMapping overload of
     * ForcingMappingRequester receives it.
     */
    fun removeMapping(providerName: String, userId: String, accessToken: String, callback: MappingCallback) =
        removeMapping(providerName, userId, accessToken, callback.asTokenCallback() as ForcingMappingRequester.TokenCallback)
}

/** The mapping requester that GamebaseAuth makes: [AuthMappingImpl]. */
internal typealias AuthMappingRequester = AuthMappingImpl
