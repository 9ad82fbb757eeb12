/*
 * Sends the four transfer-account operations (issue, query, renew and IdP login) to the server
 * through the injected GamebaseWebSocket and turns each asynchronous reply into a callback. Every
 * public method logs, builds a request object from the caller's arguments plus the
 * serverApiVersion and appId fixed at construction, and passes it to request2 with a lambda that
 * forwards the reply to a matching companion handler. Each handler checks, in order, a transport
 * exception, a null response, an unsuccessful response and then parsing, and reports the first
 * problem through onFailure. Only renew validates input locally and can fail before any request is
 * sent.
 */
package com.pridalio.android.gamebase.authtransfer

import com.pridalio.android.gamebase.transferaccount.AccountTransferable
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.gatewayrequest.IssueTransferAccountRequest
import com.pridalio.android.gamebase.gatewayrequest.RenewTransferAccountRequest
import com.pridalio.android.gamebase.gatewayrequest.TransferAccountRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

import java.util.regex.Pattern

/**
 * serverApiVersion and appId never change after construction and are copied into every request
 * this class builds, so one instance serves one app and one API version.
 */
internal class AuthTransferImpl(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : AccountTransferable {

    override fun issueTransferAccount(
        userId: String,
        accessToken: String?,
        callback: AuthTransfer.IssueCallback
    ) {
        Logger.d(TAG, "issueTransferAccount()")

        val request = IssueTransferAccountRequest(userId, accessToken, serverApiVersion, appId)
        // The lambda hands this instance to the companion handler, which needs it only to build
        // the null-response error.
        mGamebaseWebSocket.request2(request) { json, response, exception ->
            onIssueResponse(callback, this, response, exception)
        }
    }

    override fun queryTransferAccount(
        userId: String,
        accessToken: String?,
        callback: AuthTransfer.QueryCallback
    ) {
        Logger.d(TAG, "queryTransferAccount()")

        val request = TransferAccountRequest(userId, accessToken, serverApiVersion, appId)
        // Same flow as issue; the reply goes to onQueryResponse, which labels its client errors
        // "getTransferAccount".
        mGamebaseWebSocket.request2(request) { json, response, exception ->
            onQueryResponse(callback, this, response, exception)
        }
    }

    override fun renewTransferAccount(
        userId: String,
        accessToken: String?,
        configuration: TransferAccountRenewConfiguration,
        callback: AuthTransfer.RenewCallback
    ) {
        val renewalModeType = configuration.renewalModeType
        val renewalTargetType = configuration.renewalTargetType
        val accountId = configuration.accountId
        val accountPassword = configuration.accountPassword

        Logger.d(TAG, "renewTransferAccount()")

        // Validation runs before any network call, so a rejected password costs no round trip and
        // onFailure receives error code 3 with a null TransferAccountInfo.
        if (!isValidRenewConfiguration(configuration)) {
            callback.onFailure(
                null, GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3,
                    "The Account Password should be alphabet or number or one of the !@#\$%^&*()_+-=."
                )
            )
            // Returning here keeps a rejected configuration from reaching the server; without it
            // the callback would get this failure and then a second result from the reply.
            return
        }

        // Mode, target, id and password reach the request unchanged from configuration, so in AUTO
        // mode with no password the request gets a null password.
        val request = RenewTransferAccountRequest(
            userId, accessToken, renewalModeType, renewalTargetType, accountId, accountPassword,
            serverApiVersion, appId
        )
        mGamebaseWebSocket.request2(request) { json, response, exception ->
            onRenewResponse(callback, this, response, exception)
        }
    }

    override fun requestTransferAccountWithIdpLogin(
        accountId: String?,
        accountPassword: String?,
        configuration: AuthProviderConfiguration,
        credential: Credential2,
        callback: AuthTransfer.IdpLoginCallback
    ) {
        Logger.d(TAG, "requestTransferAccountWithIdpLogin()")

        val request = TransferAccountWithIdPLoginRequest(
            accountId, accountPassword, configuration, credential,
            serverApiVersion, appId
        )
        // The reply goes to onIdpLoginResponse, which, unlike the other three handlers, yields an
        // AuthToken rather than a TransferAccountInfo.
        mGamebaseWebSocket.request2(request) { json, response, exception ->
            onIdpLoginResponse(callback, this, response, exception)
        }
    }


    /**
     * A missing password is accepted only in AUTO renewal mode; every other case must pass
     * isValidPassword. Example: AUTO with a null password returns true, while a non-AUTO mode with
     * a null password reaches isValidPassword(null), gets false, and renewTransferAccount fails
     * with code 3.
     */
    fun isValidRenewConfiguration(config: TransferAccountRenewConfiguration): Boolean {
        if (config.accountPassword == null && config.renewalModeType === RenewalModeType.AUTO) {
            return true
        }
        return isValidPassword(config.accountPassword)
    }

    /**
     * Null is always rejected. matches() needs the whole string to fit the character class, so one
     * disallowed character anywhere fails it: "abc!1" passes, while "abc 1" fails because a space
     * is not in the class.
     */
    fun isValidPassword(password: String?): Boolean {
        val pattern = Pattern.compile(AccountPasswordRules.ACCOUNT_PASSWORD_PATTERN)
        when (password) {
            null -> return false
            else -> return pattern.matcher(password).matches()
        }
    }

    /**
     * Shared by all four handlers for the case where request2 reports neither an exception nor a
     * response; code 3999 marks it.
     */
    private fun createNullResponseError(): GamebaseException {
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN, 3999,
            "response null"
        )
    }

    /**
     * The handlers live in the companion and receive the instance explicitly as thiz, which they
     * use only for createNullResponseError.
     */
    companion object {
        private const val TAG = "AuthTransfer"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.transfer.AuthTransfer"

        /**
         * Handles the issue reply. On every failure path the TransferAccountInfo argument is null,
         * and the method returns right after onFailure.
         */
        private fun onIssueResponse(
            callback: AuthTransfer.IssueCallback,
            thiz: AuthTransferImpl,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            // A transport exception takes priority and is forwarded as is, even if a response also
            // arrived.
            if (exception != null) {
                Logger.d(TAG, "issueTransferAccount failed(" + exception + ").")
                callback.onFailure(null, exception)
                return
            }
            if (response == null) {
                Logger.d(TAG, "issueTransferAccount failed. response is null")
                callback.onFailure(null, thiz.createNullResponseError())
                return
            }
            // A reply that arrived but is not marked successful becomes a client error from
            // newClientError, tagged with the operation name. Its raw JSON is logged only at
            // verbose level.
            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "Request issueTransferAccount failed (" + response.rawJson + ")"
                )
                callback.onFailure(
                    null, newClientError(
                        response,
                        DOMAIN, "issueTransferAccount"
                    )
                )
                return
            }
            // onSuccess is called inside the try, so an exception thrown by the caller's onSuccess
            // is also caught and reported to onFailure with code 4 after onSuccess has already
            // run.
            try {
                // The transfer part of the reply is serialized back to a JSON string and parsed as
                // TransferAccountInfo. A parse failure lands in the catch as code 4.
                val transferAccountInfo = ValueObject.fromJson(
                    JsonUtil.toJSONString(response.transfer),
                    TransferAccountInfo::class.java
                )
                callback.onSuccess(transferAccountInfo)
            } catch (e: Exception) {
                Logger.e(
                    TAG,
                    "An exception occur when try to issueTransferAccount : " + e.message
                )
                callback.onFailure(
                    null, GamebaseError.newError(
                        DOMAIN,
                        4, e
                    )
                )
            }
        }

        /**
         * Same check order and error codes as onIssueResponse. Only the log text and the
         * "getTransferAccount" label passed to newClientError differ.
         */
        private fun onQueryResponse(
            callback: AuthTransfer.QueryCallback,
            thiz: AuthTransferImpl,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            if (exception != null) {
                Logger.d(TAG, "queryTransferAccount failed(" + exception + ").")
                callback.onFailure(null, exception)
                return
            }
            if (response == null) {
                Logger.d(TAG, "queryTransferAccount failed. response is null")
                callback.onFailure(null, thiz.createNullResponseError())
                return
            }
            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "Request queryTransferAccount failed (" + response.rawJson + ")"
                )
                callback.onFailure(
                    null, newClientError(
                        response,
                        DOMAIN, "getTransferAccount"
                    )
                )
                return
            }
            try {
                val transferAccountInfo = ValueObject.fromJson(
                    JsonUtil.toJSONString(response.transfer),
                    TransferAccountInfo::class.java
                )
                callback.onSuccess(transferAccountInfo)
            } catch (e: Exception) {
                Logger.e(
                    TAG,
                    "An exception occur when try to askTransferAccount : " + e.message
                )
                callback.onFailure(
                    null, GamebaseError.newError(
                        DOMAIN,
                        4, e
                    )
                )
            }

        }


        /**
         * Mirrors onIssueResponse for renew. A reply here means local validation already passed,
         * so server-side rejections arrive through the unsuccessful-response branch.
         */
        private fun onRenewResponse(
            callback: AuthTransfer.RenewCallback,
            thiz: AuthTransferImpl,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            if (exception != null) {
                Logger.d(TAG, "renewTransferAccount failed(" + exception + ").")
                callback.onFailure(null, exception)
                return
            }
            if (response == null) {
                Logger.d(TAG, "renewTransferAccount failed. response is null")
                callback.onFailure(null, thiz.createNullResponseError())
                return
            }

            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "renewTransferAccount failed." + "(" + response.rawJson + ")."
                )
                callback.onFailure(
                    null, newClientError(
                        response,
                        DOMAIN, "renewTransferAccount"
                    )
                )
                return
            }

            try {
                val transferAccountInfo = ValueObject.fromJson(
                    JsonUtil.toJSONString(response.transfer),
                    TransferAccountInfo::class.java
                )
                callback.onSuccess(transferAccountInfo)
            } catch (e: Exception) {
                Logger.e(
                    TAG,
                    "An exception occurred from renewTransferAccount : " + e.message
                )
                callback.onFailure(
                    null, GamebaseError.newError(
                        DOMAIN,
                        4, e
                    )
                )
            }

        }


        /**
         * Runs the same first three checks as the other handlers, but on success it parses an
         * AuthToken from the entire raw JSON rather than from the transfer part.
         */
        private fun onIdpLoginResponse(
            callback: AuthTransfer.IdpLoginCallback,
            thiz: AuthTransferImpl,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            if (exception != null) {
                Logger.d(
                    TAG,
                    "requestTransferAccountWithIdpLogin failed(" + exception + ")."
                )
                callback.onFailure(null, exception)
                return
            }
            if (response == null) {
                Logger.d(TAG, "requestTransferAccountWithIdpLogin failed. response is null")
                callback.onFailure(null, thiz.createNullResponseError())
                return
            }

            if (!response.isSuccessful) {
                Logger.v(
                    TAG,
                    "requestTransferAccountWithIdpLogin failed." + "(" + response.rawJson + ")."
                )
                callback.onFailure(
                    null, newClientError(
                        response,
                        DOMAIN, "transferAccountWithIdPLogin"
                    )
                )
                return
            }

            try {
                val authToken = ValueObject.fromJson(
                    response.rawJson,
                    AuthToken::class.java
                )
                // A null parse result is reported with code 8999 and never reaches onSuccess,
                // whose parameter is non-null.
                if (authToken == null) {
                    callback.onFailure(
                        null, GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            8999, "authToken is null"
                        )
                    )
                    return
                }
                callback.onSuccess(authToken!!)
            } catch (e: Exception) {
                Logger.e(
                    TAG,
                    "An exception occurred from requestTransferAccountWithIdpLogin : " + e.message
                )
                // Parse exceptions, and any exception thrown by the caller's onSuccess, are
                // reported here with code 4.
                callback.onFailure(
                    null,
                    GamebaseError.newError(
                        DOMAIN,
                        4, e
                    )
                )
            }

        }
    }

}
