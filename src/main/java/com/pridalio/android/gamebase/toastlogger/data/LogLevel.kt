package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Gamebase 로그 레벨입니다.
 *
 * @property name 로그 레벨 이름.
 * @property priority 로그 레벨 우선 순위.
 */
data class LogLevel(
    val name: String,
    val priority: Int
) : ValueObject() {

    /**
     * Unlike the terms configuration, there is no "null" fallback here.
     */
    override fun toString(): String {
        return toJsonString()
    }
}

/**
 * The gamebase form of the logger library's level: its name and priority (NONE stays NONE, 0).
 */
fun toGbLogLevel(level: com.cynovio.android.logger.LogLevel?): LogLevel {
    val source = level ?: com.cynovio.android.logger.LogLevel.NONE
    return LogLevel(source.name, source.priority())
}
