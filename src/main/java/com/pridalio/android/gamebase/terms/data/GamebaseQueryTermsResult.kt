/*
 * Terms query result with the terms sequence, version, country type and content details, parsed
 * from JSON and printed back as JSON.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseQueryTermsResult constructor(
    val termsSeq: Int,
    val termsVersion: String,
    val termsCountryType: String,
    val contents: List<GamebaseTermsContentDetail>
) : ValueObject() {

    override fun toString(): String {
        // toJsonString can return null, in which case the literal text "null" is returned.
        return toJsonString() ?: "null"
    }

    companion object {
        @JvmStatic
        fun from(jsonString: String?): GamebaseQueryTermsResult? {
            return try {
                // Null or empty input returns null before parsing, and any exception thrown while
                // parsing also yields null instead of propagating.
                if (jsonString.isNullOrEmpty()) {
                    return null
                }
                fromJson(jsonString, GamebaseQueryTermsResult::class.java)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
