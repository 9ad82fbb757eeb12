package com.pridalio.android.gamebase.validation

/**
 * Validator that forces the original exception to be rethrown in the validate() method.
 */
class RethrowingValidator : Validator() {
    @Throws(Exception::class)
    override fun validate(exception: Exception) {
        // Turns every reported failure into a thrown exception, so validation stops the caller at
        // the first problem.
        throw exception
    }
}
