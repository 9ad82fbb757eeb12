/*
 * Signs in as a guest without any UI. The guest access token comes from the configuration, and the
 * callback gets a Credential2 straight away. The profile, with the token as its user ID, is built
 * only by login.
 */
package com.pridalio.android.gamebase.authprovider

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator

class GuestAuthProvider : AuthProvider {

    private var guestIdPAccessToken: String? = null

    private var authResult: Credential2? = null

    private var profileValue: GuestAuthProviderProfile? = null

    override fun getProviderName(): String? = null

    /**
     * Fixed value, independent of the stored token.
     */
    override fun getAccessToken(): String = "guest"

    /**
     * Stays null until login has built the profile, since loginWithCallback does not build one.
     */
    override fun getUserId(): String? {
        return profile?.userId
    }

    override fun getProfile(): AuthProviderProfile? = profileValue

    override fun isLoggedIn() = true

    override fun getAdapterVersion(): String = Gamebase.getSDKVersion()

    override fun getLastError(): GamebaseException? {
        return null
    }

    override fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        // The profile is built before the token is validated, so it exists even when the check
        // flags the token.
        guestIdPAccessToken = authProviderConfiguration.getGuestAccessToken()
        profileValue = GuestAuthProviderProfile(guestIdPAccessToken)

        ArgumentValidator.validateArgument(guestIdPAccessToken, "mGuestIdPAccessToken")
    }

    override fun loginWithCallback(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        callback: AuthProvider.AuthCallback?
    ) {
        // The credential takes the guest token from the given configuration.
        guestIdPAccessToken = authProviderConfiguration.getGuestAccessToken()
        val credential = Credential2("guest", guestIdPAccessToken, null)
        authResult = credential
        callback?.onSuccess(credential, null)
    }

    /**
     * Only the credential is cleared; the token and profile stay.
     */
    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        authResult = null
        callback?.onSuccess()
    }

    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        authResult = null
        callback?.onSuccess()
    }

    /**
     * No activity is started by this provider, so there is nothing to handle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
