/*
 * Declares the token-login and IdP-login requests with their callback interfaces, and adds default
 * methods that adapt each callback interface to a (token, error) lambda. An implementer supplies
 * only the two request methods, and the defaults call them with an anonymous callback object. On
 * success the lambda gets a null error; on failure it gets the token, possibly null, and the
 * exception.
 */
package com.pridalio.android.gamebase.authlogin

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

interface AuthLoginListener {
    fun requestTokenLogin2(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String, Any>?,
        callback: TokenLoginCallback
    )

    fun requestIdPLogin(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: IdPLoginCallback
    )

    /** The token login as GamebaseAuth calls it: the result comes back as (token, error). */
    fun loginWithGamebaseAccessToken(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String, Any>?,
        callback: (AuthToken?, GamebaseException?) -> Unit
    ) = requestTokenLogin2(providerName, headerAccessToken, payloadAccessToken, subCode, authExtraParams,
        object : TokenLoginCallback {
            override fun onSuccess(authToken: AuthToken) = callback(authToken, null)

            // The two reset flags are dropped here, so lambda callers cannot act on them.
            override fun onFailure(
                authToken: AuthToken?,
                exception: GamebaseException,
                shouldClearAuthToken: Boolean,
                shouldResetLastLoggedInProvider: Boolean
            ) = callback(authToken, exception)
        })

    /** The IdP login as GamebaseAuth calls it: the result comes back as (token, error). */
    fun loginWithCredential(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: (AuthToken?, GamebaseException?) -> Unit
    ) = requestIdPLogin(authProviderConfiguration, authProviderCredential, object : IdPLoginCallback {
        // Success always pairs the token with a null error.
        override fun onSuccess(authToken: AuthToken) = callback(authToken, null)

        override fun onFailure(authToken: AuthToken?, exception: GamebaseException) = callback(authToken, exception)
    })

    /**
     * Token-login failures also say whether the stored token should be cleared and whether the
     * last logged-in provider should be reset.
     */
    interface TokenLoginCallback {
        fun onSuccess(authToken: AuthToken)

        fun onFailure(
            authToken: AuthToken?,
            exception: GamebaseException,
            shouldClearAuthToken: Boolean,
            shouldResetLastLoggedInProvider: Boolean
        )
    }

    /**
     * IdP failures carry no reset hints, only the token if one was parsed and the error.
     */
    interface IdPLoginCallback {
        fun onSuccess(authToken: AuthToken)

        fun onFailure(authToken: AuthToken?, exception: GamebaseException)
    }
}
