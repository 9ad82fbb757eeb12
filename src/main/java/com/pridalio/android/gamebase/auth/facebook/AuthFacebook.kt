/*
 * Adapts the Facebook Android SDK to the AuthProvider contract. initialize resolves the app id and
 * client token, configures the SDK and registers a login callback on a CallbackManager.
 * loginWithCallback stores the caller's callback and then starts either a token refresh or an
 * interactive read-permission login. The host must forward activity results to onActivityResult,
 * which routes them to onLoginSuccess, onLoginCanceled or onLoginError; a success then runs an
 * async Graph me-request whose outcome finishes the flow. loginCallback is a single-shot slot:
 * each outcome path invokes it once and clears it. initialize must run before login, because
 * callbackManager is only created there.
 */
package com.pridalio.android.gamebase.auth.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.getManifestString
import com.pridalio.android.gamebase.auth.facebook.buildinfo.FacebookProfile
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential
import com.pridalio.android.gamebase.reportSdkFailure
import org.json.JSONException
import org.json.JSONObject

internal class AuthFacebook : AuthProvider {
    /**
     * Holds the failure from the last initialize call, or null when SDK setup succeeded;
     * getLastError returns it.
     */
    private var initError: GamebaseException? = null

    private var providerName = ""
    private var authToken: Credential? = null
    private var profile: FacebookProfile? = null

    /**
     * Set by loginWithCallback and cleared after the first success, cancel or error is delivered;
     * null means no login is waiting.
     */
    private var loginCallback: AuthProvider.AuthCallback? = null
    private var callbackManager: CallbackManager? = null

    private var permissions: List<String>? = null

    override fun getAdapterVersion(): String {
        return "2.81.0"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, (${data?.toString()}))")

        // Without a pending caller, the result is not passed to callbackManager, so the registered
        // login callbacks never fire for it.
        if (loginCallback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        if (callbackManager != null) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getLastError(): GamebaseException? {
        return initError
    }

    override fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d(TAG, "initialize()")

        val isDebugMode = authProviderConfiguration.isDebugMode()

        val sdkVersion = FacebookSdk.getSdkVersion()
        Logger.d(TAG, "Auth Facebook Adapter Version: $adapterVersion")
        Logger.d(TAG, "Facebook SDK Version: $sdkVersion")

        providerName = authProviderConfiguration.providerName
        permissions = null
        FacebookSdk.setIsDebugEnabled(isDebugMode)

        val additionalInfo = authProviderConfiguration.getAdditionalInfo()
        // Without a facebook_permission list this yields the defaults public_profile and email;
        // loginWithCallback parses the list again from merged info on each login.
        permissions = parsePermissions(additionalInfo)

        Logger.i(TAG, "providerName: $providerName")
        Logger.i(TAG, "permission: $permissions")

        val applicationContext = activity.getApplicationContext()
        initError = initializeSdk(applicationContext, authProviderConfiguration)
        // When SDK setup fails, the login behavior is not applied and callbackManager is not
        // created or replaced.
        if (initError != null) {
            return
        }

        // enforce_app2web may arrive as a Boolean or as a string. The Boolean cast fails for a
        // string, and the catch retries it as a String? compared case-insensitively to "true".
        // Only a true value changes anything, forcing web-only login; false leaves LoginManager's
        // current behavior as it is.
        if (additionalInfo.containsKey("enforce_app2web")) {
            try {
                val enforce_app2web = additionalInfo["enforce_app2web"] as Boolean
                Logger.d(TAG, "enforce_app2web : $enforce_app2web")
                if (enforce_app2web) {
                    LoginManager.getInstance().loginBehavior = LoginBehavior.WEB_ONLY
                }
            } catch (e: Exception) {
                try {
                    val enforce_app2web = additionalInfo["enforce_app2web"] as String?
                    Logger.d(TAG, "enforce_app2web : $enforce_app2web")
                    // A null value compares false here, because Kotlin's nullable equals extension
                    // accepts a null receiver.
                    if (enforce_app2web.equals("true", ignoreCase = true)) {
                        LoginManager.getInstance().loginBehavior = LoginBehavior.WEB_ONLY
                    }
                } catch (ne: Exception) {
                    // do nothing
                }
            }
        }

        // Created after SDK setup and registered with LoginManager, so that results forwarded by
        // onActivityResult reach the callbacks below.
        callbackManager = CallbackManager.Factory.create()
        registerLoginCallback(callbackManager!!)
    }

