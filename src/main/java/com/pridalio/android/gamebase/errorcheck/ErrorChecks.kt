package com.pridalio.android.gamebase.errorcheck

import com.pridalio.android.gamebase.base.GamebaseException
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/** Success when there is no exception or its code is 0. */
fun isSuccess(e: GamebaseException?): Boolean {
    // A null exception counts as success.
    if (e == null) return true
    return e.code == 0
}
/** A failure is always an exception, so a true answer tells the compiler that e is not null. */
@OptIn(ExperimentalContracts::class)
fun isFailure(e: GamebaseException?): Boolean {
    contract { returns(true) implies (e != null) }
    return !isSuccess(e)
}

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
@OptIn(ExperimentalContracts::class)
@JvmName("isFailureOf")
fun GamebaseException?.isFailure(): Boolean {
    contract { returns(true) implies (this@isFailure != null) }
    return isFailure(this)
}

@JvmName("isSuccessOf")
fun GamebaseException?.isSuccess(): Boolean = isSuccess(this)

val GamebaseException?.isFailure: Boolean
    @JvmName("isFailureValue") get() = isFailure(this)

val GamebaseException?.isSuccess: Boolean
    @JvmName("isSuccessValue") get() = isSuccess(this)
