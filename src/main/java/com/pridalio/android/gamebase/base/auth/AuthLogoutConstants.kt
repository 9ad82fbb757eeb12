package com.pridalio.android.gamebase.base.auth

/**
 * These names are option keys; a key that is absent behaves as false.
 */
object AuthLogoutConstants {
    /**
     * Whether it is an internal call of the SDK.
     *
     * Default value is [false] (optional: Boolean).
     */
    const val IS_INTERNAL_CALL = "is_internal_call"

    /**
     * Whether token expiration is skipped.
     *
     * Default value is [false] (optional: Boolean).
     */
    const val SKIP_EXPIRE_GAMEBASE_TOKEN = "skip_expire_gamebase_token"

    /**
     * Whether authentication provider logout is skipped.
     *
     * Default value is [false] (optional: Boolean).
     */
    const val SKIP_IDP_LOGOUT = "skip_idp_logout"
}
