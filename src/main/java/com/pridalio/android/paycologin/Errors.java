/*
 * Fixed failures the SDK raises itself, each pairing a negative code with an English message that
 * PaycoLoginError copies out of the constant.
 */
package com.pridalio.android.paycologin;

/**
 * The errors the login SDK reports by itself, with their codes.
 */
public enum Errors {
    /**
     * ERROR_UNKNOWN is also the default code and message of a PaycoLoginError built without an
     * Errors value.
     */
    ERROR_UNKNOWN(-1, "An unknown error occurred."),
    ERROR_NETWORK(-2, "The network is not available."),
    ERROR_AUTH(-3, "The authentication failed.");

    private final int errorCode;
    private final String errorMessage;

    Errors(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
