/*
 * Sends account-mapping requests over a shared websocket and turns each reply into a callback. The
 * requests cover adding a mapping, forcing a mapping with a ticket or a key, and removing a
 * mapping. Each public method checks its arguments, builds a gateway request that carries the
 * constructor's serverApiVersion and appId, and passes a lambda to GamebaseWebSocket.request. That
 * lambda sends the reply to a matching private handler. Every handler reads an AuthToken from the
 * reply's raw JSON first. It then reports, in this order, a transport error, a null response, a
 * token that failed to parse, an unsuccessful status, or success. The class keeps no mutable
 * state.
 */
package com.pridalio.android.gamebase.authmapping

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.AddMappingRequest
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester.MappingTokenCallback
import com.pridalio.android.gamebase.authmapping.ForcingMappingRequester.TokenCallback
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.gatewayrequest.ForcingMappingRequest
import com.pridalio.android.gamebase.gatewayrequest.RemoveMappingRequest
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

/**
 * 웹소켓을 통해 인증 서버에 계정 맵핑을 요청합니다.
 */
internal class AuthMappingImpl(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Mappable {

    /**
     * Maps a provider to the signed-in user without forcing. userId must be non-empty, and the
     * configuration and credential must be non-null. accessToken is passed through without any
     * check.
     */
    override fun addMappingWithProvider(
        userId: String,
        accessToken: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: MappingTokenCallback
    ) {
        Logger.d("AuthMapping", "requestAddMapping()")
        ArgumentValidator.requireNotEmpty(userId, "userId")
        ArgumentValidator.requireNonNull(authProviderConfiguration, "providerConfiguration")
        ArgumentValidator.requireNonNull(authProviderCredential, "providerCredential")

        val request = AddMappingRequest(
            userId, accessToken, false, authProviderConfiguration, authProviderCredential, serverApiVersion, appId)
        // The reply arrives later through this lambda. Here `this` is the AuthMappingImpl
        // instance, which the handler uses to build the null-response and parse errors.
        mGamebaseWebSocket.request(request) { channel, response, error ->
            handleAddMappingResult(callback, this, channel, response, error)
        }
    }

    /**
     * Forces a mapping with a ticket. The ticket's key, idPCode and accessToken must all be
     * non-empty. The ticket's accessToken is checked under the name mappedUserAccessToken, to tell
     * it apart from the caller's currentUserAccessToken.
     */
    override fun addMappingForcibly(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: MappingTokenCallback
    ) {
        Logger.d("AuthMapping", "requestAddMapping forcibly() - Ticket")
        ArgumentValidator.requireNotEmpty(userId, "userId")
        ArgumentValidator.requireNotEmpty(currentUserAccessToken, "currentUserAccessToken")
        ArgumentValidator.requireNotEmpty(forcingMappingTicket.forcingMappingKey, "forcingMappingKey")
        ArgumentValidator.requireNotEmpty(forcingMappingTicket.idPCode, "idPCode")
        ArgumentValidator.requireNotEmpty(forcingMappingTicket.accessToken, "mappedUserAccessToken")

        val request = ForcingMappingRequest(
            userId, currentUserAccessToken, forcingMappingTicket, serverApiVersion, appId)
        mGamebaseWebSocket.request(request) { channel, response, error ->
            handleAddMappingForciblyResult(callback, this, channel, response, error)
        }
    }

    /**
     * Forces a mapping with a key and a fresh provider credential. Only userId and
     * forcingMappingKey are checked here. Unlike addMappingWithProvider, this method does not
     * check the configuration or the credential.
     */
    override fun addMappingForciblyWithKey(
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential2,
        callback: MappingTokenCallback
    ) {
        Logger.d("AuthMapping", "requestAddMapping forcibly() - Key")
        ArgumentValidator.requireNotEmpty(userId, "userId")
        ArgumentValidator.requireNotEmpty(forcingMappingKey, "forcingMappingKey")

        val request = AddMappingRequest(
            userId, accessToken, true, forcingMappingKey, authProviderConfiguration, authProviderCredential, serverApiVersion, appId)
        mGamebaseWebSocket.request(request) { channel, response, error ->
            handleAddMappingForciblyWithKeyResult(callback, this, channel, response, error)
        }
    }

    /**
     * Removes the mapping for providerName. All three strings must be non-empty. The result goes
     * to a TokenCallback rather than a MappingTokenCallback.
     */
    override fun removeMapping(
        providerName: String,
        userId: String,
        accessToken: String,
        callback: TokenCallback
    ) {
        Logger.d("AuthMapping", "requestRemoveMapping()")
        ArgumentValidator.requireNotEmpty(providerName, "providerName")
        ArgumentValidator.requireNotEmpty(userId, "userId")
        ArgumentValidator.requireNotEmpty(accessToken, "accessToken")

        val request = RemoveMappingRequest(providerName, userId, accessToken, serverApiVersion, appId)
        mGamebaseWebSocket.request(request) { channel, response, error ->
            handleRemoveMappingResult(callback, this, channel, response, error)
        }
    }

    /**
     * Turns an add-mapping reply into exactly one callback call, with the cases tried in a fixed
     * order.
     */
    private fun handleAddMappingResult(
        callback: MappingTokenCallback,
        authMapping: AuthMappingImpl,
        channel: MessageChannel,
        response: WebSocketResponse?,
        error: GamebaseException?
    ) {
        // The body is parsed before the error is checked, so a failed call can still hand back any
        // token its body carried. A parse exception is logged at verbose level and treated as no
        // token.
        val authToken = try {
            response?.rawJson?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v("AuthMapping", e.message)
            null
        }

        // A transport error wins over every other case and is passed on as it is, together with
        // the token parsed from the body, which may be null.
        if (error != null) {
            callback.onError(authToken, error)
            return
        }

        when {
            // Reached only when there is neither an error nor a response.
            response == null -> callback.onError(null, authMapping.createNullResponseError())
            // This check comes before isSuccessful. For example, an unsuccessful reply whose body
            // yields no AuthToken reports the parse error, not a client error built from the
            // response.
            authToken == null -> callback.onError(null, authMapping.createTokenParseError())
            response.isSuccessful.not() -> {
                Logger.v("AuthMapping", "Request addMapping failed (${response.rawJson})")
                // The parsed token goes along with a client error built from the response, the
                // AuthMapping domain and the operation name "addMapping".
                callback.onError(authToken, newClientError(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
            }
            else -> {
                Logger.d("AuthMapping", "Request addMapping successful")
                Logger.i("AuthMapping", "authToken received")
                // Success means there was no error, the response is present, a token was parsed
                // and isSuccessful is true.
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * Uses the same case order as handleAddMappingResult. Here the whole response is null-checked
     * before rawJson is read, rather than rawJson itself.
     */
    private fun handleAddMappingForciblyResult(
        callback: MappingTokenCallback,
        authMapping: AuthMappingImpl,
        channel: MessageChannel,
        response: WebSocketResponse?,
        error: GamebaseException?
    ) {
        val authToken = try {
            response?.let { ValueObject.fromJson(it.rawJson, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v("AuthMapping", e.message)
            null
        }

        if (error != null) {
            callback.onError(authToken, error)
            return
        }

        when {
            response == null -> callback.onError(null, authMapping.createNullResponseError())
            authToken == null -> callback.onError(null, authMapping.createTokenParseError())
            response.isSuccessful.not() -> {
                Logger.v("AuthMapping", "Request addMappingForcibly failed (${response.rawJson})")
                // The client error uses the operation name "addMapping", the same name the
                // non-forced path uses.
                callback.onError(authToken, newClientError(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
            }
            else -> {
                Logger.d("AuthMapping", "Request addMappingForcibly successful")
                Logger.i("AuthMapping", "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * Same cases, log text and error operation name as handleAddMappingResult. Only the request
     * that produced the reply differs.
     */
    private fun handleAddMappingForciblyWithKeyResult(
        callback: MappingTokenCallback,
        authMapping: AuthMappingImpl,
        channel: MessageChannel,
        response: WebSocketResponse?,
        error: GamebaseException?
    ) {
        val authToken = try {
            response?.rawJson?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v("AuthMapping", e.message)
            null
        }

        if (error != null) {
            callback.onError(authToken, error)
            return
        }

        when {
            response == null -> callback.onError(null, authMapping.createNullResponseError())
            authToken == null -> callback.onError(null, authMapping.createTokenParseError())
            response.isSuccessful.not() -> {
                Logger.v("AuthMapping", "Request addMapping failed (${response.rawJson})")
                callback.onError(authToken, newClientError(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
            }
            else -> {
                Logger.d("AuthMapping", "Request addMapping successful")
                Logger.i("AuthMapping", "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * Same case order as the add handlers, but it reports through a TokenCallback under the name
     * "removeMapping". A successful removal still needs a parsable AuthToken in the body, or the
     * caller gets the parse error.
     */
    private fun handleRemoveMappingResult(
        callback: TokenCallback,
        authMapping: AuthMappingImpl,
        channel: MessageChannel,
        response: WebSocketResponse?,
        error: GamebaseException?
    ) {
        val authToken = try {
            response?.rawJson?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v("AuthMapping", e.message)
            null
        }

        if (error != null) {
            callback.onError(authToken, error)
            return
        }

        when {
            response == null -> callback.onError(null, authMapping.createNullResponseError())
            authToken == null -> callback.onError(null, authMapping.createTokenParseError())
            response.isSuccessful.not() -> {
                Logger.v("AuthMapping", "Request removeMapping failed (${response.rawJson})")
                callback.onError(authToken, newClientError(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "removeMapping"))
            }
            else -> {
                Logger.d("AuthMapping", "Request removeMapping successful")
                Logger.i("AuthMapping", "authToken received")
                callback.onSuccess(authToken)
            }
        }
    }

    /**
     * Builds the error for a reply that has neither a GamebaseException nor a response. It logs a
     * warning and returns code 3999 in the AuthMapping domain.
     */
    private fun createNullResponseError(): GamebaseException {
        val errorMessage = "GamebaseException is null but response is null, too!"

        Logger.w("AuthMapping", errorMessage)
        return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, errorMessage)
    }

    /**
     * Uses the same code 3999 as createNullResponseError, so a caller can tell a parse failure
     * from a missing response only by the appended message.
     */
    private fun createTokenParseError(): GamebaseException {
        val errorMessage = "authToken parsing failed."

        Logger.w("AuthMapping", errorMessage)
        return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.mapping.AuthMapping", 3999, errorMessage)
    }

}
