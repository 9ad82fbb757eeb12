/*
 * Runs a sign-in in a separate login activity that loads a web page, as a base for member
 * providers. login records the provider name and any argument error. loginWithCallback builds a
 * query from that name, the configuration and subclass extras, joins it to the configured login
 * URL and starts the activity. onActivityResult turns the returned extras into a Credential2 or a
 * GamebaseException for the saved callback. The provider name, pending callback and last
 * credential are shared across these calls, so the name must be set before loginWithCallback runs.
 */
package com.pridalio.android.gamebase.authprovider

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2
import com.pridalio.android.gamebase.errorcheck.ErrorFactory
import java.net.URI

abstract class AuthMemberWebViewLoginBase : AuthProvider {

    /**
     * Non-null while a result is awaited; cleared after a URL failure or once a matching result is
     * handled.
     */
    private var loginCallback: AuthProvider.AuthCallback? = null

    /**
     * Credential from the last successful login, cleared by logout and unlink.
     */
    private var authResult: Credential2? = null
    /**
     * Set by the argument checks in login and reported by getLastError.
     */
    protected var error: GamebaseException? = null
    /**
     * Empty until login or setProviderKey sets it; the login query, default title, error messages
     * and credential all read it.
     */
    private var providerNameValue: String = ""

    /**
     * Reports the provider key from configuration.
     */
    override fun getProviderName(): String? = providerNameValue

    protected fun setProviderKey(newProviderName: String) {
        providerNameValue = newProviderName
    }

    protected val providerKey: String
        get() = providerNameValue

    /**
     * Returns the one-time session from the last login, or the authorization code when there is no
     * session.
     */
    override fun getAccessToken(): String? = authResult?.memberOneTimeSession ?: authResult?.authorizationCode

