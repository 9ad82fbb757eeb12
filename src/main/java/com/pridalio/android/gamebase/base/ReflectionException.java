package com.pridalio.android.gamebase.base;

/**
 * A module that is loaded by class name could not be found or created.
 */
public class ReflectionException extends Exception {
    public ReflectionException(String message) {
        super(message);
    }

    /**
     * The lookup failure is kept as the cause, so its stack trace survives.
     */
    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
