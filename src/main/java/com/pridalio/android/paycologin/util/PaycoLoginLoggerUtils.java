package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.log.Logger;

import org.json.JSONObject;

/**
 * Logs a failed API call together with the server's answer.
 */
public final class PaycoLoginLoggerUtils {
    private PaycoLoginLoggerUtils() {
    }

    public static void printError(String tag, JSONObject response, String message) {
        // No separator is added, so the message should end with one; a missing response logs as
        // "null".
        Logger.e(tag, message + (response == null ? "null" : response.toString()));
    }
}
