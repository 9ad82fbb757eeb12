package com.cynovio.android.iap.mobill;

/**
 * The error that the billing server traced behind a failed response (its "traceError").
 */
public class MobillTraceException extends Exception {
    private static final long serialVersionUID = 6264719466211848337L;

    private final int code;

    public MobillTraceException(int code, String message) {
        // The message puts the code first, then a colon and the server's message.
        super(code + ":" + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
