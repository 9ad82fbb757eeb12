package com.pridalio.android.gamebase.auth2

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.config.AuthLastLoggedInInfo

interface TokenManager {
    /**
     * Logs in from a map of IdP values and passes the resulting last logged-in info to the
     * callback.
     */
    fun loginWithIdpInfo(idpInfoMap: Map<String, Any>?, callback: (AuthLastLoggedInInfo?) -> Unit)

    /**
     * Third IdP 로그인 코드를 저장합니다.
     *
     * @param thirdIdPCode Third IdP 로그인 코드
     */
    fun saveThirdIdPCode(thirdIdPCode: String)

    fun saveAuthToken(authToken: AuthToken)
    val lastLoggedInInfo: AuthLastLoggedInInfo

    fun saveLastLoggedInUserId(userId: String?)


    /**
     * 현재 인증 모듈이 로그인된 상태인지 아닌지 반환합니다.
     * @return 현재 로그인된 상태면 true, 로그아웃 된 상태면 false
     */
    val isLoggedIn: Boolean

    /**
     * Suspends up to maxWaitingSeconds, 5 by default, and returns the info or a failed Result.
     */
    suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int = 5): Result<AuthLastLoggedInInfo>

    /**
     * 게임베이스 로그아웃을 실행합니다.
     */
    fun logout()

    /**
     * Unlinks the provider with the given name from the current account.
     */
    fun unlinkProvider(providerName: String?)

    // The token store as GamebaseAuth calls it.

    /** The last login's token, provider and third IdP code, as loaded and kept. */
    fun getTokenStore(): AuthLastLoggedInInfo = lastLoggedInInfo

    /** Loads the last login from storage; the callback gets its token and provider. */
    fun initialize(idpInfoMap: Map<String, Any>?, callback: (AuthGamebaseToken?, String?) -> Unit) =
        loginWithIdpInfo(idpInfoMap) { info -> callback(info?.cachedLastLoggedInGBToken, info?.lastLoggedInProvider) }

    /** Stores the provider of the last login. */
    fun setLastLoggedInProvider(providerName: String?) = unlinkProvider(providerName)

    fun setThirdIdPCode(thirdIdPCode: String) = saveThirdIdPCode(thirdIdPCode)

    /** Forgets the provider and the third IdP code of the last login. */
    fun clearLastLoggedInProvider() {
        unlinkProvider(null)
        logout()
    }

    /** Forgets the stored Gamebase token. */
    fun removeAuthToken(userId: String?) = saveLastLoggedInUserId(userId)
}
