/*
 * Builds an IapRequest for the getGamebaseProducts API with no extra parameters.
 */
package com.pridalio.android.gamebase.iaprequest

internal class GetGamebaseProductsRequest :
    IapRequest("getGamebaseProducts") {
    companion object
}
