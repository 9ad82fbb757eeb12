/*
 * Wraps callback-based WebSocket requests as suspend functions that return Either, and adds delay,
 * retry and timeout wrappers around them. sendRequest connects a WebSocketClient callback to a
 * coroutine. retryWithDelayCallInTimeout puts one timeout around the whole retry loop. Inside that
 * loop the first attempt runs at once and each later attempt waits 500 ms first. Failures come
 * back as Left values. On timeout the client is disconnected before the error is returned.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.reportIssue
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.websocket2.ApiRequest
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Returns a wrapper that suspends for delayMs and then calls f with the same arguments. Because
 * delay can be cancelled, an outer timeout can interrupt the wait.
 */
private val delayedCall: (
    delayMs: Long,
    f: suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>
) -> (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>) =
    { delayMs, f ->
        { webSocketClient, webSocketRequest ->
            kotlinx.coroutines.delay(delayMs)
            f(webSocketClient, webSocketRequest)
        }
    }

/**
 * Fixes delayedCall's delay at 500 ms. retryWithDelayCallInTimeout uses it to space out retry
 * attempts.
 */
private val delayedCall500Ms: (
    f: suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>
) -> (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>) =
    { f -> delayedCall(500L, f) }

/**
 * Runs firstFunc once, then calls iterableFunc until a Right appears or the retry budget is used
 * up. The budget is read from the request's timeout field as a count of retries, not as
 * milliseconds.
 */
private val retryCall: (
    firstFunc: (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>),
    iterableFunc: (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>)
) -> (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>) =
    { firstFunc, iterableFunc ->
        { webSocketClient, webSocketRequest ->
            var result = firstFunc(webSocketClient, webSocketRequest)

            if (result.isRight())
                result
            else {
                // Uses the socket id for log tagging when the client and socket exist, and falls
                // back to the request's apiId otherwise.
                val clientConnectionId = webSocketClient?.webSocket?.id ?: webSocketRequest.apiId
                Logger.d("WebSocketUtil", "[$clientConnectionId] Request failed")

                // number of remaining retries
                var i = webSocketRequest.timeout
                while (!result.isRight()) {
                    // When the budget is zero or negative, no retry runs and the first Left is
                    // returned. With a budget of 3 and every attempt failing, there are 4 calls in
                    // total and the logs read retry (2), (1), (0).
                    if (i <= 0) {
                        break
                    } else {
                        i--
                        Logger.d("WebSocketUtil", "Request retry ($i)")
                        // Returns only the result of the last attempt; earlier Left values are
                        // dropped.
                        result = iterableFunc(webSocketClient, webSocketRequest)
                    }
                }
                result
            }
        }
    }

/**
 * Bounds the whole call of f by timeoutMs. A timeout becomes a Left value instead of a thrown
 * cancellation.
 */
private val timeoutCall: (
    timeoutMs: Long,
    f: suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>
) -> (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>) =
    { timeoutMs, f ->
        { webSocketClient, webSocketRequest ->
            try {
                withTimeout(timeoutMs) {
                    f(webSocketClient, webSocketRequest)
                }
            } catch (exception: TimeoutCancellationException) {
                // Timeout 처리
                Logger.w("WebSocketUtil", "Timeout by SDK : No response until ${timeoutMs}ms.")
                // Suspends until disconnect2 reports back, so the caller gets the error only after
                // the disconnect has completed. The error passed to the callback is ignored.
                suspendCoroutine<Either<GamebaseException, WebSocketResponse>> {
                    if (webSocketClient != null) {
                        webSocketClient.disconnect2(object : GamebaseCallback {
                            override fun onCallback(error: GamebaseException?) {
                                // Code 101 wraps the timeout exception. The trackingTime extra
                                // records the moment the disconnect finished, in epoch
                                // milliseconds.
                                val gamebaseError = GamebaseError.newError(
                                    "com.pridalio.android.gamebase.websocket.WebSocketUtil", 101, exception
                                )
                                gamebaseError.putExtra("trackingTime", System.currentTimeMillis().toString())

                                it.resume(Either.Left(gamebaseError))
                            }
                        })
                    } else {
                        it.resume(Either.Left(makeWebSocketClientNullError()))
                    }
                }
            }
        }
    }

/**
 * Composes the wrappers as timeout(retry(f, delayed(f))). The limit therefore covers every attempt
 * plus every 500 ms pause: three retries spend 1500 ms just waiting.
 */
internal val retryWithDelayCallInTimeout: (
    timeoutMillis: Long,
    f: suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>
) -> (suspend (WebSocketClient?, ApiRequest) -> Either<GamebaseException, WebSocketResponse>) =
    { timeoutMillis, f ->
        timeoutCall(timeoutMillis, retryCall(f, delayedCall500Ms(f)))
    }

/**
 * Sends the request through the client's callback API and resumes with Right(response), or with
 * Left for an error, a missing response or a null client.
 */
internal val sendRequest: suspend (webSocketClient: WebSocketClient?, webSocketRequest: ApiRequest) -> Either<GamebaseException, WebSocketResponse> =
    { webSocketClient, webSocketRequest ->
        suspendCancellableCoroutine { cont ->
            /**
             * resume 이 최대 한번만 호출되도록 보장하기 위한 processed parameter.
             */
            var processed = false
            val callback = object : ResponseCallback {
                override fun onResponse(channel: MessageChannel, response: WebSocketResponse?, error: GamebaseException?) {
                    // Only the first callback resumes the continuation. Later ones are reported as
                    // an issue if the continuation is still active.
                    if (!processed) {
                        processed = true

                        // When both an error and a response arrive, the error wins.
                        if (null != error) {
                            cont.resumeWith(Result.success(error.left()))
                        } else if (null != response) {
                            cont.resumeWith(Result.success(response.right()))
                        } else {
                            cont.resumeWith(Result.success(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.websocket.WebSocketUtil", 999, "response is null!").left()))
                        }
                    } else {
                        if (cont.isActive) {
                            "WebSocketUtil.sendRequest".reportIssue("Continuation is called again!")
                        }
                    }
                }
            }

            // With no client, the call resumes right away and no request is sent.
            if (null != webSocketClient)
                webSocketClient.request(webSocketRequest, callback)
            else {
                if (!processed) {
                    processed = true
                    cont.resumeWith(Result.success(makeWebSocketClientNullError().left()))
                } else if (cont.isActive) {
                    "WebSocketUtil.sendRequest".reportIssue("Continuation is called again!(WebsocketClient is null)")
                }
            }
        }
    }

/**
 * Builds a new code-999 error on each call, so callers never share one exception instance.
 */
private val makeWebSocketClientNullError: () -> GamebaseException =
    {
        GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.websocket.WebSocketUtil", 999, "WebSocketClient is null!"
        )
    }
