/*
 * JSON parse target whose list and entry fields may be absent; loadDisabledHideIds fills in
 * missing time and type.
 */
package com.pridalio.android.gamebase.imagenotice.util

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideInfoConverter(
        val hideIdList: List<InnerHideIdInfo>?)
    : ValueObject()
{

    /**
     * Nullable fields let partial entries still parse.
     */
    class InnerHideIdInfo constructor(
            val id: Long,
            val hideTimeMs: Long?,
            val hideType: String?)

    override fun toString(): String {
        return toJsonString()
    }
}
