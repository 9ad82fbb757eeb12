package com.pridalio.android.gamebase.errorcheck

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * The errors for a missing argument (INVALID_PARAMETER) and for a provider setting that the
 * console lacks (AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR).
 */
object ErrorFactory {
    private const val DOMAIN = "com.pridalio.android.gamebase.errorcheck.ErrorFactory"

    /**
     * For name "userId" the message is "Argument 'userId' cannot be null or empty".
     */
    @JvmStatic
    fun requiredParamError(name: String): GamebaseException =
        GamebaseError.newErrorWithAppendMessage(
            DOMAIN, GamebaseError.INVALID_PARAMETER, "Argument '$name' cannot be null or empty"
        )

    /** The missing-argument error when the value is null, else null. */
    @JvmStatic
    fun errorIfNull(value: Any?, name: String): GamebaseException? =
        if (value == null) requiredParamError(name) else null

    @JvmStatic
    fun newMissingConfigError(name: String): GamebaseException =
        GamebaseError.newErrorWithAppendMessage(
            DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR,
            "'$name' is not set in the Gamebase console"
        )

    /**
     * The same error as newMissingConfigError. The name is the console setting that is missing.
     */
    @JvmStatic
    fun createError(name: String): GamebaseException = newMissingConfigError(name)
}
