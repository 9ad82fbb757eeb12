package com.pridalio.android.gamebase.functional

import com.pridalio.android.gamebase.util2.Either2

/**
 * Either under its functional name: [Either2], left the failure and right the result.
 */
typealias Either<L, R> = Either2<L, R>
