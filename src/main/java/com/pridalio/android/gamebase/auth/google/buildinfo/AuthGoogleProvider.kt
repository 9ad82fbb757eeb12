/*
 * Picks one of two Google sign-in implementations during initialize and forwards the provider
 * calls to it. The delegate starts as the credential-manager implementation. initialize switches
 * it to the legacy one when the installed Google Play services APK version is below a fixed
 * minimum, then initializes whichever was chosen. initialize also records the Play services
 * availability status, which loginWithCallback checks first. A nonzero status shows Google's error
 * dialog and reports an error on dismissal instead of signing in. So initialize must run before
 * login for the chosen delegate and status to take effect.
 */
package com.pridalio.android.gamebase.auth.google.buildinfo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.google.android.gms.common.GoogleApiAvailability
import com.pridalio.android.gamebase.auth.google.AuthGoogleCredentialManager
import com.pridalio.android.gamebase.auth.google.AuthGoogleLegacy
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration

/**
 * Auth provider to delegate sign in with google calls to proper implementation based on Google Play Service version.
 */
class AuthGoogleProvider : AuthProvider {

    /**
     * Delegate sign in with google calls to proper implementation based on Google Play Service version
     */
    private var delegate: AuthProvider = AuthGoogleCredentialManager()

    /**
     * Status of Google Play Service
     */
    private var playServicesStatus = 0

    /**
     * Request code passed to the Google Play Services error dialog
     */
    private val requestCode = 1

    override fun getAdapterVersion(): String {
        return delegate.adapterVersion
    }

    override fun getAccessToken(): String {
        return delegate.accessToken
    }

    override fun getUserId(): String {
        return delegate.userId
    }

    override fun getProviderName(): String {
        return delegate.providerName
    }

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        val context: Context = activity.applicationContext
        // 0 is ConnectionResult.SUCCESS; any other code is kept so loginWithCallback can show the
        // matching Google error dialog and message.
        playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        val playServiceApkVersion = GoogleApiAvailability.getInstance().getApkVersion(context)
        Logger.d(TAG, "Current Google Play Service Apk Version: $playServiceApkVersion")

        // Example: an APK version of 230815044 is one below the minimum and selects the legacy
        // delegate, while 230815045 or higher keeps the credential-manager delegate.
        if (playServiceApkVersion < MIN_PLAY_SERVICES_APK_VERSION) {
            Logger.d(
                TAG,
                "Current Google Play Service Apk Version($playServiceApkVersion) is less than " +
                    "$MIN_PLAY_SERVICES_APK_VERSION. Use legacy Sign in with Google.",
            )
            // Nothing switches the delegate back, so calling initialize again on the same instance
            // keeps the legacy delegate even if the version check would now pass.
            delegate = AuthGoogleLegacy()
        }

        // Initialization is forwarded only after the delegate is chosen, so only the delegate that
        // will serve later calls gets initialized.
        delegate.initialize(activity, authProviderConfiguration)
    }

    override fun getProfile(): AuthProviderProfile? {
        return delegate.profile
    }

    override fun getLastError(): GamebaseException? {
        return delegate.lastError
    }

    override fun isLoggedIn(): Boolean {
        return delegate.isLoggedIn()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        delegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun loginWithCallback(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        callback: AuthProvider.AuthCallback?
    ) {
        // When Play services report a problem, the delegate's login is skipped entirely and the
        // callback is reached only through the dialog's dismiss listener.
        if (playServicesStatus != 0) {
            // requestCode travels with the dialog's resolution activity; any result arriving in
            // onActivityResult is forwarded to the delegate like every other result.
            val errorDialog: Dialog? = GoogleApiAvailability.getInstance().getErrorDialog(activity, playServicesStatus, requestCode)
            errorDialog?.setOnDismissListener { notifyPlayServicesError(callback, di = it) }
            errorDialog?.show()
            return
        }

        delegate.loginWithCallback(activity, authProviderConfiguration, callback)
    }

    /**
     * Reports error code 3009 under the AuthGoogle domain, appending Google's text for the status
     * saved by initialize.
     */
    private fun notifyPlayServicesError(callback: AuthProvider.AuthCallback?, di: DialogInterface) {
        callback?.onError(
            GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.google.AuthGoogle",
                3009,
                GoogleApiAvailability.getInstance().getErrorString(playServicesStatus),
            ),
        )
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        delegate.logout(activity, callback)
    }

    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        delegate.unlink(activity, callback)
    }

    companion object {
        private const val TAG = "AuthGoogle"
        private const val MIN_PLAY_SERVICES_APK_VERSION = 230815045
    }
}
