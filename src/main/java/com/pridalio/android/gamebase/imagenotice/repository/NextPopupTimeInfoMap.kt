/*
 * Value holding nested maps of long to long under string keys, printed as JSON.
 */
package com.pridalio.android.gamebase.imagenotice.repository

import com.pridalio.android.gamebase.base.ValueObject

data class NextPopupTimeInfoMap(
    val nextTimeIdMap: Map<String, Map<Long, Long>>
) : ValueObject()
{
    override fun toString(): String {
        return toJsonString()
    }
}
