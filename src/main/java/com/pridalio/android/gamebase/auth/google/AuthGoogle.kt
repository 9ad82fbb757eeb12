/*
 * Connects Google Sign-In to the AuthProvider interface. initialize builds sign-in options that
 * request an ID token, a server auth code and any scopes from the configuration, then creates the
 * client; it must run first, because the options and client are lateinit. A login tries silent
 * sign-in and falls back to the interactive sign-in activity, whose result arrives through
 * onActivityResult. An account from either path becomes a credential and profile, is reported to
 * the saved callback, and then the saved activity and callback are cleared. Logout and withdraw
 * pass the sign-out or revoke task outcome to the caller through TaskCallback adapters.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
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
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.AuthProviderCredential
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.errorcheck.ErrorFactory

/**
 * Tracks one pending login at a time: calling loginWithCallback again replaces the stored activity
 * and callback.
 */
class AuthGoogle : AuthProvider {
    /**
     * Set by initialize when a required input is missing; getInitializeError and getLastError both
     * return it.
     */
    private var initError: GamebaseException? = null

    private lateinit var providerName: String

    /**
     * Built once in initialize; if initialize returns early these stay unset, and any later read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var signInOptions: GoogleSignInOptions
    private lateinit var signInClient: GoogleSignInClient

    /**
     * Held only while a login is in flight, for loginWithView and the result handlers;
     * clearLoginState nulls both once an outcome is reported.
     */
    private var activity: Activity? = null
    private var loginCallback: AuthProvider.AuthCallback? = null

    /**
     * Filled on a successful sign-in and nulled by logout and withdraw; getAccessToken, getUserId
     * and getProfile read these, so they return null before the first sign-in.
     */
    private var credential: AuthProviderCredential? = null
    private var profile: AuthGoogleProfile? = null

    override fun getProviderName(): String = providerName

    fun getAdapterName(): String? = null
    override fun getAdapterVersion(): String = "2.65.1"

    fun needInitialize(): Boolean = true
    fun getInitializeError(): GamebaseException? = initError

    override fun getUserId(): String? = profile?.userId

    /**
     * Each early return leaves signInOptions and signInClient unset and records the cause in
     * initError instead of throwing.
     */
    override fun initialize(activity: Activity, config: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")
        val applicationContext: Context? = activity.applicationContext
        if (applicationContext == null) {
            initError = ErrorFactory.requiredParamError("applicationContext")
            return
        }
        if (config == null) {
            initError = ErrorFactory.requiredParamError("authProviderConfiguration")
            return
        }
        val res = applicationContext.resources
        // The Play services version is read from resources only so that it can be logged.
        val playServicesVersion =
            res.getInteger(com.pridalio.android.gamebase.auth.google.R.integer.google_play_services_version)
        Logger.d(TAG, "Auth Google Adapter Version: $adapterVersion")
        Logger.d(TAG, "Google Play Service Version: $playServicesVersion")
        providerName = config.providerName
        val clientId = config.getClientId()
        // A null or empty clientId stops initialization here, before any options are built.
        when {
            clientId.isNullOrEmpty() -> {
                initError = ErrorFactory.requiredParamError("clientId")
                return
            }
            else -> Logger.i(TAG, "clientId: $clientId")
        }
        // ID and basic profile are included in DEFAULT_SIGN_IN.
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .requestServerAuthCode(clientId)

        // set Google Sign-In scope
        try {
            // A "scope" entry is cast to a list of strings, and each item becomes one requested
            // Scope; for example ["a", "b"] logs " a b" and adds two scopes. A null value adds
            // none. Any exception here is caught, so initialization still finishes with whatever
            // scopes were added before it.
            val authProviderConfiguration = config.getAdditionalInfo()
            if (authProviderConfiguration.containsKey(KEY_GOOGLE_SIGNIN_SCOPE)) {
                val scopes = authProviderConfiguration[KEY_GOOGLE_SIGNIN_SCOPE] as List<String>?
                val logBuilder = StringBuilder("Google Sign-in Scopes(from Gamebase Console) :")
                scopes?.forEach {
                    logBuilder.append(" ")
                    logBuilder.append(it)
                    builder.requestScopes(Scope(it))
                }
                Logger.v(TAG, logBuilder.toString())
            }
        } catch (e: Exception) {
        }

        signInOptions = builder.build()
        // Bound to the application context here; loginWithCallback later replaces it with a client
        // bound to the calling activity.
        signInClient = GoogleSignIn.getClient(applicationContext, signInOptions)
    }

