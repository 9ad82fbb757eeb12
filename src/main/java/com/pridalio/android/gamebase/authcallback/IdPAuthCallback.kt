package com.pridalio.android.gamebase.authcallback

import com.pridalio.android.gamebase.auth.data.AuthToken

/**
 * Receives the token from an IdP login; the two codes may be null.
 */
fun interface IdPAuthCallback : AuthCallback {
    fun onAuthTokenReceived(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?)
}
