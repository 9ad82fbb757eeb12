/*
 * Reads the default and device language out of a GamebaseException by parsing the extra string
 * stored under the key language as JSON.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject

internal class LanguageByLaunching private constructor() : ValueObject() {
    var defaultLanguage: String? = null
    var deviceLanguage: String? = null

    companion object {
        private const val ERROR_KEY = "language"
        /**
         * Returns null instead of throwing when the extra string cannot be read or parsed into
         * this type.
         */
        fun fromException(exception: GamebaseException): LanguageByLaunching? {
            return try {
                val obj = ValueObject.fromJson(exception.getExtraString(ERROR_KEY), LanguageByLaunching::class.java)
                obj
            } catch (ex: Exception) {
                null
            }
        }
    }
}
