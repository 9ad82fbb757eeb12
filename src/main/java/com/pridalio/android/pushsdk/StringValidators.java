package com.pridalio.android.pushsdk;

/**
 * Validators of string parameters.
 */
final class StringValidators {
    private StringValidators() {
    }

    /**
     * A string parameter must not be null or empty.
     */
    static ValueValidator<String> create() {
        // Only null and "" are rejected; a string of spaces passes.
        return value -> value != null && !value.isEmpty();
    }
}
