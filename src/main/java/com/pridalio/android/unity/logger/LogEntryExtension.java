package com.pridalio.android.unity.logger;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log as the Unity plugin reads it: every field of the log.
 */
public final class LogEntryExtension {
    private LogEntryExtension() {
    }

    @NonNull
    public static JSONObject toJsonObject(@NonNull LogEntry logEntry) {
        try {
            return logEntry.toJsonObject();
        } catch (JSONException e) {
            // A log that cannot be serialized gives an empty object, so Unity always gets JSON.
            return new JSONObject();
        }
    }
}
