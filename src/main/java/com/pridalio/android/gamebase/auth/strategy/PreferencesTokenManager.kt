/*
 * Keeps the Gamebase token, the last provider and the last third-party IdP code in preferences
 * under three keys, and rebuilds the cached login info from them. loginWithIdpInfo reads all three
 * synchronously on the caller's thread, stores the result in the base-class cache and passes it to
 * the callback. saveAuthToken writes the token as JSON, which is parsed back on load. The stored
 * IdP code is used only when it matches a key in the supplied IdP map.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthLastLoggedInInfo
import com.pridalio.android.gamebase.imagenotice.util.readCurrentTime
import com.pridalio.android.gamebase.reportErrorLog

internal class PreferencesTokenManager : GBTokenManagerBase() {
    /**
     * A missing or empty stored string skips parsing, so the no-token case gives a fresh default
     * AuthGamebaseToken.
     */
    private fun loadGamebaseToken(): AuthGamebaseToken {
        Logger.v(TAG, "loadGamebaseToken()")
        var gamebaseTokenJsonString = PreferencesUtil.PreferencesAccessor.getString(KEY_AUTH_GAMEBASE_TOKEN, null)
        Logger.v(TAG, "Gamebase token from preference: ${gamebaseTokenJsonString}")
        val authGamebaseToken = if (!gamebaseTokenJsonString.isNullOrEmpty()) {
            ValueObject.fromJson(gamebaseTokenJsonString, AuthGamebaseToken::class.java)
        } else {
            AuthGamebaseToken()
        }
        return authGamebaseToken
    }

    private fun loadLastLoggedInProvider(): String? {
        Logger.v(TAG, "loadLastLoggedInProvider()")
        val lastLoggedInProvider = PreferencesUtil.PreferencesAccessor.getString(KEY_LAST_LOGGED_IN_PROVIDER, null)
        return lastLoggedInProvider
    }

    override fun loginWithIdpInfo(idpInfoMap: Map<String, Any>?, callback: (AuthLastLoggedInInfo?) -> Unit) {
        Logger.v(TAG, "requestLastLoggedInInfo()")
        val startTime = readCurrentTime()
        loading = true

        // The cache is replaced before loading is cleared, so a waiter that sees the flag drop
        // reads the new info; loading the IdP code may also delete the stored code.
        cachedLastLoggedInInfo = AuthLastLoggedInInfo(loadGamebaseToken(), loadLastLoggedInProvider(), loadThirdIdPCode(idpInfoMap))

        loading = false
        Logger.v(TAG, "requestLastLoggedInInfo() finished : ${readCurrentTime() - startTime}ms")
        callback(cachedLastLoggedInInfo)
    }

    override fun unlinkProvider(providerName: String?) {
        Logger.v(TAG, "setLastLoggedInProvider(${providerName})")
        PreferencesUtil.PreferencesAccessor.putString(KEY_LAST_LOGGED_IN_PROVIDER, providerName)
    }

    override fun saveLastLoggedInUserId(userId: String?) {
        PreferencesUtil.PreferencesAccessor.remove(KEY_AUTH_GAMEBASE_TOKEN)
    }

    override fun logout() {
        PreferencesUtil.PreferencesAccessor.remove(KEY_LAST_LOGGED_IN_THIRD_IDP_CODE)
    }

    /**
     * Only the gamebaseToken part is stored, as JSON that loadGamebaseToken parses back.
     */
    override fun saveAuthToken(authToken: AuthToken) {
        Logger.v(TAG, "saveGamebaseToken(${authToken})")
        PreferencesUtil.PreferencesAccessor.putString(KEY_AUTH_GAMEBASE_TOKEN, authToken.gamebaseToken.toJsonString())
    }

    override fun saveThirdIdPCode(thirdIdPCode: String) {
        Logger.v(TAG, "saveLastLoggedInThirdIdPCode(${thirdIdPCode})")
        PreferencesUtil.PreferencesAccessor.putString(KEY_LAST_LOGGED_IN_THIRD_IDP_CODE, thirdIdPCode)
    }

    /**
     * Returns null when nothing is stored or the IdP map is null or empty, leaving the stored
     * value untouched.
     */
    private fun loadThirdIdPCode(idpInfoMap: Map<String, Any>?): String? {
        Logger.v(TAG, "loadLastLoggedInThirdIdPCode()")
        val lastLoggedInThirdIdPCode = PreferencesUtil.PreferencesAccessor.getString(KEY_LAST_LOGGED_IN_THIRD_IDP_CODE, null)
        if (lastLoggedInThirdIdPCode.isNullOrEmpty() || idpInfoMap.isNullOrEmpty()) {
            return null
        }

        // The stored code is matched against the lower-cased IdP keys and returned lower-cased
        val thirdIdPCodeToSend = lastLoggedInThirdIdPCode.lowercase()
        // For example, a stored "Google" with a map key "google" returns "google". A stored "Foo"
        // with no "foo" key drops the stored code through logout, logs and reports the error, and
        // returns null.
        if(!idpInfoMap.containsKey(thirdIdPCodeToSend)) {
            logout()
            val message = "Invalid thirdIdPCode : $lastLoggedInThirdIdPCode"
            Logger.e(TAG, message)
            reportErrorLog(message)
            return null
        }

        return thirdIdPCodeToSend
    }

    companion object {
        private const val TAG = "GBTokenManagerByPreferences"
        private const val KEY_AUTH_GAMEBASE_TOKEN = "auth_gamebase_token"
        private const val KEY_LAST_LOGGED_IN_PROVIDER = "auth_last_logged_in_provider"
        private const val KEY_LAST_LOGGED_IN_THIRD_IDP_CODE = "auth_last_logged_in_third_idp_code"
    }
}