    /**
     * Logs the profile fields at verbose level.
     */
    private fun logAccountInfo(account: GoogleSignInAccount) {
        Logger.v(TAG, "personName: " + account.displayName)
        Logger.v(TAG, "personGivenName: " + account.givenName)
        Logger.v(TAG, "personFamilyName: " + account.familyName)
        Logger.v(TAG, "personEmail: " + account.email)
        Logger.v(TAG, "personId: " + account.id)
        Logger.v(TAG, "personPhoto: " + account.photoUrl)
        // tokens are credentials, so only their presence is logged
        Logger.v(TAG, "idToken: " + if (account.idToken != null) "(hidden)" else "null")
        Logger.v(TAG, "serverAuthCode: " + if (account.serverAuthCode != null) "(hidden)" else "null")
    }

    override fun getProfile(): AuthProviderProfile? = profile

    override fun getAccessToken(): String? = credential?.accessToken

    // Like the other Google adapters: the session lives in Google's client, not here.
    override fun isLoggedIn(): Boolean = true

    /**
     * Reports only the initialization error; sign-in, logout and withdraw failures reach the
     * callers through their callbacks instead.
     */
    override fun getLastError(): GamebaseException? = getInitializeError()

    /**
     * The activity and callback are stored because the outcome arrives later, either from the
     * silent sign-in task or from onActivityResult.
     */
    override fun loginWithCallback(
        activity: Activity,
        config: AuthProviderConfiguration,
        callback: AuthProvider.AuthCallback?
    ) {
        Logger.d(TAG, "login()")

        this.activity = activity
        loginCallback = callback

        signInClient = GoogleSignIn.getClient(activity, signInOptions)
        silentSignIn()
    }

