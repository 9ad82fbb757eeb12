package com.pridalio.android.gamebase.validation

/** Abstract base for raising validation exceptions  */
abstract class Validator() {
    /**
     * Validates an exception.
     *
     * @param exception the exception to validate
     * @throws Exception generally just the exception that was passed in
     * in most cases this method will actually throw the exception
     */
    @Throws(Exception::class)
    abstract fun validate(exception: Exception)
}
