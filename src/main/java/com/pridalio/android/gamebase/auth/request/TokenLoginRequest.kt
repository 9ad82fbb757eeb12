/*
 * Sends a "tokenLogin" gateway request; the header token may be null and is separate from the
 * payload token, which buildTokenParams requires to be non-empty.
 */
package com.pridalio.android.gamebase.auth.request

class TokenLoginRequest(providerName: String, headerAccessToken: String?, payloadAccessToken: String, subCode: String?, authExtraParams: Map<String, Any>?, serverApiVersion: String, appId: String) : GatewayRequest("tokenLogin", headerAccessToken, serverApiVersion, appId) {
    init {
        setPayload("tokenInfo", GatewayRequest.buildTokenParams(providerName, payloadAccessToken, subCode, authExtraParams))
        setPayload("member", GatewayRequest.buildDeviceInfo())
    }
}
