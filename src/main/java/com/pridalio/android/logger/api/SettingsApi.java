/*
 * Makes one GET request for a project's logger settings and turns the answer into a
 * SettingsResponse. It throws SettingsException when the request fails, when the HTTP status is
 * not 200 or when the JSON header reports failure. Malformed or incomplete JSON comes out as
 * JSONException instead.
 */
package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches a project's logger settings from the console.
 */
public final class SettingsApi {
    private SettingsApi() {
    }

    @WorkerThread
    @NonNull
    public static SettingsResponse fetchSettings(@NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone,
                                                 @NonNull String projectKey) throws SettingsException, JSONException {
        HttpCall call;
        try {
            // An I/O failure is wrapped, so callers catch only SettingsException for transport
            // errors.
            call = HttpCall.call("GET", ApiSettings.getSettingsUrl(apiVersion, serviceZone, projectKey), null);
        } catch (IOException e) {
            throw new SettingsException("Failed to fetch the logger settings.", e);
        }
        if (call.status != 200) {
            throw new SettingsException("The settings server answered " + call.status + ": " + call.body);
        }
        JSONObject json = new JSONObject(call.body);
        JSONObject header = json.getJSONObject("header");
        // A 200 answer can still carry a failed result; resultMessage, when present, becomes the
        // exception message.
        if (!header.getBoolean("isSuccessful")) {
            throw new SettingsException(header.optString("resultMessage", "The settings request failed."));
        }
        return new SettingsResponse(json);
    }
}
