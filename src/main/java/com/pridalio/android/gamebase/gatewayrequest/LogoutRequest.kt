/*
 * Builds the logout request; both userId and accessToken are checked for emptiness before use, and
 * the token is sent twice, to GatewayRequest and as an explicit parameter.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

class LogoutRequest(
    userId: String?,
    accessToken: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("logout", accessToken, serverApiVersion, appId) {
    init {
        ArgumentValidator.validateNotEmpty(userId, "userId")
        ArgumentValidator.validateNotEmpty(accessToken, "accessToken")
        setParameter("userId", userId)
        setParameter("accessToken", accessToken)
    }
}
