package com.pridalio.android.gamebase.util2

/**
 * Either under its short name.
 */
typealias Either<F, S> = Either2<F, S>
