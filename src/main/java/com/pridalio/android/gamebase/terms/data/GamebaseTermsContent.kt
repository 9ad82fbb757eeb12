/*
 * Compact terms content entry holding only the sequence number and a mutable agreed flag, derived
 * from a full content detail.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContent constructor(
    val termsContentSeq: Int = -1,
    var agreed: Boolean
) : ValueObject() {

    override fun toString(): String {
        return toJsonString() ?: "null"
    }

    companion object {
        @JvmStatic
        fun from(detail: GamebaseTermsContentDetail?): GamebaseTermsContent? {
            if (detail == null) {
                return null
            }

            // Only sequence and agreed are copied; name, URL, push and position fields are
            // dropped.
            return GamebaseTermsContent(detail.termsContentSeq, detail.agreed)
        }
    }
}
