/*
 * Holds the outcome of loading localized strings: a status, an optional exception and a container
 * that is never null. Four factories build it, either from a ready container or from a raw string.
 * When the raw string is not null, the secondary constructor wraps it in a new container, and the
 * primary constructor replaces any absent container with an empty one.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.stringloader.LocalizedStringContainerImpl

/**
 * 다국어 데이터를 불러온 결과를 담는 클래스입니다.
 */
class LocalizedStringsResult private constructor(
    localizedStringContainer: LocalizedStringContainerImpl?,
    val status: Status,
    val exception: Exception?
) {
    enum class Status {
        /**
         * 성공
         */
        SUCCESS,

        /**
         * 실패
         */
        FAIL
    }

    val container: LocalizedStringContainerImpl
    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    private constructor(localizedStringsRaw: String?, status: Status, exception: Exception?) : this(
        if (localizedStringsRaw != null) LocalizedStringContainerImpl(localizedStringsRaw) else null,
        status,
        exception
    ) {
    }

    /**
     * Runs for both constructors, so a failure built from a null raw string or a null container
     * still gets an empty container rather than null.
     */
    init {
        container = localizedStringContainer ?: LocalizedStringContainerImpl()    }


    companion object {
        fun success(gamebaseLocalizedStringContainer: LocalizedStringContainerImpl): LocalizedStringsResult {
            return LocalizedStringsResult(gamebaseLocalizedStringContainer, Status.SUCCESS, null)
        }

        fun failure(
            gamebaseLocalizedStringContainer: LocalizedStringContainerImpl?,
            exception: Exception? = null
        ): LocalizedStringsResult {
            return LocalizedStringsResult(gamebaseLocalizedStringContainer, Status.FAIL, exception)
        }

        fun successFromRaw(localizedStringsRaw: String): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.SUCCESS, null)
        }

        fun failureFromRaw(localizedStringsRaw: String?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.FAIL, exception)
        }
    }
}
