/*
 * Sends account withdrawal, temporary withdrawal and cancel-temporary-withdrawal requests over the
 * Gamebase websocket and turns each callback into a suspend result. Each method builds a gateway
 * request from the caller's userId and accessToken plus the stored API version and app id, then
 * suspends until the ResponseCallback fires. Each callback checks, in order, the transport error,
 * a null response and an unsuccessful response, and resumes once before returning. Temporary
 * withdrawal parses the reply into an Either2, while the other two resume with null on success or
 * a GamebaseException.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.authprovider.newClientError
import com.pridalio.android.gamebase.gatewayrequest.CancelTemporaryWithdrawalRequest
import com.pridalio.android.gamebase.gatewayrequest.TemporaryWithdrawalRequest
import com.pridalio.android.gamebase.gatewayrequest.WithdrawRequest
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.util2.Either2
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The websocket, API version and app id are fixed at construction and shared by every request.
 */
internal class AuthWithdraw (

    private val mGamebaseWebSocket: GamebaseWebSocket,

    /**
     * 사용하는 서버 API의 버전 정보
     */
    private val serverApiVersion: String,

    /**
     * 앱의 식별 아이디
     */
    private val appId: String

) : Withdrawable, TemporaryWithdrawable {

    /**
     * The continuation must be resumed exactly once, so every failure branch below returns right
     * after resuming.
     */
    override suspend fun requestTemporaryWithdrawal(userId: String?,
                                                    accessToken: String?): Either2<GamebaseException, TemporaryWithdrawalInfo>
            = suspendCoroutine { continuation ->
        Logger.d(TAG, "requestTemporaryWithdrawal()")
        val request = TemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId)
        mGamebaseWebSocket.request(request, object : ResponseCallback {
            override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, error: GamebaseException?) {
                // A transport-level error that Gamebase.isSuccess rejects is passed through
                // unchanged as the Fail value.
                if (!Gamebase.isSuccess(error)) {
                    continuation.resume(Either2.fail(error!!))
                    return
                }

                // A missing response with no error is reported as code 3999 in this class's
                // domain.
                if (response == null) {
                    continuation.resume(Either2.fail(
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, "'response' is null!")))
                    return
                }

                // A reply the server marks as unsuccessful is converted by newClientError, tagged
                // with "withdraw" as the other two methods also do.
                if (!response.isSuccessful) {
                    Logger.w(TAG, "Request temporary withdrawal failed (${response.rawJson})")
                    val err = newClientError(response, DOMAIN, "withdraw")
                    continuation.resume(Either2.fail(err))
                    return
                }

                // The reply is read as an AuthToken; a parse exception is only logged at verbose
                // level and becomes null, so it falls into the 3999 branch below.
                val t = try {
                    ValueObject.fromJson(response.rawJson, AuthToken::class.java)
                } catch (e: Exception) {
                    Logger.v(TAG, e.message)
                    null
                }

                // A parse failure and a reply without temporaryWithdrawalInfo both end as the same
                // 3999 error, with the response text appended.
                val temporaryWithdrawalInfo = t?.temporaryWithdrawalInfo
                if (temporaryWithdrawalInfo != null) {
                    Logger.d(TAG, "Request temporary withdrawal successful")
                    continuation.resume(Either2.success(temporaryWithdrawalInfo))
                } else {
                    continuation.resume(Either2.fail(
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999,
                            "Failed to get TemporaryWithdrawalInfo from response : $response")))
                }
            }
        })
    }

    override suspend fun withdraw(userId: String?,
                                  accessToken: String?): GamebaseException? = suspendCoroutine { continuation ->
        Logger.d(TAG, "requestWithdraw()")
        // Only withdraw runs this userId check, and it runs before the request is built.
        ArgumentValidator.validate(userId, "userId")
        val request = WithdrawRequest(userId, accessToken, serverApiVersion, appId)
        mGamebaseWebSocket.request(request, object : ResponseCallback {
            override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, error: GamebaseException?) {
                // Unlike the other two methods, any non-null error is returned as is, without
                // Gamebase.isSuccess.
                if (error != null) {
                    continuation.resume(error)
                    return
                }

                if (response == null) {
                    continuation.resume(
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, "'response' is null!"))
                    return
                }

                // An unsuccessful reply still counts as success when its result code is -4100401.
                // For example, isSuccessful false with code -4100401 skips this branch and resumes
                // with null.
                if (!response.isSuccessful
                    && response.getResultCode() != -4100401 /* not error */) {
                    Logger.v(TAG, "Request withdraw failed (${response.rawJson})")
                    val err = newClientError(response, DOMAIN, "withdraw")
                    continuation.resume(err)
                    return
                }

                Logger.d(TAG, "Request withdraw successful")
                continuation.resume(null)
            }
        })
    }

    /**
     * Follows the same order of checks as requestTemporaryWithdrawal, but resumes with null on
     * success and reads nothing from the reply.
     */
    override suspend fun cancelTemporaryWithdrawal(userId: String?,
                                                   accessToken: String?): GamebaseException? = suspendCoroutine { continuation ->
        Logger.d(TAG, "cancelTemporaryWithdrawal()")
        val request = CancelTemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId)
        mGamebaseWebSocket.request(request, object : ResponseCallback {
            override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, error: GamebaseException?) {
                if (!Gamebase.isSuccess(error)) {
                    continuation.resume(error)
                    return
                }

                if (response == null) {
                    continuation.resume(
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, 3999, "'response' is null!"))
                    return
                }

                if (!response.isSuccessful) {
                    Logger.w(TAG, "Cancel temporary withdrawal failed (${response.rawJson})")
                    val err = newClientError(response, DOMAIN, "withdraw")
                    continuation.resume(err)
                    return
                }

                Logger.d(TAG, "Cancel temporary withdrawal successful")
                continuation.resume(null)
            }
        })
    }

    companion object {

        private const val TAG = "AuthWithdraw"

        /**
         * Domain attached to every error this class builds, whether code 3999 or one from
         * newClientError.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw"
    }
}
