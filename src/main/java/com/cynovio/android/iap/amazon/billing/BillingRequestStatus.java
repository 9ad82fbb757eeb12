/*
 * Holds a store answer's status code and message as plain strings. The constants are the codes
 * that BillingErrors and BillingRequest compare against, and only SUCCESSFUL counts as success.
 */
package com.cynovio.android.iap.amazon.billing;

/**
 * How the store answered a request: the status it named, and a message.
 */
public final class BillingRequestStatus {
    public static final String SUCCESSFUL = "SUCCESSFUL";
    public static final String FAILED = "FAILED";
    public static final String NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String INVALID_SKU = "INVALID_SKU";
    public static final String ALREADY_PURCHASED = "ALREADY_PURCHASED";
    public static final String NO_RESPONSE = "NO_RESPONSE";

    private final String code;
    private final String message;

    public BillingRequestStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The check is case-sensitive, and a null code gives false rather than an exception.
     */
    public boolean isSuccessful() {
        return SUCCESSFUL.equals(code);
    }
}
