/*
 * Decodes URL-encoded strings as UTF-8 and hands out one shared error for a null response.
 */
package com.pridalio.android.gamebase.checker

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import java.net.URLDecoder

object UrlDecodeUtil {

    /**
     * Built once when the object initialises, so every getNullResponseError call returns the same
     * instance.
     */
    private val nullResponseError = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.terms.GamebaseTerms", 6999, "webSocket response is null")

    @JvmStatic
    fun decodeUrl(url: String?): String? {
        return url?.let {
            URLDecoder.decode(it, "utf-8")
        }
    }

    @JvmStatic
    fun getNullResponseError(): GamebaseException {
        return nullResponseError
    }
}
