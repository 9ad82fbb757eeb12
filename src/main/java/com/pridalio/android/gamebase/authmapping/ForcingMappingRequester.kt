/*
 * Declares asynchronous mapping operations: each takes a user id and access token and reports
 * through a callback rather than a return value, and the three add variants differ only in how the
 * added account is identified.
 */
package com.pridalio.android.gamebase.authmapping

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

interface ForcingMappingRequester {
    interface TokenCallback {
        fun onSuccess(authToken: AuthToken)

        /**
         * The token is nullable, so error handlers must cope with a failure that carries none.
         */
        fun onError(authToken: AuthToken?, exception: GamebaseException)
    }

    fun removeMapping(providerName: String, userId: String, accessToken: String, callback: TokenCallback)

    /**
     * Same signatures as TokenCallback but a separate type, so one cannot stand in for the other.
     */
    interface MappingTokenCallback {
        fun onSuccess(authToken: AuthToken)

        fun onError(authToken: AuthToken?, exception: GamebaseException)
    }

    fun addMappingWithProvider(
        userId: String,
        accessToken: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: MappingTokenCallback
    )

    fun addMappingForcibly(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: MappingTokenCallback
    )

    fun addMappingForciblyWithKey(
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: MappingTokenCallback
    )
}
