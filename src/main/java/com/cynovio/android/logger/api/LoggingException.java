/*
 * Carries the code and message of a failed logging request as a LoggingResult built at
 * construction, so callers read the outcome through getResult.
 */
package com.cynovio.android.logger.api;

/**
 * A logging request failed; its {@link LoggingResult} tells how.
 */
public class LoggingException extends Exception {
    private static final long serialVersionUID = -6018367512392615432L;

    private final LoggingResult result;

    public LoggingException(int code, String message) {
        this(code, message, null);
    }

    public LoggingException(int code, String message, Throwable cause) {
        super(message, cause);
        // The result repeats the exception's message, while the cause stays only on the exception.
        this.result = new LoggingResult(code, message);
    }

    public LoggingResult getResult() {
        return result;
    }
}
