/*
 * Builds an addMapping gateway request that links an identity provider to an existing user. Each
 * of the two constructors checks the user id and sets userId and forcing. Each then puts IdP login
 * parameters, built from the provider configuration and credential, under idPInfo, and device
 * information under member. Only the second constructor also sends a forcing mapping key.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.AuthProviderCredential
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

/**
 * Gateway request that adds an IdP mapping to a user.
 */
class AddMappingRequest : GatewayRequest {
    /**
     * Constructor for initial add mapping, which does not require handling mapping conflict.
     */
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = false,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        serverApiVersion: String,
        appId: String
    ) : super(
        "addMapping",
        accessToken = accessToken,
        serverApiVersion = serverApiVersion,
        appId = appId
    ) {
        // The user id goes through ArgumentValidator before any parameter is set, so validation
        // happens ahead of all request building.
        ArgumentValidator.validate(userId, "userId")
        setParam("userId", userId)
        // isForcing defaults to false here but to true in the other constructor; both still take
        // an explicit value when one is passed.
        setParam("forcing", isForcing)

        val helper = requestHelper
        val idPInfoParams = helper.buildLoginParams(authProviderConfiguration, authProviderCredential)
        putParam("idPInfo", idPInfoParams)
        putParam("member", helper.buildDeviceInfo())
    }

    /**
     * Constructor for forcing mapping, which also sends the forcing mapping key.
     */
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = true,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthProviderCredential,
        serverApiVersion: String,
        appId: String
    ) : super(
        "addMapping",
        accessToken = accessToken,
        serverApiVersion = serverApiVersion,
        appId = appId
    ) {
        ArgumentValidator.validate(userId, "userId")
        setParam("userId", userId)
        setParam("forcing", isForcing)
        // Apart from this key and the isForcing default, the body repeats the first constructor
        // step for step, so any change to the shared parameters must be made in both.
        setParam("forcingMappingKey", forcingMappingKey)

        val helper = requestHelper
        val idPInfoParams = helper.buildLoginParams(authProviderConfiguration, authProviderCredential)
        putParam("idPInfo", idPInfoParams)
        putParam("member", helper.buildDeviceInfo())
    }
}
