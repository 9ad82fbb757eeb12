/*
 * Builds the removeMapping request after validating all three identifying values; the access token
 * goes both to GatewayRequest and into the parameters.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

class RemoveMappingRequest(
    providerName: String,
    userId: String,
    accessToken: String,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("removeMapping", accessToken, serverApiVersion, appId) {
    init {
        ArgumentValidator.validateNotNull(providerName, "providerName")
        ArgumentValidator.validateNotNull(userId, "userId")
        ArgumentValidator.validateNotNull(accessToken, "accessToken")
        // The provider name is sent under the key idPCode, not providerName.
        setParameter("idPCode", providerName)
        setParameter("userId", userId)
        setParameter("accessToken", accessToken)
    }
}
