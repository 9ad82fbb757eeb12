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