    /**
     * Returns null on success, or the error to store in initError. Console values take precedence
     * over manifest meta-data for both the app id and the client token. A missing app id is
     * reported and returned before any SDK call, while Exceptions and Errors thrown by the SDK
     * calls are wrapped.
     */
    private fun initializeSdk(applicationContext: Context, infoFromServer: AuthProviderConfiguration): GamebaseException? {
        val clientIdFromConsole = infoFromServer.getClientId()
        val clientIdFromMetaData = getManifestString(applicationContext, "com.facebook.sdk.ApplicationId", null, false).first
        val clientTokenFromMetaData = getManifestString(applicationContext, "com.facebook.sdk.ClientToken", null, false).first
        val consoleAditionalInfo = infoFromServer.getAdditionalInfo()
        val clientToken = resolveClientToken(consoleAditionalInfo, clientTokenFromMetaData)

        val clientId = resolveClientId(clientIdFromConsole, clientIdFromMetaData)

        var exception: GamebaseException? = null
        try {
            if (clientId == null) {
                val e = GamebaseError.newError("com.pridalio.android.gamebase.auth.facebook.AuthFacebook", 3999)
                reportSdkFailure("AuthFacebook.initializeFacebookSdk", "clientId == null", e)
                return e
            }

            Logger.v(TAG, "Facebook clientId: $clientId")
            FacebookSdk.setApplicationId(clientId)

            // An empty or absent token is simply not set, and initialization still proceeds with
            // the app id alone.
            if (clientToken != null && clientToken.isNotEmpty()) {
                Logger.v(TAG, "Facebook clientToken: $clientToken")
                FacebookSdk.setClientToken(clientToken)
            }

            FacebookSdk.sdkInitialize(applicationContext)
        } catch (exc: Exception) {
            exception = GamebaseException("com.facebook.FacebookSdk", -1, "Exception from FacebookSdk.sdkInitialize", exc)
        } catch (err: Error) {
            exception = GamebaseException("com.facebook.FacebookSdk", -1, "Exception from FacebookSdk.sdkInitialize", err)
        }

        return exception
    }

    /**
     * Prefers the console id and falls back to meta-data when it is null or empty. Example: ("",
     * "123") returns "123", ("456", "123") returns "456" and (null, null) returns null.
     */
    fun resolveClientId(clientIdFromConsole: String?, clientIdFromMetaData: String?): String? {
        val clientId: String?
        if (clientIdFromConsole == null || clientIdFromConsole.length == 0) {
            clientId = clientIdFromMetaData
        } else {
            clientId = clientIdFromConsole
        }

        return clientId
    }

    /**
     * Uses the same precedence as resolveClientId, reading the console token from the
     * facebook_client_token entry; a non-String value there makes the cast throw.
     */
    fun resolveClientToken(consoleAdditionalInfo: Map<String, Any>, clientTokenFromMetaData: String?): String? {
        var clientTokenFromConsole: String? = null

        if (consoleAdditionalInfo.containsKey("facebook_client_token")) {
            clientTokenFromConsole = consoleAdditionalInfo["facebook_client_token"] as String?
        }

        val clientToken: String?
        if (clientTokenFromConsole == null || clientTokenFromConsole.length == 0) {
            clientToken = clientTokenFromMetaData
        } else {
            clientToken = clientTokenFromConsole
        }

        return clientToken
    }

