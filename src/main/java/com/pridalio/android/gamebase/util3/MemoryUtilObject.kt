package com.pridalio.android.gamebase.util3

import android.content.Context

/**
 * The memory helper of MemoryUtil.kt under the name its callers use.
 */
object MemoryUtil {
    /**
     * Qualified so the call reaches the top-level function and not this method.
     */
    fun hasEnoughMemory(context: Context, requiredMemoryByte: Int): Boolean =
        com.pridalio.android.gamebase.util3.hasEnoughMemory(context, requiredMemoryByte)
}
