/*
 * Builds an IapRequest for getProductsWithMarketItemId, sending the given marketItemId as a
 * parameter.
 */
package com.pridalio.android.gamebase.iaprequest

internal class GetProductsWithMarketItemIdRequest(marketItemId: String) :
    IapRequest("getProductsWithMarketItemId") {
    init {
        setParameter("marketItemId", marketItemId)
    }

    companion object
}
