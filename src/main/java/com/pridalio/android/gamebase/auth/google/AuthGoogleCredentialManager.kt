/*
 * Signs a user in with Google through the Android Credential Manager and turns the returned Google
 * ID token into a credential and a profile. initialize stores the provider name and client ID, or
 * records an error if the ID is missing. loginWithCallback then requests a credential in a
 * coroutine launched through BackgroundJobs on the main dispatcher, and reports success,
 * cancellation or error through the callback. The credential and profile fields are the session
 * state read by getAccessToken, getUserId and getProfile. logout and withdraw clear that state and
 * then ask the manager created by the last login to clear its stored credential state.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Intent
import android.os.CancellationSignal
import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.pridalio.android.gamebase.auth.AuthorizationProtocolType
import com.pridalio.android.gamebase.auth.google.buildinfo.AuthGoogleProfile
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.AuthProviderCredential
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.util2.BackgroundJobs
import com.pridalio.android.gamebase.errorcheck.ErrorFactory

import java.util.concurrent.Executor

import kotlinx.coroutines.Dispatchers

class AuthGoogleCredentialManager: AuthProvider {
    /**
     * Set only by initialize when the client ID is null or empty, and read back through
     * getLastError.
     */
    private var error: GamebaseException? = null
    /**
     * Passed to the sign-in option on each login; it stays empty if initialize never received an
     * ID.
     */
    private var clientId: String = ""
    private var appId: String = ""
    /**
     * Session credential, set after a successful token parse and reset to null by clearSession.
     */
    private var credential: AuthProviderCredential? = null
    private var profile: AuthGoogleProfile? = null
    /**
     * Created again on each login and null before the first one; clearCredentialState depends on
     * this to choose its path.
     */
    private var credentialManager: CredentialManager? = null
    private var credentialRequest: GetCredentialRequest? = null

    /**
     * Resets only the in-memory session; the platform's stored credential state is cleared
     * separately by clearCredentialState.
     */
    private fun clearSession() {
        this.credential = null
        this.profile = null
    }

    /**
     * Returns the provider name taken from the configuration, which stays empty until initialize
     * runs.
     */
    override fun getProviderName(): String {
        return this.appId
    }

    override fun getAdapterVersion(): String = "2.81.0"

    override fun getUserId(): String? = profile?.userId

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d("AuthGoogleCredential", "initialize()")

        // The provider name is stored before the client ID check, so createCredential has it even
        // when initialization records an error.
        this.appId = authProviderConfiguration.providerName

        val clientId = authProviderConfiguration.getClientId()
        if (clientId.isNullOrEmpty()) {
            error = ErrorFactory.createError("clientId")
            return
        }
        this.clientId = clientId
    }

    override fun loginWithCallback(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, callback: AuthProvider.AuthCallback?) {
        Logger.d("AuthGoogleCredential", "login()")
        // The manager is kept in a field so that a later logout or withdraw clears state on the
        // same instance.
        val manager = CredentialManager.create(activity)
        this.credentialManager = manager

        BackgroundJobs.launch("AuthGoogle.login", Dispatchers.Main) {

            try {
                val signInWithGoogleOption = GetSignInWithGoogleOption.Builder(clientId)
                    .build()
                // Uses a stored request if one exists; otherwise it builds a request whose only
                // option is Sign in with Google.
                val request = credentialRequest ?: GetCredentialRequest.Builder()
                    .addCredentialOption(signInWithGoogleOption).build()

                // getCredential suspends the coroutine until the user picks an account or the
                // request fails. A failure surfaces as a GetCredentialException, which is caught
                // below.
                val result = manager.getCredential(activity, request)
                val credential = result.credential

                when (credential) {
                    is CustomCredential -> {
                        // Only a custom credential of the Google ID token type is accepted; any
                        // other credential goes to onError with code 3009.
                        if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                            try {
                                val tokenCredential = GoogleIdTokenCredential.createFrom(credential.data)

                                logCredentialInfo(tokenCredential)

                                // Credential and profile are stored before onSuccess, so the
                                // getters already return them inside the callback.
                                this@AuthGoogleCredentialManager.credential = createCredential(tokenCredential)
                                this@AuthGoogleCredentialManager.profile = createProfile(tokenCredential)
                                callback?.onSuccess(this@AuthGoogleCredentialManager.credential, this@AuthGoogleCredentialManager.profile)
                            } catch (e: GoogleIdTokenParsingException) {
                                Log.w("AuthGoogleCredential","Received an invalid Google id token response.", e)
                                // createFrom throws before either field is assigned, so a parse
                                // failure leaves the previous session values in place.
                                callback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.google.AuthGoogleCredential", 3009, e))
                            }
                        } else {
                            Log.w("AuthGoogleCredential","Failed to getCredential(). Unexpected type of credential")
                            callback?.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.google.AuthGoogleCredential", 3009,
                                "Failed to getCredential(). Unexpected type of credential"))
                        }
                    }
                    else -> {
                        Log.w("AuthGoogleCredential","Failed to getCredential(). Unexpected type of credential.")
                        callback?.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.google.AuthGoogleCredential", 3009,
                            "Failed to getCredential(). Unexpected type of credential."))
                    }
                }
            } catch (e: GetCredentialException) {
                // A user cancellation is reported through onResult(null) rather than onError, so
                // callers can tell a dismissal from a failure.
                if (e.type == "android.credentials.GetCredentialException.TYPE_USER_CANCELED") {
                    // The user dismissed the credential request
                    Log.d("AuthGoogleCredential", "User cancel during getCredential.")
                    callback?.onResult(null)
                } else {
                    Log.w("AuthGoogleCredential", "Error occurred during getCredential. " + e.errorMessage)
                    callback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.google.AuthGoogleCredential", 3009, e))
                }
            } catch (e: Exception) {
                // Any other exception is mapped to the same error code 3009.
                Log.w("AuthGoogleCredential", "Exception occurred during getCredential. " + e.message)
                callback?.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.google.AuthGoogleCredential", 3009, e))
            }
        }
    }

    /**
     * Puts the ID token in the access-token slot, marks the protocol as OIDC and keys the
     * credential by the provider name from initialize.
     */
    private fun createCredential(tokenCredential: GoogleIdTokenCredential): AuthProviderCredential {
        val credentialBuilder = Credential2.Builder(appId)
        credentialBuilder.withAccessToken(tokenCredential.idToken)
        credentialBuilder.withAuthorizationProtocol(AuthorizationProtocolType.oidc)
        return credentialBuilder.build()
    }

    /**
     * The session is cleared first, so getters return null even if clearing the platform state
     * fails later.
     */
    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d("AuthGoogleCredential", "logout()")
        clearSession()
        clearCredentialState(ClearCredentialStateRequest(), { callback?.onSuccess() }) { error ->
            callback?.onError(error)
        }
    }

    /**
     * Performs the same steps as logout but reports through the unlink callback.
     */
    override fun withdraw(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        Logger.d("AuthGoogleCredential", "withdraw()")
        clearSession()
        clearCredentialState(ClearCredentialStateRequest(), { callback?.onSuccess() }) { error ->
            callback?.onError(error)
        }
    }

    /**
     * Runs the platform clear request and reports the result through the given lambdas.
     */
    private fun clearCredentialState(clearRequest: ClearCredentialStateRequest,
                                     onSuccess: () -> Unit,
                                     onError: (GamebaseException) -> Unit) {
        val cancellationSignal = CancellationSignal()
        val callback = ClearStateCallback(onSuccess, onError)
        // A new handler thread is started on each call, and the executor posts callbacks to it, so
        // onSuccess and onError run off the main thread.
        val backgroundThread = HandlerThread("BackgroundThread")
        backgroundThread.start()
        val backgroundHandler = Handler(backgroundThread.looper)
        val executor = Executor { command -> backgroundHandler.post(command) }
        // clearCredentialStateAsync returns Unit, so the elvis branch runs only when no manager
        // exists. In that case onSuccess runs right away on the calling thread.
        credentialManager?.clearCredentialStateAsync(clearRequest, cancellationSignal, executor, callback)
            ?: onSuccess()
    }

    /**
     * Adapts the Credential Manager callback to the two lambdas.
     */
    class ClearStateCallback(private val onSuccess: () -> Unit,
                             private val onError: (GamebaseException) -> Unit) : CredentialManagerCallback<Void?, ClearCredentialException> {
        override fun onResult(result: Void?) {
            onSuccess()
        }

        override fun onError(e: ClearCredentialException) {
            // Wraps the platform exception as a Gamebase error with code 3009 before it is passed
            // on.
            val error = GamebaseError.newError("com.pridalio.android.gamebase.auth.google.AuthGoogleCredential", 3009, e)
            Logger.w("AuthGoogleCredential", "clear credential state failed.")
            onError(error)
        }
    }

    /**
     * Logs the token's display fields at verbose level; the ID token itself is not logged.
     */
    private fun logCredentialInfo(tokenCredential: GoogleIdTokenCredential) {
        Logger.v("AuthGoogleCredential", "displayName: " + tokenCredential.displayName)
        Logger.v("AuthGoogleCredential", "givenName: " + tokenCredential.givenName)
        Logger.v("AuthGoogleCredential", "familyName: " + tokenCredential.familyName)
        Logger.v("AuthGoogleCredential", "id: " + tokenCredential.id)
        Logger.v("AuthGoogleCredential", "profilePictureUri: " + tokenCredential.profilePictureUri)
    }

    override fun getProfile(): AuthProviderProfile? = profile

    override fun getAccessToken(): String? = credential?.accessToken

    /**
     * Copies the names and ID from the token as they are. Null names pass through unchanged, while
     * the photo URL is set only when the token has a picture URI.
     */
    private fun createProfile(tokenCredential: GoogleIdTokenCredential): AuthGoogleProfile {
        val profile = AuthGoogleProfile().apply {
            setDisplayName(tokenCredential.displayName)
            setGivenName(tokenCredential.givenName)
            setFamilyName(tokenCredential.familyName)
            // The token's id becomes the profile user ID that getUserId returns.
            setUserId(tokenCredential.id)
            tokenCredential.profilePictureUri?.let { setPhotoUrl(it.toString()) }
        }

        return profile
    }

    override fun getLastError(): GamebaseException? = error

    override fun isLoggedIn(): Boolean {
        // Always reports the user as logged in.
        return true
    }

    // Do nothing since we use CredentialManager
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
