/*
 * Describes a log filter as JSON for Unity. "name" is always written. Level, type and duplicate
 * filters add one more field each, and any other filter kind gets only its name.
 */
package com.pridalio.android.unity.logger;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.filter.DuplicateLogFilter;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.filter.LogLevelFilter;
import com.pridalio.android.logger.filter.LogTypeFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter as the Unity plugin reads it: its name and what it filters by.
 */
public final class LogFilterExtension {
    private LogFilterExtension() {
    }

    @NonNull
    public static JSONObject toJsonObject(@NonNull LogFilter filter) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", filter.getName());
            if (filter instanceof LogLevelFilter) {
                // The level is written as its enum constant name, for example "ERROR".
                json.put("logLevel", ((LogLevelFilter) filter).getLogLevel().name());
            } else if (filter instanceof LogTypeFilter) {
                // The collection of types becomes a JSON array.
                json.put("logTypes", new JSONArray(((LogTypeFilter) filter).getLogTypes()));
            } else if (filter instanceof DuplicateLogFilter) {
                // The duplicate filter's expiry value is copied as it is returned.
                json.put("expireTime", ((DuplicateLogFilter) filter).getExpireTime());
            }
        } catch (JSONException e) {
            // On a JSONException the fields put so far are returned, for example the name alone.
            return json;
        }
        return json;
    }
}
