/*
 * Carries the status code and message of a log server answer that refused a log; LoggingApi fills
 * them from the header's resultCode and resultMessage, or the HTTP status and null when these are
 * missing.
 */
package com.pridalio.android.logger.api;

import android.support.annotation.Nullable;

/**
 * The result of a log server call: its status code and message.
 */
public class ApiResult2 {
    private final int statusCode;
    @Nullable
    private final String message;

    public ApiResult2(int statusCode, @Nullable String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiResult2{statusCode=" + statusCode + ", message=" + message + "}";
    }
}
