package com.pridalio.android.gamebase.base.auth

/**
 * Keys of a credential map; each value type is listed on its constant.
 */
object AuthProviderCredentialConstants {
    /**
     * The provider name. Use the value of the class AuthProvider defined by the Adapter.
     *
     * Optional: String
     */
    const val PROVIDER_NAME = "provider_name"

    /**
     * Member login with a one-time session.
     *
     * <ul>
     *   <li>Use when there is no separate authentication function in the game and the authentication function of Gamebase is used.</li>
     *   <li>The login session is valid after the authentication session is verified. This is not a once-and-for-all login, that is, one-time session.</li>
     * </ul>
     *
     * Default value is [false] (optional: Boolean)
     */
    const val MEMBER_ONE_TIME_SESSION = "member_one_time_session"

    /**
     * The access token
     *
     * Optional: String
     */
    const val ACCESS_TOKEN = "access_token"

    /**
     * The AccessTokenSecret
     *
     * Optional: String
     */
    const val ACCESS_TOKEN_SECRET = "access_token_secret"

    /**
     * The AuthorizationCode, IdToken
     *
     * Optional: String
     */
    const val AUTHORIZATION_CODE = "authorization_code"

    /**
     * The AuthorizationProtocol
     *
     * Optional: String
     */
    const val AUTHORIZATION_PROTOCOL = "authorization_protocol"

    /**
     * Google's ClientID, Line's ChannelID
     *
     * Optional: String
     */
    const val CLIENT_ID = "client_id"

    /**
     * Used when establishing key with Kakao Game on Android
     *
     * Optional: String
     */
    const val CODE_VERIFIER = "code_verifier"

    /**
     * The extra parameter
     *
     * Optional: Map<String, Any>
     */
    const val EXTRA_PARAMS = "extra_params"

    /**
     * Google Play Games
     */
    const val SUB_CODE = "sub_code"

    /**
     * Line Channel Region
     */
    const val LINE_CHANNEL_REGION = "sub_code"

    /**
     * Gamebase's AccessToken
     *
     * Optional: String
     */
    const val GAMEBASE_ACCESS_TOKEN = "gamebase_access_token"

    /**
     * When calling the API to create credentials, the login request is still valid even if the IGP is already logged in.
     *
     * Default value is [false] (Optional: Boolean)
     */
    const val IGNORE_ALREADY_LOGGED_IN = "ignore_already_logged_in"

    /**
     * Ixrorio authentication method
     *
     * Optional: String
     */
    const val THIRD_IDP_CODE = "thirdIdPCode"
    /**
     * Key for a flag read by code that consumes the credential map.
     */
    const val SHOW_LOADING_ANIMATION = "show_loading_animation"
}
