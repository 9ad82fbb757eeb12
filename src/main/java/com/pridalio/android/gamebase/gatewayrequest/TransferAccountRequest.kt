/*
 * Builds the getTransferAccount request, checking userId with ArgumentValidator before setting it;
 * the access token may be null and is passed to GatewayRequest unchecked.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

class TransferAccountRequest(
    userId: String,
    accessToken: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("getTransferAccount", accessToken, serverApiVersion, appId) {
    init {
        ArgumentValidator.validateNotNull(userId, "userId")
        setParameter("userId", userId)
    }
}
