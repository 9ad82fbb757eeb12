/*
 * Builds the withdraw gateway request; userId is set as a parameter without any validation, so
 * null passes through.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest

class WithdrawRequest(
    userId: String?,
    accessToken: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("withdraw", accessToken, serverApiVersion, appId) {
    init {
        setParameter("userId", userId)
    }
}
