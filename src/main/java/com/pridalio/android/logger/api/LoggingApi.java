/*
 * Posts one log as JSON to the zone's logging URL and checks the header object of the answer. No
 * answer passes through as IOException, which LoggerCore saves for a resend; any refusing answer
 * becomes LoggingException, which LoggerCore drops.
 */
package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends logs to the log server. No answer is an IOException (the log may be sent later); an
 * answer that refuses the log is a {@link LoggingException}.
 */
public final class LoggingApi {
    private LoggingApi() {
    }

    @WorkerThread
    public static void send(@NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull LogData log)
            throws LoggingException, IOException {
        String body;
        try {
            body = log.toJsonObject().toString();
        } catch (JSONException e) {
            // Status -1 marks a log that failed before any request was made.
            throw new LoggingException(-1, "The log cannot be written as JSON.", e);
        }
        HttpCall call = HttpCall.call("POST", ApiSettings.getLoggingUrl(apiVersion, serviceZone), body);
        JSONObject header;
        try {
            header = new JSONObject(call.body).getJSONObject("header");
        } catch (JSONException e) {
            // An answer that is not JSON or lacks a header object, such as an HTML error page, is
            // a refusal carrying the HTTP status and the raw body.
            throw new LoggingException(call.status, "The log server answered " + call.status + ": " + call.body, e);
        }
        // Both must hold: a 200 whose header has isSuccessful false still fails, with resultCode
        // or else 200 as its code; 500 / 100 is 5, so a 500 fails even with isSuccessful true.
        if (call.status / 100 != 2 || !header.optBoolean("isSuccessful")) {
            throw new LoggingException(new ApiResult2(header.optInt("resultCode", call.status),
                    header.optString("resultMessage", null)));
        }
    }
}
