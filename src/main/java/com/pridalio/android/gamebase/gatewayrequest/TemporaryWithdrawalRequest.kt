/*
 * Builds the temporaryWithdrawal gateway request, setting userId as a parameter without
 * validation, so a null userId is passed on unchanged.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest

class TemporaryWithdrawalRequest(
    userId: String?,
    accessToken: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("temporaryWithdrawal", accessToken, serverApiVersion, appId) {
    init {
        setParameter("userId", userId)
    }
}
