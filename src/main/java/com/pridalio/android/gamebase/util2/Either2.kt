/*
 * Holds either a failure value or a success value as a sealed pair of data classes, so a when over
 * Fail and Success is exhaustive. Each subclass fixes its other side to Nothing. With out
 * variance, that lets a Fail<F> stand wherever any Either2<F, S> is expected.
 */
package com.pridalio.android.gamebase.util2

sealed class Either2<out F, out S> {

    data class Fail<F>(val value: F) : Either2<F, Nothing>() {
        val fail: F
            get() = value

        companion object {
            fun <F> fail(value: F): Either2<F, Nothing> = Fail(value)
        }
    }

    data class Success<S>(val value: S) : Either2<Nothing, S>() {
        companion object {
            fun <S> success(value: S): Either2<Nothing, S> = Success(value)
        }
    }

    /**
     * Every factory here and in EitherFactory only wraps the value in Fail or Success. The names
     * differ, but the result is the same.
     */
    companion object {
        fun <F> fail(value: F): Either2<F, Nothing> = Fail<F>(value)
        fun <S> success(value: S): Either2<Nothing, S> = Success<S>(value)
        fun <F> failure(value: F): Either2<F, Nothing> = fail(value)
        fun <F> wrapFail(value: F): Either2<F, Nothing> = fail(value)
        fun <S> wrapSuccess(value: S): Either2<Nothing, S> = success(value)
        fun <F> left(value: F): Either2<F, Nothing> = fail(value)
        fun <S> right(value: S): Either2<Nothing, S> = success(value)
    }

    /**
     * The same factories under the name some callers use.
     */
    object EitherFactory {
        fun <F> fail(value: F): Either2<F, Nothing> = Fail(value)
        fun <S> success(value: S): Either2<Nothing, S> = Success(value)
    }
}
