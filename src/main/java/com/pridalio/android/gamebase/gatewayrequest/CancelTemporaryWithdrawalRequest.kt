/*
 * Builds the cancelTemporaryWithdrawal gateway request; userId is set as a parameter unchecked, so
 * a null value passes through as is.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest

class CancelTemporaryWithdrawalRequest(
    userId: String?,
    accessToken: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("cancelTemporaryWithdrawal", accessToken, serverApiVersion, appId) {
    init {
        setParameter("userId", userId)
    }
}
