/*
 * Wraps the console's settings JSON and reads it on demand. The top-level flags are looked up in
 * the result object on every call, while the three filter settings classes parse their own part
 * once, when constructed. Every getter throws JSONException when its key is missing or has the
 * wrong type, so a response is only checked as far as it is read.
 */
package com.pridalio.android.logger.api;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The console's logger settings for a project:
 * <pre>
 * {"result": {"version", "normalLog", "sessionLog", "crashLog",
 *             "logLevelFilter": {"enable", "logLevel"},
 *             "logTypeFilter": {"enable", "logTypes": [...]},
 *             "duplicateLogFilter": {"enable", "expireTime"},
 *             "networkInsights": {"enable", "urls": [...]}}}
 * </pre>
 */
public class SettingsResponse {
    private final JSONObject result;

    /**
     * Only the presence of the result object is checked here; a response without it fails at
     * construction.
     */
    SettingsResponse(@NonNull JSONObject json) throws JSONException {
        result = json.getJSONObject("result");
    }

    public String getApiVersion() throws JSONException {
        return result.getString("version");
    }

    public boolean isEnabledNormalLog() throws JSONException {
        return result.getBoolean("normalLog");
    }

    public boolean isEnabledSessionLog() throws JSONException {
        return result.getBoolean("sessionLog");
    }

    public boolean isEnabledCrashLog() throws JSONException {
        return result.getBoolean("crashLog");
    }

    /**
     * Each call builds a new LogLevelFilterSettings from the JSON rather than reusing an earlier
     * one.
     */
    public LogLevelFilterSettings getLogLevelFilterSettings() throws JSONException {
        return new LogLevelFilterSettings(result.getJSONObject("logLevelFilter"));
    }

    public LogTypeFilterSettings getLogTypeFilterSettings() throws JSONException {
        return new LogTypeFilterSettings(result.getJSONObject("logTypeFilter"));
    }

    public DuplicateLogFilterSettings getDuplicateLogFilterSettings() throws JSONException {
        return new DuplicateLogFilterSettings(result.getJSONObject("duplicateLogFilter"));
    }

    public boolean isEnabledNetworkInsights() throws JSONException {
        // The networkInsights object is looked up again by each of the two network insights
        // getters.
        return result.getJSONObject("networkInsights").getBoolean("enable");
    }

    public List<String> getNetworkInsightsUrls() throws JSONException {
        return strings(result.getJSONObject("networkInsights").getJSONArray("urls"));
    }

    /**
     * Copies the array element by element with getString, so an empty array gives an empty list
     * and every call returns a fresh ArrayList.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public static class LogLevelFilterSettings {
        private final boolean enabled;
        private final LogLevel logLevel;

        LogLevelFilterSettings(JSONObject json) throws JSONException {
            // Both keys are required even when enable is false; a missing one throws
            // JSONException.
            enabled = json.getBoolean("enable");
            // DEBUG is the fallback handed to toLevel along with the console's level name.
            logLevel = LogLevel.toLevel(json.getString("logLevel"), LogLevel.DEBUG);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public LogLevel getLogLevel() {
            return logLevel;
        }
    }

    public static class LogTypeFilterSettings {
        private final boolean enabled;
        private final List<String> logTypes;

        LogTypeFilterSettings(JSONObject json) throws JSONException {
            enabled = json.getBoolean("enable");
            // The list is copied out of the JSON once, so every call to getLogTypes returns this
            // same instance.
            logTypes = strings(json.getJSONArray("logTypes"));
        }

        public boolean isEnabled() {
            return enabled;
        }

        public List<String> getLogTypes() {
            return logTypes;
        }
    }

    public static class DuplicateLogFilterSettings {
        private final boolean enabled;
        private final long expireTime;

        DuplicateLogFilterSettings(JSONObject json) throws JSONException {
            // As in the other filters, expireTime is required even when the filter is disabled.
            enabled = json.getBoolean("enable");
            expireTime = json.getLong("expireTime");
        }

        public boolean isEnabled() {
            return enabled;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
