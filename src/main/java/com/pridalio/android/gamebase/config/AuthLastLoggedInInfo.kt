package com.pridalio.android.gamebase.config

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken

/**
 * This class is the data class of the saved local information.
 */
internal data class AuthLastLoggedInInfo(
    var cachedLastLoggedInGBToken: AuthGamebaseToken = AuthGamebaseToken(),
    var lastLoggedInProvider: String? = "NOT_INITIALIZED_YET",
    var lastLoggedInThirdIdPCode: String? = "NOT_INITIALIZED_YET")
