/*
 * Sends token-based and IdP-credential login requests over a GamebaseWebSocket and turns each
 * reply into exactly one callback. Both request methods validate their arguments, build a request
 * stamped with the serverApiVersion and appId given at construction, and hand a reply handler to
 * request2. Each handler first parses the raw JSON into an AuthToken. It then checks, in order, a
 * parse exception, a transport exception, a null response, a missing token and an unsuccessful
 * response, and returns after the first that applies. Token-login failures carry reset flags,
 * which deliverToken fixes except when the server itself rejected the login.
 */
package com.pridalio.android.gamebase.authlogin

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest
import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.reportError

class AuthLoginImpl(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : AuthLoginListener {

    /**
     * 로그인 Request
     *
     * @param providerName IdP 이름
     * @param headerAccessToken nullable, 헤더에 넣을 accessToken값
     * @param payloadAccessToken payload에 넣을 accessToken값
     * @param subCode nullable
     * @param authExtraParams nullable, 추가로 넣고자 하는 값
     * @param callback 로그인 결과를 전달받는 콜백
     */
    override fun requestTokenLogin2(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String, Any>?,
        callback: AuthLoginListener.TokenLoginCallback
    ) {
        Logger.d("AuthLogin", "requestTokenLogin()")

        // Only these two strings are checked; the payload token is reported under the name
        // accessToken, while headerAccessToken, subCode and the extras may be null.
        ArgumentValidator.validateNotEmpty(providerName, "providerName")
        ArgumentValidator.validateNotEmpty(payloadAccessToken, "accessToken")

        val tokenLoginRequest = TokenLoginRequest(
            providerName, headerAccessToken,
            payloadAccessToken, subCode, authExtraParams,
            serverApiVersion, appId
        )

        gamebaseWebSocket.request2(tokenLoginRequest) { channel, response, gamebaseException ->
            var authToken: AuthToken? = null
            var error: GamebaseException? = null


            // Parsing runs before gamebaseException is checked, so a reply that carries both an
            // exception and a readable body still hands its token to the failure callback.
            try {
                val rawJson = response?.getRawJson()
                if (rawJson != null) {
                    authToken = ValueObject.fromJson(
                        rawJson,
                        AuthToken::class.java
                    )
                }
            } catch (e: Exception) {
                Logger.w("AuthLogin", e.message)
                // A thrown parse error ends the handler at once and takes priority over any
                // transport exception, with no token delivered.
                error = GamebaseError.newError("com.pridalio.android.gamebase.auth.login.AuthLogin", 3999, e)
                deliverToken(callback, null, error)
                return@request2
            }

            // A transport exception is passed through unchanged, together with whatever token the
            // body produced, which may be null.
            if (gamebaseException != null) {
                deliverToken(callback, authToken, gamebaseException)
                return@request2
            }

            // Reaching here means there was no exception; a missing response as well is reported
            // through reportError before the failure is delivered.
            if (response == null) {
                val message = "GamebaseException is null but response is null, too!"
                Logger.w("AuthLogin", message)
                error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.login.AuthLogin",
                    3999,
                    message
                )
                reportError(
                    "AuthLogin.loginWithGamebaseAccessToken",
                    message,
                    error,
                    null
                )
                deliverToken(callback, null, error)
                return@request2
            }

            // This is checked before isSuccessful, so an unsuccessful reply with no parsable body
            // ends here with deliverToken's fixed flags (clear token, keep provider) rather than
            // the server's reset flags.
            if (authToken == null) {
                deliverToken(callback, null, createParseError())
                return@request2
            }

            if (!response.isSuccessful) {
                Logger.w("AuthLogin", "Request tokenLogin failed (" + response.getRawJson() + ")")

                // Only this path reads the reset flags from the response; for example, a rejected
                // reply whose two flags are false makes onFailure report false, false.
                val resetAuthToken = response.isResetAuthToken()
                val resetLastLoggedInProvider = response.isResetLastLoggedInProvider()

                error = newClientError(response, "com.pridalio.android.gamebase.auth.login.AuthLogin", "tokenLogin")

                // authToken is non-null here because the earlier check already returned on null.
                callback.onFailure(authToken, error, resetAuthToken, resetLastLoggedInProvider)
                return@request2
            }

            Logger.d("AuthLogin", "Request tokenLogin successful")
            callback.onSuccess(authToken)
        }
    }

    /**
     * IdP info 통해 로그인 Request
     *
     * @param authProviderConfiguration IdpLogin을 위한 IdP 설정
     * @param authProviderCredential IdpLogin을 위한 인증 정보를 담은 객체
     * @param callback 로그인 결과를 전달받는 콜백
     */
    override fun requestIdPLogin(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: AuthLoginListener.IdPLoginCallback
    ) {
        Logger.d("AuthLogin", "requestLoginWithIdPCredential()")

        ArgumentValidator.validateNotNull(authProviderConfiguration, "authProviderConfiguration")
        ArgumentValidator.validateNotNull(authProviderCredential, "authProviderCredential")

        val idPLoginRequest = IdPLoginRequest(
            authProviderConfiguration, authProviderCredential,
            serverApiVersion, appId
        )

        gamebaseWebSocket.request2(idPLoginRequest) { channel, response, gamebaseException ->
            var authToken: AuthToken? = null
            var error: GamebaseException? = null


            try {
                val rawJson = response?.getRawJson()
                if (rawJson != null) {
                    authToken = ValueObject.fromJson(
                        rawJson,
                        AuthToken::class.java
                    )
                }
            } catch (e: Exception) {
                Logger.w("AuthLogin", e.message)
                error = GamebaseError.newError("com.pridalio.android.gamebase.auth.login.AuthLogin", 3999, e)
                // IdPLoginCallback has no reset flags, so every failure here carries only the
                // token, if any, and the error.
                callback.onFailure(null, error)
                return@request2
            }


            if (gamebaseException != null) {
                callback.onFailure(authToken, gamebaseException)
                return@request2
            }

            if (response == null) {
                val message = "GamebaseException is null but response is null, too!"
                Logger.w("AuthLogin", message)
                error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.login.AuthLogin",
                    3999,
                    message
                )
                // Unlike token login, this path does not call reportError.
                callback.onFailure(null, error)
                return@request2
            }

            // The order is the same as in token login: a missing token is reported as a parse
            // error even when the response is unsuccessful.
            if (authToken == null) {
                callback.onFailure(null, createParseError())
                return@request2
            }

            if (!response.isSuccessful) {
                Logger.w("AuthLogin", "Request idpLogin failed (" + response.getRawJson() + ")")
                error = newClientError(response, "com.pridalio.android.gamebase.auth.login.AuthLogin", "idPLogin")
                callback.onFailure(authToken, error)
                return@request2
            }

            Logger.d("AuthLogin", "Request idpLogin successful")
            callback.onSuccess(authToken)
        }
    }

    /**
     * 로그인 실패 시 에러와 authToken값을 전달하며 authToken을 reset하도록 deliver
     */
    private fun deliverToken(
        callback: AuthLoginListener.TokenLoginCallback,
        authToken: AuthToken?,
        error: GamebaseException
    ) {
        // Every failure routed through here asks the caller to clear the stored token and to keep
        // the last logged-in provider.
        callback.onFailure(authToken, error, true, false)
    }

    /**
     * Each call logs a warning and builds a new error object.
     */
    private fun createParseError(): GamebaseException {
        val message = "authToken parsing failed"
        Logger.w("AuthLogin", message)
        return GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.login.AuthLogin",
            3999,
            message
        )
    }
}