    /**
     * Wraps the ApiException in a cause that carries GoogleSignInResult's class name and the
     * status code, then builds a domain error 3009 with the status code's text appended.
     */
    private fun createSignInError(exception: ApiException): GamebaseException {
        val errorMessage = GoogleSignInStatusCodes.getStatusCodeString(exception.statusCode)
        val cause = GamebaseException(
            GoogleSignInResult::class.java.canonicalName,
            exception.statusCode,
            exception
        )
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            3009,
            errorMessage,
            cause
        )
    }

    private fun createPlayServiceError(): GamebaseException {
        val errorMessage =
            "Google Play Service is not available. User can update or repair google play service."
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            10,
            errorMessage
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, ${data ?: "null"})")

        // A null callback means no login is pending, for example because the attempt was already
        // reported and cleared, so a late result is dropped.
        if (loginCallback == null) {
            Logger.v(
                TAG,
                "login callback is null. do not proceed further sign-in process."
            )
            return
        }

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent();
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val completedTask = GoogleSignIn.getSignedInAccountFromIntent(data)
            Logger.d(TAG, "handleSignInResult: ${completedTask.isSuccessful}")
            try {
                // getResult throws the ApiException when sign-in failed, which sends control to
                // handleSignInError instead of handleSignInAccount.
                val account = completedTask.getResult(ApiException::class.java)
                handleSignInAccount(account)
            } catch (e: ApiException) {
                Logger.w(TAG, "signInResult failed.")
                handleSignInError(e)
            }
        }
    }

    /**
     * The server auth code is required. Without it the login fails with error 3999, and any
     * credential and profile from an earlier sign-in are kept as they are.
     */
    private fun handleSignInAccount(account: GoogleSignInAccount) {
        logAccountInfo(account)

        val serverAuthCode = account.serverAuthCode
        if (serverAuthCode == null) {
            Logger.w(
                TAG, "Google serverAuthCode is null. Set " +
                    "GoogleSignInOptions.Builder.requestServerAuthCode()"
            )
            loginCallback?.onFail(
                GamebaseError.newErrorWithAppendMessage(
                    DOMAIN,
                    3999,
                    "Google serverAuthCode is null. Set " +
                        "GoogleSignInOptions.Builder.requestServerAuthCode()"
                )
            )
            clearLoginState()
            return
        }

        // The server auth code, not the ID token, is what goes into the credential.
        credential = AuthProviderCredential(providerName, serverAuthCode)

        // The email is stored through put under the "email" key, and the photo URL is set only
        // when the account has one.
        profile = AuthGoogleProfile().apply {
            setDisplayName(account.displayName)
            setGivenName(account.givenName)
            setFamilyName(account.familyName)
            put("email", account.email)
            setUserId(account.id)

            val photoUri = account.photoUrl
            if (photoUri != null) {
                setPhotoUrl(photoUri.toString())
            }
        }

        // The callback is invoked before the state is cleared, and it receives the same objects
        // that the fields now hold.
        loginCallback?.onSuccess(credential, profile)
        clearLoginState()
    }

    private fun handleSignInError(exception: ApiException) {
        val resultStatusCode = exception.statusCode
        val resultStatusMessage = GoogleSignInStatusCodes.getStatusCodeString(resultStatusCode)
        Logger.v(TAG, "resultStatusCode: $resultStatusCode")
        Logger.v(TAG, "resultStatusMessage: $resultStatusMessage")

        // A status code equal to SIGN_IN_CANCELLED is reported as a cancel with a null intent;
        // every other code is reported as a failure and then passed to showErrorDialog.
        if (resultStatusCode == SIGN_IN_CANCELLED) {
            loginCallback?.onCancel(null as? Intent)
            clearLoginState()
        } else {
            loginCallback?.onFail(createSignInError(exception))
            clearLoginState()
            showErrorDialog(resultStatusCode)
        }
    }

    /**
     * Ends the login attempt; after this, onActivityResult ignores further results until the next
     * loginWithCallback.
     */
    private fun clearLoginState() {
        loginCallback = null
        activity = null
    }

    private fun clearCredentialAndProfile() {
        credential = null
        profile = null
    }

    /**
     * In every branch the credential and profile are cleared at once, without waiting for the
     * sign-out task to finish.
     */
    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG, "logout()")

        // Without an activity the sign-out result is only logged, and success is reported before
        // the task completes.
        if (activity == null) {
            signInClient.signOut().addOnCompleteListener(taskResultLogger)
            clearCredentialAndProfile()
            callback?.onSuccess()
            return
        }

        if (!isPlayServiceAvailable(activity)) {
            callback?.onFail(createPlayServiceError())
            clearCredentialAndProfile()
            return
        }

        // signOut is called once, and the returned task carries both the caller's listeners and
        // the logging listener.
        val loggingTask = signInClient.signOut()
        val taskCallback = callback?.let { wrapLogoutCallback(it) }
        val guardTask = attachCallback(loggingTask, taskCallback)
        guardTask.addOnCompleteListener(taskResultLogger)
        clearCredentialAndProfile()
    }

    /**
     * Only ConnectionResult.SUCCESS counts; any other result, such as an update being required, is
     * treated as unavailable.
     */
    private fun isPlayServiceAvailable(context: Context): Boolean {
        return (GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
    }

    /**
     * Follows the same flow as logout with an activity, but revokes access instead of signing out.
     */
    override fun withdraw(activity: Activity, callback: AuthProvider.WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")

        if (!isPlayServiceAvailable(activity)) {
            callback?.onFail(createPlayServiceError())
            clearCredentialAndProfile()
            return
        }

        val loggingTask = signInClient.revokeAccess()
        val taskCallback = callback?.let { wrapWithdrawCallback(it) }
        val guardTask = attachCallback(loggingTask, taskCallback)
        guardTask.addOnCompleteListener(taskResultLogger)
        clearCredentialAndProfile()
    }

    /**
     * Does nothing when no activity is stored; the safe call also skips a null dialog returned by
     * getErrorDialog.
     */
    private fun showErrorDialog(errorCode: Int) {
        activity?.let {
            val api = GoogleApiAvailability.getInstance()
            api.getErrorDialog(it, errorCode, RC_PLAY_SERVICES_ERROR_DIALOG)?.show()
        }
    }

    private fun silentSignIn() {
        Logger.d(TAG, "signIn()")

        val task = signInClient.silentSignIn()
        // The outcome is handled in handleSilentSignIn, which either completes the login or falls
        // back to loginWithView.
        task.addOnCompleteListener { task2 -> handleSilentSignIn(this@AuthGoogle, task2) }
    }

    private fun loginWithView() {
        Logger.d(TAG, "try loginWithView")
        activity?.let {
            // setup google sign in view activity
            val intent = signInClient.signInIntent
            // RC_SIGN_IN is the only request code that onActivityResult acts on, so the result of
            // this intent comes back there.
            it.startActivityForResult(intent, RC_SIGN_IN)
        }
    }

    /**
     * Checks success first, then cancellation; any other completed task is logged as failed.
     */
    private val taskResultLogger = { task: Task<*> ->
        fun taskStatusText(task: Task<*>) = when {
            task.isSuccessful -> "Success"
            task.isCanceled -> "Cancel"
            else -> "Failed"
        }

        Logger.d(TAG, "task result(" + taskStatusText(task) + ")")
    }

    /**
     * Maps the three possible outcomes of a Task onto one caller callback, so logout and withdraw
     * share attachCallback.
     */
    internal interface TaskCallback {
        fun onSuccess()
        fun onFailure(exception: GamebaseException)
        fun onCanceled()
    }

    private fun wrapLogoutCallback(callback: AuthProvider.LogoutCallback): TaskCallback {
        return LogoutCallbackAdapter(callback)
    }

    private fun wrapWithdrawCallback(callback: AuthProvider.WithdrawCallback): TaskCallback {
        return WithdrawCallbackAdapter(callback)
    }

    /**
     * Registers all listeners on the same task and returns it, so more listeners can be chained; a
     * failure is wrapped as domain error 3009. With a null callback the listeners do nothing.
     */
    private fun <T> attachCallback(task: Task<T>, callback: TaskCallback?): Task<T> {
        return task.addOnSuccessListener { callback?.onSuccess() }
            .addOnCanceledListener { callback?.onCanceled() }
            .addOnFailureListener {
                callback?.onFailure(
                    GamebaseError.newError(
                        DOMAIN,
                        3009,
                        it
                    )
                )
            }
    }

    companion object {
        private const val RC_SIGN_IN = 1000
        private const val RC_PLAY_SERVICES_ERROR_DIALOG = 1001

        private const val TAG = "AuthGoogle"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogle"
        private const val KEY_GOOGLE_SIGNIN_SCOPE = "scope"
        private const val SIGN_IN_CANCELLED = 12501

        /**
         * Receives the instance explicitly because it lives in the companion object. A non-null
         * account completes the login, while a null account or an ApiException falls back to the
         * interactive sign-in view.
         */
        private fun handleSilentSignIn(google: AuthGoogle, task: Task<GoogleSignInAccount>) {
            try {
                Logger.d(TAG, "silentSignIn success")

                task.getResult(ApiException::class.java)?.also { account ->
                    google.handleSignInAccount(account)
                } ?: run { google.loginWithView() }
            } catch (e: ApiException) {
                val errorCodeString = CommonStatusCodes.getStatusCodeString(e.statusCode)
                Logger.v(
                    TAG,
                    "silentSignIn not worked :$errorCodeString Try authorize with view."
                )

                google.loginWithView()
            }
        }
    }
}
