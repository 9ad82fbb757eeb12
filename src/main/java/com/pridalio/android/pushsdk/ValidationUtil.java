package com.pridalio.android.pushsdk;

import java.util.function.Supplier;

/**
 * Validates parameters: a valid value gives true; an invalid one goes to the handler with what to
 * do about it (the checker's answer, false, is the result).
 */
final class ValidationUtil {
    /**
     * What is done with an invalid value: its checker runs.
     */
    interface InvalidHandler {
        Boolean handle(Supplier<Boolean> onInvalid);
    }

    /**
     * The default handler only runs the checker, so the checker's answer is the result.
     */
    static final InvalidHandler invalidHandler = Supplier::get;

    private ValidationUtil() {
    }

    static <T> Boolean create(T value, ValueValidator<T> validator, InvalidHandler handler, Supplier<Boolean> onInvalid) {
        // onInvalid runs only for a failing value; a valid one never reaches the handler.
        return validator.validate(value) ? Boolean.TRUE : handler.handle(onInvalid);
    }

    static <T> Boolean create(T value, ValueValidator<T> validator, Supplier<Boolean> onInvalid, InvalidHandler handler) {
        // Same as the other overload with the last two arguments swapped.
        return create(value, validator, handler, onInvalid);
    }

    /**
     * Whether every result is true.
     */
    static boolean allTrue(Boolean... results) {
        // With no results the loop is skipped and the answer is true.
        for (Boolean result : results) {
            // A null result counts as false instead of throwing on unboxing.
            if (!Boolean.TRUE.equals(result)) {
                return false;
            }
        }
        return true;
    }
}
