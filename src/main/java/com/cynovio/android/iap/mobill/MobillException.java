package com.cynovio.android.iap.mobill;

/**
 * The failure of a call to the billing server; it carries the call's {@link MobillResult}.
 */
public class MobillException extends Exception {
    private static final long serialVersionUID = -2818466373785260416L;

    private final MobillResult result;

    /**
     * The message is the code, a colon, then the result's message. The cause is the result's
     * cause, so getCause matches it.
     */
    public MobillException(MobillResult result) {
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        this.result = result;
    }

    public MobillException(int code, String message) {
        this(new MobillResult(code, message));
    }

    public MobillException(int code, String message, Throwable cause) {
        this(new MobillResult(code, message, cause));
    }

    public MobillResult getResult() {
        return result;
    }
}
