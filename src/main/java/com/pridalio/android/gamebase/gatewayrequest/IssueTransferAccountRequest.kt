/*
 * Builds the issueTransferAccount request, checking userId with ArgumentValidator before it is set
 * as a parameter; the nullable access token goes to GatewayRequest unchecked.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

class IssueTransferAccountRequest constructor(
    userId: String,
    accessToken: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("issueTransferAccount", accessToken, serverApiVersion, appId) {
    init {
        ArgumentValidator.validateNotNull(userId, "userId")
        setParameter("userId", userId)
    }
}
