/*
 * Builds a transferAccountWithIdPLogin gateway request that is sent without an access token. It
 * carries IdP login parameters, device information, and the transferred account's id and password.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.AuthProviderCredential

/**
 * Gateway request that transfers an account and logs in with an IdP.
 */
class TransferAccountWithIdPLoginRequest(
    accountId: String?,
    accountPassword: String?,
    providerConfiguration: AuthProviderConfiguration,
    providerCredential: AuthProviderCredential,
    serverApiVersion: String,
    appId: String
) : GatewayRequest(
    "transferAccountWithIdPLogin",
    accessToken = null,
    serverApiVersion = serverApiVersion,
    appId = appId
) {

    init {
        val helper = requestHelper
        val idPInfoParams = helper.buildLoginParams(providerConfiguration, providerCredential)
        putParam("idPInfo", idPInfoParams)
        putParam("member", helper.buildDeviceInfo())
        // The anonymous HashMap subclass fills both keys in its own initializer; a null id or
        // password is stored as a null value rather than left out.
        val account: Map<String, String?> = object : HashMap<String, String?>() {
            init {
                put("id", accountId)
                put("password", accountPassword)
            }
        }
        putParam("account", account)
    }
}
