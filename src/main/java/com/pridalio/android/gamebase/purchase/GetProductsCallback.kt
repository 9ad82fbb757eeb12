/*
 * Finishes a suspended product query by resuming its continuation with a Pair of product list and
 * exception instead of an Either. Failures give a null list paired with an exception. A successful
 * response is parsed and narrowed according to the requested item type.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.channel.MessageChannel
import com.pridalio.android.gamebase.iaprequest.GetGamebaseProductsRequest
import com.pridalio.android.gamebase.purchasecheck.PurchaseErrors
import com.pridalio.android.gamebase.errorcheck.isFailure
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetProductsCallback(
    private val requestItemType: GamebasePurchase.RequestItemType,
    private val continuation: Continuation<Pair<List<GamebasePurchase.GamebaseProduct>?, GamebaseException?>>,
    private val request: GetGamebaseProductsRequest
) : ResponseCallback {
    override fun onResponse(
        channel: MessageChannel,
        response: WebSocketResponse?,
        exception: GamebaseException?
    ) {
        Logger.v("GamebasePurchase", "getGamebaseProducts($requestItemType) : $response")

        // Failure cases are tried in order: the incoming exception, a missing response, then an
        // unsuccessful status. Each one resumes with a null list.
        if (exception.isFailure) {
            continuation.resume(null to exception)
        } else if (response == null) {
            continuation.resume(null to PurchaseErrors.nullResponseError)
        } else if (!response.isSuccessful) {
            continuation.resume(
                null to response.toGamebaseException(
                    "com.pridalio.android.gamebase.purchase.GamebasePurchase",
                    request.apiId
                )
            )
        } else {
            val result = GamebasePurchase.GamebaseProductListResponse.from(response.toString())
            // A missing parse result or missing list counts as empty, so success never gives a
            // null list. For example, 2 valid and 1 invalid product give 2 items for ONLY_VALID,
            // and 3 items for ALL, with the valid ones first.
            val products = when (requestItemType) {
                GamebasePurchase.RequestItemType.ONLY_VALID -> result?.products ?: emptyList()
                GamebasePurchase.RequestItemType.ALL -> (result?.products
                    ?: emptyList()) + (result?.invalidProducts ?: emptyList())
            }
            // The second element is the incoming exception value, passed through unchanged after
            // it failed the isFailure check above.
            continuation.resume(products to exception)
        }
    }
}
