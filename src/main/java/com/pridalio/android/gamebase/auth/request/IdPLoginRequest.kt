/*
 * Sends an "idPLogin" gateway request with no header access token, whose payload carries the
 * provider login map as idPInfo and device details as member.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

class IdPLoginRequest(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential2, serverApiVersion: String, appId: String) : GatewayRequest("idPLogin", null, serverApiVersion, appId) {
    init {
        setPayload("idPInfo", GatewayRequest.buildLoginParams(providerConfiguration, providerCredential))
        setPayload("member", GatewayRequest.buildDeviceInfo())
    }
}
