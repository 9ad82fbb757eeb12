package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The LoggingException exception.
 */
public class LoggingException extends Exception {

    private static final long serialVersionUID = -2188994403873386696L;

    /**
     * Never null; every constructor chain ends in the two-argument one that assigns it.
     */
    @NonNull
    private final ApiResult2 mResult;

    /**
     * Create a new instance of LoggingException.
     *
     * @param statusCode The result status code of API.
     * @param message    The result message.
     */
    public LoggingException(int statusCode, @Nullable String message) {
        // Public shortcut that wraps the code and message in an ApiResult2; the other constructors
        // are package-private.
        this(new ApiResult2(statusCode, message));
    }

    /**
     * Create a new instance of LoggingException.
     *
     * @param statusCode The result status code of API.
     * @param message    The result message.
     * @param cause      The cause {@link Throwable}
     */
    LoggingException(int statusCode, @Nullable String message, @Nullable final Throwable cause) {
        this(new ApiResult2(statusCode, message), cause);
    }

    /**
     * Create a new instance of LoggingException.
     *
     * @param result The {@link ApiResult2}
     */
    LoggingException(@NonNull ApiResult2 result) {
        this(result, null);
    }

    /**
     * Create a new instance of LoggingException.
     *
     * @param result The {@link ApiResult2}
     * @param cause  The cause {@link Throwable}
     */
    LoggingException(@NonNull ApiResult2 result, @Nullable final Throwable cause) {
        // The exception message comes from the result, so getMessage() matches the API message,
        // which may be null.
        super(result.getMessage(), cause);
        mResult = result;
    }

    /**
     * Get the {@link ApiResult2} of this exception.
     *
     * @return The {@link ApiResult2}
     */
    public ApiResult2 getResult() {
        return mResult;
    }
}
