/*
 * Builds an IapRequest for getProductWithGamebaseProductId, sending the given id as the
 * gamebaseProductId parameter.
 */
package com.pridalio.android.gamebase.iaprequest

internal class GetProductWithGamebaseProductIdRequest(val gamebaseProductId: String) :
    IapRequest("getProductWithGamebaseProductId") {
    init {
        setParameter("gamebaseProductId", gamebaseProductId)
    }

    companion object
}
