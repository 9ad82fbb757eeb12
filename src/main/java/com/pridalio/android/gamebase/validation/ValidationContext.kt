/*
 * Routes exceptions to a replaceable Validator. fail() wraps a message in a RuntimeException, and
 * the current validator decides whether anything is thrown.
 */
package com.pridalio.android.gamebase.validation

/**
 * Passes validation failures to a [Validator]; without one, a [RethrowingValidator] is used.
 */
class ValidationContext {
    private var validator: Validator?

    constructor(validateDecorator: Validator?) {
        this.validator = validateDecorator
        if (validateDecorator == null) {
            // A null argument falls back to rethrowing, so failures throw by default.
            setValidator(RethrowingValidator())
        }
    }

    constructor() : this(null)

    fun validate(exception: Exception) {
        validator?.validate(exception)
    }

    fun fail(message: String) {
        validate(RuntimeException(message))
    }

    fun setValidator(validateDecorator: Validator) {
        this.validator = validateDecorator
    }
}
