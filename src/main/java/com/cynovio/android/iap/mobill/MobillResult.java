package com.cynovio.android.iap.mobill;

/**
 * Result of an IAP request.
 */
public class MobillResult {
    private final int code;
    private final String message;
    private final Throwable cause;

    MobillResult(int code, String message) {
        this(code, message, null);
    }

    /**
     * The cause may be null; the two-argument constructor always passes null.
     */
    MobillResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Gets the unexpected error as a throwable object of the result.
     *
     * @return The unexpected error as a throwable object of the result if the code is not successful. Otherwise, Null.
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Gets the result code.
     * <p>Result codes are defined in {@link MobillException}.</p>
     *
     * @return The result code.
     * @see MobillException#noError
     * @see MobillException#unknownError
     * @see MobillException#systemError
     * @see MobillException#authenticationFailed
     * @see MobillException#invalidParameter
     * @see MobillException#tooManyRequests
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the result message.
     *
     * @return The result message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Determines whether the result code is an unsuccessful.
     *
     * @return {@link #isSuccess()}'s negated value.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Determines whether the result code is successful.
     *
     * @return {@code true} if the result code is successful; {@code false} otherwise.
     */
    public boolean isSuccess() {
        // Only code 0 counts as success, so any nonzero code, including negative ones, is a
        // failure.
        return code == 0;
    }

    @Override
    public String toString() {
        return "code: " + code + ", " +
                "message: " + message + ", " +
                "cause: " + cause;
    }
}
