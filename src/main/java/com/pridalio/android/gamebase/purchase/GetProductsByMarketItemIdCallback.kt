/*
 * Resumes a suspended coroutine with the outcome of a websocket request that lists products by
 * market item id. Any failure goes into the Left of an Either. A successful response is parsed,
 * and its product list goes into the Right.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.functional.Either
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.iaprequest.GetProductsWithMarketItemIdRequest
import com.pridalio.android.gamebase.purchasecheck.PurchaseErrors
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetProductsByMarketItemIdCallback(
    private val marketItemId: String,
    private val continuation: Continuation<Either<GamebaseException, List<GamebasePurchase.GamebaseProduct>?>>,
    private val request: GetProductsWithMarketItemIdRequest
) : ResponseCallback {
    override fun onResponse(
        channel: MessageChannel,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        Logger.v(
            "GamebasePurchase",
            "getProductsWithMarketItemIdRequest($marketItemId) : $response"
        )

        // Exactly one branch runs, and each resumes the continuation once. The order is: an
        // exception that isFailure accepts, then a null response, then a response marked
        // unsuccessful, and finally parsing.
        if (exception.isFailure) {
            continuation.resume(Either.left(exception!!))
        } else if (response == null) {
            continuation.resume(Either.left(PurchaseErrors.nullResponseError))
        } else if (!response.isSuccessful) {
            // The exception built here carries the purchase class name and the request's apiId.
            continuation.resume(
                Either.left(
                    response.toGamebaseException(
                        "com.pridalio.android.gamebase.purchase.GamebasePurchase",
                        request.apiId
                    )
                )
            )
        } else {
            // If the parser returns null, the caller gets Right(null), not an empty list and not
            // an error.
            val result = GamebasePurchase.GamebaseProductListResponse.from(response.toString())
            continuation.resume(Either.right(result?.products))
        }
    }
}
