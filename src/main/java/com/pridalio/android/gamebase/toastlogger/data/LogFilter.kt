package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The filter that kept a log back, by the name that the logger library gives it.
 */
data class LogFilter(
    val name: String,
    val enabled: Boolean
) : ValueObject() {

    /**
     * Replaces the data class's generated toString so logs show the JSON form.
     */
    override fun toString(): String = toJsonString()

    companion object {
        @JvmStatic
        fun from(filter: com.cynovio.android.logger.filter.LogFilter): LogFilter =
            LogFilter(filter.name, filter.isEnabled)
    }
}
