/*
 * Holds one failure as a code, two messages and a description, and is Serializable so that
 * AuthBaseActivity can return it to its caller as the "error" Intent extra.
 */
package com.pridalio.android.paycologin;

import java.io.Serializable;

/**
 * A failed login, logout or API call: its code, the server's or SDK's message, a message fit to
 * show the user, and a description of where it came from.
 */
public class PaycoLoginError implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These defaults mean the no-argument and description constructors report -1 and "An unknown
     * error occurred." unless the setters change them, while displayMessage and description start
     * as "".
     */
    private int errorCode = Errors.ERROR_UNKNOWN.getErrorCode();
    private String errorMessage = Errors.ERROR_UNKNOWN.getErrorMessage();
    private String displayMessage = "";
    private String description = "";

    public PaycoLoginError() {
    }

    /**
     * Uses the enum's message as both errorMessage and displayMessage, so e.g. ERROR_AUTH gives
     * code -3 with "The authentication failed." twice; description stays "".
     */
    public PaycoLoginError(Errors error) {
        errorCode = error.getErrorCode();
        errorMessage = error.getErrorMessage();
        displayMessage = error.getErrorMessage();
    }

    /**
     * description has no getter or setter in this class, so it shows only in toString.
     */
    public PaycoLoginError(String description) {
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    @Override
    public String toString() {
        return "PaycoLoginError{errorCode=" + errorCode + ", errorMessage=" + errorMessage
                + ", displayMessage=" + displayMessage + ", description=" + description + "}";
    }
}
