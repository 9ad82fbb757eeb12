package com.pridalio.android.gamebase.auth.data

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject

/**
 * Why and how long a member is banned; a login that fails with BANNED_MEMBER carries it as JSON
 * in its error's "ban" extra.
 */
class BanInfo : ValueObject() {
    var userId: String? = null
    var banType: String? = null
    var beginDate: Long = 0
    var endDate: Long = 0
    var message: String? = null
    var csInfo: String? = null
    var csUrl: String? = null

    companion object {
        private const val BAN_KEY = "ban"

        /** The ban that the error carries, or null when it carries none. */
        @JvmStatic
        fun from(exception: GamebaseException?): BanInfo? {
            // A null error, or a missing or empty extra, gives null.
            val json = exception?.getExtraString(BAN_KEY)
            if (json.isNullOrEmpty()) {
                return null
            }
            // Any parse failure gives null, so a malformed extra never fails the caller.
            return try {
                fromJson(json, BanInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
