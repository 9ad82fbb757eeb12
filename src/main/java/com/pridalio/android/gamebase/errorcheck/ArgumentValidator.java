package com.pridalio.android.gamebase.errorcheck;

import android.app.Activity;
import android.content.Context;

import com.pridalio.android.gamebase.validation.ValidationContext;
import com.pridalio.android.gamebase.validation.Validator;

/**
 * Checks arguments. A failed check goes to the validator in force: until one is set (the internal
 * report sets one that reports instead), the failure is thrown.
 */
public final class ArgumentValidator {
    /**
     * One context serves every check, so setting a validator changes how all later failures are
     * handled.
     */
    private static final ValidationContext context = new ValidationContext();

    private ArgumentValidator() {
    }

    /** Sets the validator that later failed checks go to. */
    public static void validate(Validator validator) {
        context.setValidator(validator);
    }

    /**
     * These names all run the same null-or-empty check.
     */
    public static void validate(String value, String name) {
        validateNotEmpty(value, name);
    }

    public static void validateArgument(String value, String name) {
        validateNotEmpty(value, name);
    }

    public static void validateParam(String value, String name) {
        validateNotEmpty(value, name);
    }

    public static void requireNotEmpty(String value, String name) {
        validateNotEmpty(value, name);
    }

    /**
     * For name "userId" the message is "Argument 'userId' cannot be null or empty".
     */
    public static void validateNotEmpty(String value, String name) {
        validateNotNullOrEmpty(value, "Argument '" + name + "' cannot be null or empty");
    }

    /** Fails with the given message when the text is null or empty. */
    public static void validateNotNullOrEmpty(String value, String message) {
        // Only null and "" fail. Blank text such as " " passes.
        if (value == null || value.isEmpty()) {
            // When the validator in force reports instead of throwing, the caller carries on past
            // the failed check.
            context.validate(new IllegalArgumentException(message));
        }
    }

    public static void checkNotNull(Object value, String name) {
        validateNotNull(value, name);
    }

    public static void requireNonNull(Object value, String name) {
        validateNotNull(value, name);
    }

    public static void validateNotNull(Object value, String name) {
        if (value == null) {
            context.validate(new NullPointerException("Argument '" + name + "' cannot be null"));
        }
    }

    /** Fails when there is no context, or when an activity is required and this is none. */
    public static void checkContext(Context value, boolean mustBeActivity) {
        // A null context fails only the null check. The Activity check is skipped, so one failure
        // is raised, not two.
        validateNotNull(value, "context");
        if (value != null && mustBeActivity && !(value instanceof Activity)) {
            context.validate(new IllegalArgumentException("Argument 'context' must be an Activity"));
        }
    }
}
