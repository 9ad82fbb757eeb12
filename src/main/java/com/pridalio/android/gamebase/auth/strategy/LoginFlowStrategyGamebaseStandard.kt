/*
 * Provides a preferences-backed token manager, created once when the strategy object is built.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth2.TokenManager
import com.pridalio.android.gamebase.auth2.TokenManagerProvider

class LoginFlowStrategyGamebaseStandard : TokenManagerProvider {
    override val tokenManager: TokenManager = PreferencesTokenManager()
}
