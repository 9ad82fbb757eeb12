/*
 * Caches the last login's Gamebase token, provider and third IdP code, with the provider and code
 * set to "NOT_INITIALIZED_YET" until written. The explicit getter and setter pairs read and write
 * the same three properties. The @JvmName renames on the provider property are needed because its
 * default JVM accessors would have the same signatures as getLastLoggedInProvider and
 * setLastLoggedInProvider.
 */
package com.pridalio.android.gamebase.config

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken

/**
 * This class is the data class of the saved local information.
 */
data class AuthLastLoggedInInfo(
    var cachedLastLoggedInGBToken: AuthGamebaseToken = AuthGamebaseToken(),
    @get:JvmName("cachedLastLoggedInProvider") @set:JvmName("cacheLastLoggedInProvider")
    var lastLoggedInProvider: String? = "NOT_INITIALIZED_YET",
    var lastLoggedInThirdIdPCode: String? = "NOT_INITIALIZED_YET") {
    // The token store's accessors, as GamebaseAuth reads and writes them.
    val provider: String?
        get() = lastLoggedInProvider

    fun getGamebaseToken(): AuthGamebaseToken = cachedLastLoggedInGBToken

    fun setGamebaseToken(gamebaseToken: AuthGamebaseToken) {
        cachedLastLoggedInGBToken = gamebaseToken
    }

    /**
     * Returns the same value as the property's renamed getter cachedLastLoggedInProvider.
     */
    fun getLastLoggedInProvider(): String? = lastLoggedInProvider

    fun setLastLoggedInProvider(provider: String?) {
        lastLoggedInProvider = provider
    }

    fun getThirdIdPCode(): String? = lastLoggedInThirdIdPCode

    fun setThirdIdPCode(thirdIdPCode: String?) {
        lastLoggedInThirdIdPCode = thirdIdPCode
    }
}