    private fun registerLoginCallback(manager: CallbackManager) {
        LoginManager.getInstance().registerCallback(manager, object: FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                onLoginSuccess(result.accessToken)
            }

            override fun onCancel() {
                onLoginCanceled()
            }

            override fun onError(error: FacebookException) {
                onLoginError(error)
            }
        })
    }

    /**
     * Called both by the SDK login callback and by a successful token refresh. The raw token is
     * masked in logs, and the Credential is built only after the profile request returns without
     * error.
     */
    private fun onLoginSuccess(accessToken: AccessToken?) {
        Logger.d(TAG, "Facebook login success.")

        val token = accessToken?.token
        val userId = accessToken?.userId

        Logger.v(TAG, "Facebook token: " + (if (token != null) "****" else null))
        Logger.v(TAG, "Facebook userId: $userId")

        requestProfile(accessToken) { graphResponse: GraphResponse?, exception: FacebookException? ->
            if (exception == null) {
                Logger.d(TAG, "Request profile successful")

                val fbUser = graphResponse?.jsonObject
                // The credential is stored even when the response body is null; in that case
                // profile keeps its previous value.
                authToken = Credential(providerName, token, null)

                try {
                    if (fbUser != null) {
                        profile = FacebookProfile(fbUser)
                    }
                } catch (e: JSONException) {
                    // A profile parse failure is only logged, and login still succeeds with
                    // whatever profile was already held.
                    e.printStackTrace()
                }

                if (loginCallback != null) {
                    // Clearing the slot after the call makes onActivityResult ignore further
                    // results until the next login.
                    loginCallback!!.onSuccess(authToken!!, profile)
                    loginCallback = null
                }
            } else {
                Logger.d(TAG, "Request profile error: $exception")
                onLoginError(exception)
            }
        }
    }

    private fun requestProfile(
        accessToken: AccessToken?,
        callback: (GraphResponse?, FacebookException?) -> Unit
    ) {
        Logger.d(TAG, "Request profile.")

        // The me-request runs asynchronously, and its completion goes through onProfileCompleted,
        // which turns any response error into the exception argument.
        val request = GraphRequest.newMeRequest(accessToken) { fbUser, graphResponse ->
            onProfileCompleted(callback, fbUser, graphResponse)
        }

        val parameters = Bundle()
        parameters.putString("fields", "id, name, email, gender, birthday")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun onProfileCompleted(
        callback: (GraphResponse?, FacebookException?) -> Unit,
        fbUser: JSONObject?,
        graphResponse: GraphResponse?
    ) {
        Logger.v(TAG, "Request profile completed($graphResponse)")

        // A null response counts as success with no error, so onLoginSuccess reports success with
        // no profile set.
        var exception: FacebookException? = null
        val error = graphResponse?.error
        if (error != null) {
            exception = error.exception
        }

        callback(graphResponse, exception)
    }

    private fun onLoginCanceled() {
        Logger.d(TAG, "Facebook login canceled.")

        if (loginCallback != null) {
            // Cancellation is reported as a result with a null payload rather than as an error.
            loginCallback!!.onResult(null)
            loginCallback = null
        }
    }

    private fun onLoginError(error: FacebookException) {
        Logger.e(TAG, "Facebook login error.", error)
        if (loginCallback != null) {
            // Every failure, including a failed profile request, is reported under this same error
            // code with the SDK exception attached.
            loginCallback!!.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.facebook.AuthFacebook", 3009, error))
            loginCallback = null
        }
    }

    override fun loginWithCallback(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, callback: AuthProvider.AuthCallback?) {
        Logger.d(TAG, "Facebook login.")

        Logger.d(TAG, "additionalInfo:" + "$authProviderConfiguration")

        // Parsed again on every login from merged additional info, replacing the list set in
        // initialize.
        permissions = parsePermissions(authProviderConfiguration.getMergedAdditionalInfo())
        loginCallback = callback
        loginWithPermissions(activity, permissions!!)
    }

    private fun parsePermissions(additionalInfo: Map<String, Any>?): List<String> {
        // The defaults apply when the map is null or has no facebook_permission list. A list
        // replaces them entirely but keeps only String elements, so a list with no strings yields
        // an empty permission list.
        var permissions: List<String> = listOf("public_profile", "email")
        if (additionalInfo == null) {
            return permissions
        }

        val linkPermission = additionalInfo["facebook_permission"]
        if (linkPermission is List<*>) {
            val tempArray = ArrayList<String>()
            for (p in linkPermission) {
                if (p is String) {
                    tempArray.add(p)
                }
            }
            permissions = tempArray
        }

        return permissions
    }

    private fun loginWithPermissions(activity: Activity, permissions: List<String>) {
        // An existing token is refreshed instead of showing the login UI. Only a failed refresh
        // falls back to the interactive login, whose result returns through onActivityResult.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(object : AccessToken.AccessTokenRefreshCallback {
                override fun OnTokenRefreshed(accessToken: AccessToken?) {
                    Logger.d(TAG, "OnTokenRefreshed($accessToken)")
                    onLoginSuccess(accessToken)
                }

                override fun OnTokenRefreshFailed(exception: FacebookException?) {
                    Logger.d(TAG, "OnTokenRefreshFailed: ${exception?.message}")

                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
                }
            })
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
        }
    }

    /**
     * Clears the SDK session and the cached credential and profile, then reports success
     * unconditionally; unlink below does the same.
     */
    override fun logout(currentActivity: Activity?, callback: AuthProvider.LogoutCallback?) {
        LoginManager.getInstance().logOut()
        authToken = null
        profile = null

        if (callback != null) {
            callback.onSuccess();
        }
    }

    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        LoginManager.getInstance().logOut()
        authToken = null
        profile = null

        if (callback != null) {
            callback.onSuccess();
        }
    }

    override fun isLoggedIn(): Boolean {
        return true
    }

    override fun getProviderName(): String? {
        return providerName
    }

    /**
     * Reads the SDK's current token rather than authToken, so it can be non-null even after a
     * failed profile request.
     */
    override fun getAccessToken(): String? {
        val acessToken = AccessToken.getCurrentAccessToken()
        return if (acessToken != null) acessToken.token else null
    }

    override fun getProfile(): AuthProviderProfile? {
        return profile
    }

    /**
     * Like getAccessToken, this is read from the SDK's current token and not from state kept here.
     */
    override fun getUserId(): String? {
        val acessToken = AccessToken.getCurrentAccessToken()
        return if (acessToken != null) acessToken.userId else null
    }

    companion object {
        private const val TAG = "AuthFacebook"
    }

}
