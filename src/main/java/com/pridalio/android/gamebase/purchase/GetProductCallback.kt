/*
 * Turns the websocket response to a product lookup by Gamebase product id into the result of a
 * suspended coroutine. onResponse logs the raw response, then resumes the stored continuation with
 * either a GamebaseException on the left or the parsed product on the right.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.functional.Either
import com.pridalio.android.gamebase.iaprequest.GetProductWithGamebaseProductIdRequest
import com.pridalio.android.gamebase.purchasecheck.PurchaseErrors
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetProductCallback(
    private val gamebaseProductId: String,
    private val continuation: Continuation<Either<GamebaseException, GamebasePurchase.GamebaseProduct?>>,
    private val request: GetProductWithGamebaseProductIdRequest
) : ResponseCallback {
    override fun onResponse(
        channel: MessageChannel,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        Logger.v(
            "GamebasePurchase",
            "getProductWithGamebaseProductIdRequest($gamebaseProductId) : $response"
        )

        // The checks run in priority order. A transport exception wins over any response, a
        // missing response comes next, then a failed status, and only a successful response is
        // parsed. Each branch calls resume exactly once.
        if (exception.isFailure) {
            continuation.resume(Either.left(exception!!))
        } else if (response == null) {
            continuation.resume(Either.left(PurchaseErrors.nullResponseError))
        } else if (!response.isSuccessful) {
            // The server failure becomes an exception built from the response, tagged with the
            // purchase class name and this request's apiId.
            continuation.resume(
                Either.left(
                    response.toGamebaseException(
                        "com.pridalio.android.gamebase.purchase.GamebasePurchase",
                        request.apiId
                    )
                )
            )
        } else {
            // If parsing yields no object, the result is Right(null), which is a successful call
            // with no product rather than an error.
            val result = GamebasePurchase.GamebaseProductResponse.from(response.toString())
            continuation.resume(Either.right(result?.product))
        }
    }
}
