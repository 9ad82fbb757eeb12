/*
 * Holds a notice location and its latest notice time; toString returns the JSON form.
 */
package com.pridalio.android.gamebase.gamenotice.data

import com.pridalio.android.gamebase.base.ValueObject

class GameNoticeInfo(
    val url: String = "",
    val latestNoticeTimeMillis: Long = 0
) : ValueObject() {

    override fun toString(): String {
        return toJsonString()
    }
}
