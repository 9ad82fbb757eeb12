package com.pridalio.android.gamebase.base.auth

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.config.AuthProviderConfiguration
import com.pridalio.android.gamebase.config.Credential2

/**
 * Implemented once per identity provider; providerName should match one of the name constants
 * below.
 */
interface AuthProvider {
    companion object {
        /**
         * The provider name strings are lowercase keys, so comparisons against them are case
         * sensitive.
         */
        const val APPLEID = "appleid"

        /**
         * Guest name
         */
        const val GUEST = "guest"

        /**
         * Facebook name
         */
        const val FACEBOOK = "facebook"

        /**
         * Google name
         */
        const val GOOGLE = "google"

        /**
         * Naver name
         */
        const val NAVER = "naver"

        /**
         * Kakao name
         */
        const val KAKAOGAME = "kakaogame"

        /**
         * Twitter name
         */
        const val TWITTER = "twitter"

        /**
         * Steam name
         */
        const val STEAM = "steam"

        /**
         * Ixrorio name
         */
        const val IXRORIO = "ixrorio"

        /**
         * LINE name
         */
        const val LINE = "line"

        /**
         * GooglePlayGames name
         */
        const val GPGS_V2 = "gpgs_v2"

        /**
         * Weibo name
         */
        const val WEIBO = "weibo"
    }

    /**
     * Provider name of the authentication.
     */
    val providerName: String

    /**
     * Logs in to the authentication provider.
     *
     * @param activity                   the activity
     * @param authProviderConfiguration  the authentication provider configuration
     */
    fun login(activity: Activity,
              authProviderConfiguration: AuthProviderConfiguration)

    /**
     * Logs in to the authentication provider and receives the login result by {@link Intent}.
     *
     * @param activity                   the activity
     * @param authProviderConfiguration  the authentication provider configuration
     * @param callback                   the callback to listen for the login result
     */
    fun loginWithCallback(activity: Activity,
                          authProviderConfiguration: AuthProviderConfiguration,
                          callback: AuthCallback)

    /**
     * Activities hosting a login must forward their results here so that providers driven by
     * startActivityForResult can complete.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Whether it has been logged in to the authentication provider.
     *
     * @return true if already logged in, or false if not
     */
    fun isLoggedIn(): Boolean

    /**
     * Logs out from the authentication provider.
     *
     * @param activity     the activity
     * @param callback     the callback to listen for the logout result
     */
    fun logout(activity: Activity, callback: LogoutCallback)

    /**
     * Unlinks the authentication provider and account.
     *
     * @param activity     the activity
     * @param callback     the callback to listen for the unlinkage result
     */
    fun unlink(activity: Activity, callback: UnlinkCallback)

    /**
     * Gets the authentication provider version.
     *
     * @return authentication provider version string
     */
    fun getAdapterVersion(): String

    /**
     * Gets the unique account identifier used by the authentication provider.
     *
     * @return account identifier
     */
    fun getUserId(): String

    /**
     * Gets the access token used by the authentication provider.
     *
     * @return access token
     */
    fun getAccessToken(): String

    /**
     * Gets the account user information used by the authentication provider.
     *
     * @return account user information
     */
    fun getProfile(): AuthProviderProfile
    /**
     * Returns null when no error has been recorded.
     */
    fun getLastError(): GamebaseException?

    /**
     * The callback to listen for logout events.
     */
    interface LogoutCallback {
        /**
         * Called if logout is successful.
         */
        fun onSuccess()

        /**
         * Called if logout has been canceled.
         *
         * For example, the user logging out may be canceled.
         */
        fun onCancel()

        /**
         * Called if an error occurs during logout.
         *
         * @param error the error
         */
        fun onError(error: GamebaseException)
    }

    /**
     * The callback to listen for unlinking events.
     */
    interface UnlinkCallback {
        /**
         * Called if the unlinking is successful.
         */
        fun onSuccess()

        /**
         * Called if the unlinking is canceled.
         *
         * For example, the unlinking of [user and authentication provider linkage] and [authentication provider logout] may be canceled due to failed authentication.
         */
        fun onCancel()

        /**
         * Called if an error occurs during unlinking.
         *
         * @param error the error
         */
        fun onError(error: GamebaseException)
    }

    /**
     * The callback interface to inform the application of events during authentication process.
     */
    interface AuthCallback {
        /**
         * Called if login is successful.
         *
         * @param credential      the authentication credentials
         * @param profile         the account user data
         */
        fun onSuccess(credential: Credential2, profile: AuthProviderProfile)

        /**
         * Called with the result data of the login.
         *
         * @param data the result data
         */
        fun onResult(data: Intent)

        /**
         * Called if an error occurs during login.
         *
         * @param error an error
         */
        fun onError(error: GamebaseException)
    }
}