    /**
     * Only checks arguments and stores the provider name; no UI starts. Each check overwrites
     * error.
     */
    override fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration) {
        Logger.d("AuthMemberWebViewLoginBase", "initialize()")

        error = ErrorFactory.errorIfNull(activity, "activity")
        if (error != null) {
            return
        }

        error = ErrorFactory.errorIfNull(authProviderConfiguration, "authProviderConfiguration")
        if (error != null) {
            return
        }

        providerNameValue = authProviderConfiguration.providerName
    }

    override fun getLastError(): GamebaseException? {
        return this.error
    }

    override fun loginWithCallback(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        callback: AuthProvider.AuthCallback?
    ) {
        Logger.d("AuthMemberWebViewLoginBase", "login()")

        loginCallback = callback

        val webViewLoginActivityClass = loginActivityClass
        val intent = Intent(activity, webViewLoginActivityClass)

        val params = HashMap<String, Any?>()
        // Uses the stored provider name, not one from this configuration.
        params["socialNetworkingServiceCode"] = providerNameValue

        params["clientId"] = authProviderConfiguration.getGbidClientId()
        params["svcUrl"] = CALLBACK_URL
        authProviderConfiguration.getTokenKind()?.let {
            params["tokenKind"] = it
        }
        // Added last, so loginExtras replace default parameters on the same key.
        params.putAll(loginExtras)

        // A null value is written as the text null, and HashMap gives no fixed order.
        val urlQuerys =
            params.entries.map { "&" + it.key + "=" + it.value }
        // Drops only the first leading &: "&a=1", "&b=2" become "a=1&b=2".
        val urlQuery = urlQuerys.fold("") { acc, s ->
            if (acc.isEmpty()) s.substring(1) else acc + s
        }

        val gamebaseUrl: URI = try {
            val launchingLoginUrl = authProviderConfiguration.getGamebaseLoginUrl()

            // A null URL throws through !!, so a missing and a malformed URL both reach the catch,
            // which reports error 3009 to any pending callback.
            URI(launchingLoginUrl!!)
        } catch (e: Exception) {
            if (loginCallback != null) {
                val message =
                    "[" + providerNameValue + "]" + " 'loginUrls.gamebaseUrl' is not exist in launchingInfo."
                val gamebaseException = GamebaseError.newError(
                    "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                    3009,
                    GamebaseException(
                        "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                        -1,
                        message
                    )
                )
                loginCallback!!.onError(gamebaseException)
            }

            loginCallback = null
            return
        }

        // Keeps the configured scheme, authority and path, replaces the query and drops any
        // fragment; this constructor quotes illegal characters but leaves & and = inside values as
        // they are.
        val uri = URI(
            gamebaseUrl.scheme,
            gamebaseUrl.authority,
            gamebaseUrl.path,
            urlQuery,
            null
        )

        // Fallback: "google" gives "GOOGLE Login", and an empty name gives "GAMEBASE Login".
        val titleForWebView = authProviderConfiguration.getLoginWebViewTitle()
            ?: (if (providerNameValue.isEmpty()) "GAMEBASE" else providerNameValue).uppercase() + " Login"

        intent.putExtra("title", titleForWebView)

        val titleBgColor = authProviderConfiguration.getLoginWebViewTitleBgColor()
        if (titleBgColor != null) {
            intent.putExtra("titleBgColor", titleBgColor)
        }
        val titleTextColor = authProviderConfiguration.getLoginWebViewTitleTextColor()
        if (titleTextColor != null) {
            intent.putExtra("titleTextColor", titleTextColor)
        }

        intent.putExtra("url", uri.toString())
        intent.putExtra("serviceCallbackUrl", CALLBACK_URL)

        // The outcome comes back through onActivityResult, matched by REQUEST_CODE.
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutCallback?) {
        Logger.d("AuthMemberWebViewLoginBase", "logout()")

        // Only the stored credential is dropped before success is reported.
        authResult = null
        callback?.onSuccess()
    }

    override fun unlink(activity: Activity, callback: AuthProvider.UnlinkCallback?) {
        Logger.d("AuthMemberWebViewLoginBase", "withdraw()")

        authResult = null
        callback?.onSuccess()
    }

    /**
     * The callback is checked before the request code, so with none pending every result is logged
     * and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val currentCallback = loginCallback
        if (currentCallback == null) {
            Logger.v(
                "AuthMemberWebViewLoginBase",
                "[" + providerNameValue + "] login callback is null. Do not proceed further sign-in process."
            )
            return
        }

        // Returns before the callback is cleared, so a result for another request leaves the login
        // pending.
        if (requestCode != REQUEST_CODE) {
            return
        }

        when (resultCode) {
            Activity.RESULT_OK -> {
                val authSession = data?.getStringExtra("authSession")
                val accessToken = data?.getStringExtra("accessToken")
                val authCode = data?.getStringExtra("authCode")

                // Needs a non-empty session or access token; an authCode alone falls to the 3009
                // error below.
                if (!authSession.isNullOrEmpty() || !accessToken.isNullOrEmpty()) {
                    val hashMapExtra = HashMap<String, Any?>()
                    hashMapExtra["provider_name"] = providerNameValue
                    // resultExtras can replace provider_name, and the returned values below
                    // override resultExtras.
                    hashMapExtra.putAll(resultExtras)
                    // Null checks, not emptiness: an empty session is still stored when the access
                    // token passed the test above.
                    if (authSession != null) {
                        hashMapExtra["member_one_time_session"] = authSession
                        Logger.v("AuthMemberWebViewLoginBase", "authSession : ***")
                    }
                    if (accessToken != null) {
                        hashMapExtra["access_token"] = accessToken
                        Logger.v("AuthMemberWebViewLoginBase", "accessToken : ***")
                    }
                    if (authCode != null) {
                        hashMapExtra["authorization_code"] = authCode
                        Logger.v("AuthMemberWebViewLoginBase", "authCode : ***")
                    }

                    val credential = Credential2(hashMapExtra)
                    authResult = credential

                    currentCallback.onSuccess(credential, null)
                } else {
                    val gamebaseException = GamebaseError.newError(
                        "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                        3009,
                        GamebaseException(
                            "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                            -1,
                            "AuthMemberWebViewLoginBase finished with success, but 'authSession' or 'accessToken' or 'authCode' is not exist."
                        )
                    )
                    currentCallback.onError(gamebaseException)
                    return
                }
            }
            // Cancellation goes to onResult with the raw data, not to onError.
            Activity.RESULT_CANCELED -> {
                currentCallback?.onResult(data)
            }
            else -> {
                // Any other code is an error whose JSON in errorJsonString becomes the cause of a
                // 3009 error.
                val httpError = GamebaseException.from(data?.getStringExtra("errorJsonString"))
                val gamebaseException = GamebaseError.newError(
                    "com.pridalio.android.gamebase.auth.AuthMemberWebViewLoginBase",
                    3009,
                    httpError
                )
                if (data != null && data.hasExtra("loginUrl")) {
                    gamebaseException.putExtra("loginUrl", data.getStringExtra("loginUrl"))
                }
                loginCallback?.onError(gamebaseException)
            }
        }

        // Clearing here makes a repeated result be logged and dropped.
        loginCallback = null
    }

    /**
     * The chosen activity receives the title, color, url and serviceCallbackUrl extras.
     */
    open val loginActivityClass: Class<*>
        get() = MemberWebViewLoginActivity::class.java

    /**
     * Merged into the credential map on success.
     */
    open val resultExtras: Map<String, Any>
        get() = emptyMap()

    /**
     * Merged into the login query after the defaults.
     */
    open val loginExtras: Map<String, Any>
        get() = emptyMap()

    override fun isLoggedIn(): Boolean = true

    override fun getUserId(): Nothing? = null

    override fun getProfile(): Nothing? = null

    companion object {
        private const val CALLBACK_URL = "gamebase://toast.gamebase/auth"
        /**
         * Results with any other request code are ignored.
         */
        private const val REQUEST_CODE = 38503
    }
}
