/*
 * Signs a user in with Google through the Play services sign-in client and turns the result into a
 * server-auth-code credential and a profile for the Gamebase auth layer. initialize builds the
 * sign-in options. loginWithCallback stores the activity and callback, tries a silent sign-in, and
 * falls back to the interactive sign-in activity, whose result comes back through
 * onActivityResult. Both paths end in handleSignInAccount or handleSignInException, which report
 * to the stored callback and then clear it. logout and withdraw start sign-out or access
 * revocation, forward the task outcome through small adapter callbacks, and drop the cached
 * credential and profile.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.pridalio.android.gamebase.auth.google.buildinfo.AuthGoogleProfile
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.errorcheck.ErrorFactory

class AuthGoogleLegacy : AuthProvider {

    /**
     * Built in initialize and reused by loginWithCallback when it rebinds the client to the
     * calling activity.
     */
    private lateinit var signInOptions: GoogleSignInOptions
    /**
     * Created from the application context in initialize and replaced with an activity-bound
     * client on each login. logout and withdraw use whichever client was set last, so initialize
     * must have finished with a client id before any of them runs.
     */
    private lateinit var signInClient: GoogleSignInClient

    private lateinit var providerName: String
    /**
     * Set only when the client id is missing. That early return leaves signInOptions and
     * signInClient unset, and getLastError exposes this error.
     */
    private var initError: GamebaseException? = null

    /**
     * Together with loginCallback, held only while a login is in flight. clearLoginCallback resets
     * both once an outcome is delivered, which makes onActivityResult ignore any later result.
     */
    private var activity: Activity? = null
    private var credential: Credential2? = null
    /**
     * Rebuilt from each successful sign-in account and set to null by logout and withdraw, so
     * getUserId returns null after either.
     */
    private var profile: AuthGoogleProfile? = null
    private var loginCallback: AuthProvider.AuthCallback? = null

    override fun getProviderName(): String? = providerName
    override fun getAdapterVersion(): String = "2.81.0"

    override fun getUserId(): String? {
        return profile?.userId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, ${data?.toString() ?: "null"})")
        // With no login pending there is no one to report to, so a late or unrelated activity
        // result is dropped.
        if (loginCallback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        // Only the sign-in request code is handled. RC_GOOGLE_STATUS, used by the error dialog,
        // and any other code fall through with no effect.
        when (requestCode) {
            RC_GOOGLE_SIGN_IN -> {
                val completedTask: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                Logger.d(TAG, "handleSignInResult: ${completedTask.isSuccessful}")
                try {
                    // getResult rethrows a failed task's ApiException, so cancellation and errors
                    // are routed by status code in handleSignInException.
                    val account = completedTask.getResult(ApiException::class.java)
                    handleSignInAccount(account)
                } catch (apiException: ApiException) {
                    Logger.w(TAG, "signInResult failed.")
                    handleSignInException(apiException)
                }
            }
        }
    }

    override fun getProfile(): AuthProviderProfile? = profile

    override fun initialize(activity: Activity, providerConfig: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")

        val context = activity.applicationContext
        val playServiceVersion =
            activity.applicationContext.resources.getInteger(com.google.android.gms.common.R.integer.google_play_services_version)
        val adapterVersion = adapterVersion
        Logger.d(TAG, "Auth Google Legacy Adapter Version: $adapterVersion")
        Logger.d(TAG, "Google Play Service Version: $playServiceVersion")

        // Assigned before the client id check, so getProviderName works even when initialization
        // fails.
        providerName = providerConfig.providerName

        val clientId = providerConfig.getClientId()
        if (clientId.isNullOrEmpty()) {
            initError = ErrorFactory.newMissingConfigError("clientId")
            return
        }
        Logger.i(TAG, "clientId: $clientId")

        // Requests both an ID token and a server auth code for the same client id.
        // handleSignInAccount treats a missing auth code as a failed login.
        val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .requestServerAuthCode(clientId)
        // Extra scopes come from the additionalInfo map under the key scope; for example, a list
        // of two scope strings adds two requestScopes calls. Any exception here, such as a value
        // that is not a list of strings, is swallowed, and the options are built with the defaults
        // plus any scopes requested before the failure.
        try {
            val additionalInfoMap = providerConfig.getAdditionalInfo()
            if (additionalInfoMap != null && additionalInfoMap.containsKey("scope") == true) {
                @Suppress("UNCHECKED_CAST")
                val scopeList = additionalInfoMap["scope"] as List<String>?
                val scopes = StringBuilder("Google Sign-in Scopes(from Gamebase Console) :")
                scopeList?.forEach { scope ->
                    scopes.append(" ")
                        .append(scope)
                    signInOptionsBuilder.requestScopes(Scope(scope))
                }
                Logger.v(TAG, scopes.toString())
            }
        } catch (ignored: Exception) {
        }

        val signInOptions = signInOptionsBuilder.build()
        signInClient = GoogleSignIn.getClient(context, signInOptions)
        this.signInOptions = signInOptions
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")
        // Without an activity, sign-out starts without the Play services check, and the callback
        // is told success right away instead of waiting for the task.
        if (activity == null) {
            signInClient.signOut()
                .addOnCompleteListener { task ->
                    Logger.d(TAG, "task result(${describeTask(task)})")
                }

            clearSessionData()
            callback?.onSuccess()
        } else {
            // When Play services is unavailable, error 10 is reported, but the cached credential
            // and profile are still cleared.
            if (!isPlayServiceAvailable(activity)) {
                callback?.onError(createPlayServiceUnavailableError())
                clearSessionData()
            } else {
                val legacyCallback = if (callback != null) wrapLogoutCallback(callback) else null
                signInClient.signOut()
                    .attachCallbacks(legacyCallback)
                    .addOnCompleteListener { task ->
                        Logger.d(TAG, "task result(${describeTask(task)})")
                    }

                // Session data is cleared as soon as sign-out starts, not when the task completes,
                // so getProfile returns null even if sign-out later fails.
                clearSessionData()
            }
        }
    }

    /**
     * Mirrors the activity branch of logout but calls revokeAccess, and forwards the outcome to
     * the unlink callback.
     */
    override fun withdraw(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        Logger.d(TAG, "withdraw()")
        if (!isPlayServiceAvailable(activity)) {
            callback?.onError(createPlayServiceUnavailableError())
            clearSessionData()
        } else {
            val legacyCallback = if (callback != null) wrapWithdrawCallback(callback) else null
            signInClient.revokeAccess()
                .attachCallbacks(legacyCallback)
                .addOnCompleteListener { task ->
                    Logger.d(TAG, "task result(${describeTask(task)})")
                }

            clearSessionData()
        }
    }

    override fun getAccessToken(): String? {
        return null
    }

    override fun isLoggedIn(): Boolean = true

    override fun getLastError(): GamebaseException? {
        return initError
    }

    override fun loginWithCallback(
        activity: Activity,
        providerConfig: AuthProviderConfiguration,
        callback: AuthProvider.AuthCallback?
    ) {
        Logger.d(TAG, "login()")
        this.activity = activity
        this.loginCallback = callback
        // Rebinds the client to the caller's activity with the options from initialize.
        // startLoginWithView takes its signInIntent from this client.
        this.signInClient = GoogleSignIn.getClient(activity, signInOptions)
        trySilentSignIn()
    }

    /**
     * Any finished task that is neither successful nor canceled is logged as Failed.
     */
    private fun describeTask(task: Task<*>): String =
        if (task.isSuccessful) "Success" else if (task.isCanceled) "Cancel" else "Failed"

    private fun logAccountInfo(account: GoogleSignInAccount) {
        Logger.v(TAG, "personName: ${account.displayName}")
        Logger.v(TAG, "personGivenName: ${account.givenName}")
        Logger.v(TAG, "personFamilyName: ${account.familyName}")
        Logger.v(TAG, "personEmail: ${account.email}")
        Logger.v(TAG, "personId: ${account.id}")
        Logger.v(TAG, "personPhoto: ${account.photoUrl}")
    }

    /**
     * Silent sign-in reuses an existing Google sign-in without UI. A null account or an
     * ApiException falls back to the interactive flow.
     */
    private fun trySilentSignIn() {
        Logger.d(TAG, "signIn()")
        signInClient.silentSignIn()
            .addOnCompleteListener { task: Task<GoogleSignInAccount> ->
                try {
                    Logger.d(TAG, "silentSignIn success")
                    val account = task.getResult(ApiException::class.java)
                    if (account == null) {
                        startLoginWithView()
                        return@addOnCompleteListener
                    }
                    handleSignInAccount(account)
                } catch (apiException: ApiException) {
                    Logger.v(
                        TAG,
                        "silentSignIn not worked :" + CommonStatusCodes.getStatusCodeString(apiException.statusCode) + " Try authorize with view."
                    )
                    startLoginWithView()
                }
            }
    }

    private fun startLoginWithView() {
        Logger.d(TAG, "try loginWithView")
        // Does nothing when activity is null. Otherwise the result is expected back through
        // onActivityResult under RC_GOOGLE_SIGN_IN.
        activity?.startActivityForResult(signInClient.signInIntent, RC_GOOGLE_SIGN_IN)
    }

    private fun clearLoginCallback() {
        loginCallback = null
        activity = null
    }

    /**
     * Leaves the login callback and activity untouched; only the signed-in state is dropped.
     */
    private fun clearSessionData() {
        credential = null
        profile = null
    }

    /**
     * Shared end point for silent and interactive sign-in. It turns an account into a credential
     * and profile, or reports error 3999 when no auth code came back, and clears the pending login
     * either way.
     */
    private fun handleSignInAccount(account: GoogleSignInAccount) {
        logAccountInfo(account)

        val serverAuthCode = account.serverAuthCode
        // serverAuthCode 값이 null 이면 로그인 무조건 실패로 처리
        if (serverAuthCode == null) {
            Logger.w(TAG, "Google serverAuthCode is null. Set GoogleSignInOptions.Builder.requestServerAuthCode()")
            loginCallback?.onError(
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3999,
                    "Google serverAuthCode is null. Set GoogleSignInOptions.Builder.requestServerAuthCode()"
                )
            )
            clearLoginCallback()
            return
        }

        // The credential carries only the provider name and the server auth code; the ID token is
        // not passed on.
        val credential = Credential2.Builder(providerName)
            .withAuthorizationCode(serverAuthCode)
            .build()
        this.credential = credential

        profile = AuthGoogleProfile().also {
            it.setDisplayName(account.displayName)
            it.setGivenName(account.givenName)
            it.setFamilyName(account.familyName)
            it.setUserId(account.id)

            val photoUri = account.photoUrl
            // The photo URL is optional, so it is set only when the account has one.
            if (photoUri != null) {
                it.setPhotoUrl(photoUri.toString())
            }
        }

        // The credential and profile fields are assigned before the callback runs, so getProfile
        // and getUserId already reflect this account inside it.
        loginCallback?.onSuccess(credential, profile)
        clearLoginCallback()
    }

    private fun handleSignInException(apiException: ApiException) {
        val resultCode = apiException.statusCode
        val resultMessage = GoogleSignInStatusCodes.getStatusCodeString(resultCode)
        Logger.v(TAG, "resultStatusCode: $resultCode")
        Logger.v(TAG, "resultStatusMessage: $resultMessage")

        // SIGN_IN_CANCELLED is reported through onResult(null) rather than as an error. Every
        // other status code becomes error 3009, followed by an attempt to show the Play services
        // error dialog.
        when (resultCode) {
            GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> {
                loginCallback?.onResult(null) // cancel
                clearLoginCallback()
            }
            else -> {
                loginCallback?.onError(createSignInError(apiException))
                clearLoginCallback()
                showErrorDialog(resultCode)
            }
        }
    }

    /**
     * The message is the readable name of the status code. The nested GamebaseException carries
     * the GoogleSignInResult class name, the raw status code and the original ApiException as its
     * cause.
     */
    private fun createSignInError(apiException: ApiException): GamebaseException {
        val statusCode = apiException.statusCode
        val resultStatusMessage = GoogleSignInStatusCodes.getStatusCodeString(statusCode)
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            3009,
            resultStatusMessage,
            GamebaseException(
                GoogleSignInResult::class.java.canonicalName,
                statusCode,
                apiException
            )
        )
    }

    private fun createPlayServiceUnavailableError(): GamebaseException {
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            10,
            "Google Play Service is not available. User can update or repair google play service.")
    }

    /**
     * Only ConnectionResult.SUCCESS counts. Missing, disabled or outdated Play services all return
     * false.
     */
    private fun isPlayServiceAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Nothing is shown when activity is null, or when getErrorDialog returns null for a code that
     * has no user-resolvable dialog.
     */
    private fun showErrorDialog(errorCode: Int) {
        var errorDialog: Dialog? = null

        activity?.also {
            errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(it, errorCode, RC_GOOGLE_STATUS)
        }

        errorDialog?.show()
    }

    /**
     * The two request codes differ so that onActivityResult can tell sign-in results apart from
     * error-dialog results.
     */
    companion object {
        private const val TAG = "AuthGoogleLegacy"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogleLegacy"
        private const val RC_GOOGLE_STATUS = 1001
        private const val RC_GOOGLE_SIGN_IN = 1000
    }

    /**
     * A common three-method shape, so attachCallbacks can forward task outcomes to either a logout
     * or an unlink callback.
     */
    private interface LoginCallback {
        fun onSuccess()
        fun onCancel()
        fun onError(error: GamebaseException)
    }

    /**
     * Forwards each outcome unchanged to the wrapped logout callback.
     */
    private class LogoutCallbackAdapter(private val mOriginal: AuthProvider.LogoutCallback) : LoginCallback {
        override fun onSuccess() {
            mOriginal.onSuccess()
        }

        override fun onCancel() {
            mOriginal.onCancel()
        }

        override fun onError(error: GamebaseException) {
            mOriginal.onError(error)
        }
    }

    /**
     * Forwards each outcome unchanged to the wrapped unlink callback.
     */
    private class WithdrawCallbackAdapter(private val mOriginal: AuthProvider.UnlinkCallback) : LoginCallback {
        override fun onSuccess() {
            mOriginal.onSuccess()
        }

        override fun onCancel() {
            mOriginal.onCancel()
        }

        override fun onError(error: GamebaseException) {
            mOriginal.onError(error)
        }
    }

    private fun wrapLogoutCallback(callback: AuthProvider.LogoutCallback): LoginCallback =
        LogoutCallbackAdapter(callback)

    private fun wrapWithdrawCallback(callback: AuthProvider.UnlinkCallback): LoginCallback =
        WithdrawCallbackAdapter(callback)

    /**
     * Registers success, cancel and failure listeners on the same task and returns it so more
     * listeners can be chained. With a null callback the listeners do nothing. A failure is
     * wrapped as error 3009 with the exception as its cause.
     */
    private fun <T> Task<T>.attachCallbacks(callback: LoginCallback?): Task<T> {
        addOnSuccessListener { callback?.onSuccess() }
        addOnCanceledListener { callback?.onCancel() }
        addOnFailureListener { e ->
            callback?.onError(
                GamebaseError.newError(
                    DOMAIN,
                    3009,
                    e
                )
            )
        }
        return this
    }
}
