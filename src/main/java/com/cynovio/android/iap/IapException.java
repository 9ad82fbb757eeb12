/*
 * Carries an IapResult so that a failure's code, message and cause travel together. The
 * constructors that take a code build that result first, and the exception's own message and cause
 * are copied from it.
 */
package com.cynovio.android.iap;

/**
 * The exception of an in-app purchase operation; it carries the operation's {@link IapResult}.
 */
public class IapException extends Exception {
    private static final long serialVersionUID = 5530927137219452417L;

    private final IapResult result;

    public IapException(IapResult result) {
        super(result.getMessage(), result.getCause());
        this.result = result;
    }

    public IapException(int code, String message) {
        this(new IapResult(code, message));
    }

    public IapException(int code, String message, Throwable cause) {
        this(new IapResult(code, message, cause));
    }

    public IapResult getResult() {
        return result;
    }
}
