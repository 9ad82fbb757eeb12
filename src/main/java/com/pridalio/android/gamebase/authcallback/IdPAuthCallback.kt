package com.pridalio.android.gamebase.authcallback

import com.pridalio.android.gamebase.auth.data.AuthToken

/**
 * Receives the token from an IdP login; any of the three values may be null.
 */
interface IdPAuthCallback : AuthCallback {
    fun onAuthTokenReceived(authToken: AuthToken?, idPCode: String?, thirdIdPCode: String?)
}
