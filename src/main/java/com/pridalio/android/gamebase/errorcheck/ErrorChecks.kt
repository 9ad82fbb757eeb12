package com.pridalio.android.gamebase.errorcheck

import com.pridalio.android.gamebase.base.GamebaseException

/** Success when there is no exception or its code is 0. */
fun isSuccess(e: GamebaseException?): Boolean {
    // A null exception counts as success.
    if (e == null) return true
    return e.code == 0
}
fun isFailure(e: GamebaseException?): Boolean = !isSuccess(e)

fun isRetryableError(e: GamebaseException?): Boolean {
    // A null exception is never retryable.
    if (e == null) return false
    return e.code == 3001
            || e.code == 4002
}

fun isBlockingError(e: GamebaseException?): Boolean {
    // A null exception is never blocking.
    if (e == null) return false
    return e.code == 6048
            || e.code == 3009
            || e.code == 4201
            || e.code == 5101
}

// The same checks in the forms their callers use: e.isFailure(), e.isSuccess() and e.isFailure.
@JvmName("isFailureOf")
fun GamebaseException?.isFailure(): Boolean = isFailure(this)

@JvmName("isSuccessOf")
fun GamebaseException?.isSuccess(): Boolean = isSuccess(this)

val GamebaseException?.isFailure: Boolean
    get() = isFailure(this)

val GamebaseException?.isSuccess: Boolean
    get() = isSuccess(this)
