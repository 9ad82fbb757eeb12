/*
 * Builds the renewTransferAccount request: userId goes in the parameters, while the renewal mode,
 * target and account credentials go in the payload.
 */
package com.pridalio.android.gamebase.gatewayrequest

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import com.pridalio.android.gamebase.util2.StringUtils

class RenewTransferAccountRequest(
    userId: String?,
    accessToken: String?,
    renewalModeType: RenewalModeType,
    renewalTargetType: RenewalTargetType,
    accountId: String?,
    accountPassword: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("renewTransferAccount", accessToken, serverApiVersion, appId) {
    init {
        ArgumentValidator.validateNotNull(userId, "userId")

        // The !! throws NullPointerException if userId is still null once validation returns.
        setParameter("userId", userId!!)
        // Enum constants are sent by their declared names.
        setPayload("renewalModeType", renewalModeType.name)
        setPayload("renewalTargetType", renewalTargetType.name)

        // Both keys are always present; a value StringUtils.isEmpty reports as empty is stored as
        // null, while a value like abc is kept.
        val accountParams: MutableMap<String, String?> = HashMap()
        accountParams["id"] = if (StringUtils.isEmpty(accountId)) null else accountId
        accountParams["password"] = if (StringUtils.isEmpty(accountPassword)) null else accountPassword
        setPayload("account", accountParams)
    }
}
