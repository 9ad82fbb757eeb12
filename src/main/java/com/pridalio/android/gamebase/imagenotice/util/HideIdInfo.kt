/*
 * Records an id with the time and type it was hidden; an omitted time means construction time.
 */
package com.pridalio.android.gamebase.imagenotice.util

import com.pridalio.android.gamebase.base.ValueObject

data class HideIdInfo(
        val id: Long,
        val hideTimeMs: Long = readCurrentTimeMillis(),
        val hideType: String = "HIDE_24_HOURS")
    : ValueObject()
{

    override fun toString(): String {
        return toJsonString()
    }
}
