/*
 * Wraps the JSON settings document the server returns for an app key and reads single settings
 * from it on demand. fetch builds the URL with ConfigUrlBuilder, performs a blocking request and
 * parses the body once. Each getter then walks the stored JSONObject afresh, so a missing or
 * wrongly typed key throws JSONException at the call that needs it, not at construction. A
 * top-level "status" sits beside a "result" object holding per-feature objects with an "enable"
 * flag, a "filter" object of named sub-filters and a "networkinsights" object with a "urls" array.
 */
package com.cynovio.android.logger.api;

import android.text.TextUtils;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.DefaultHttpRequest;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingConfig {
    private static final String STATUS_KEY = "status";

    private static final String RESULT_KEY = "result";
    private static final String API_VERSION_KEY = "api-version";
    private static final String LOG_KEY = "log";
    private static final String SESSION_KEY = "session";
    private static final String CRASH_KEY = "crash";
    private static final String ENABLE_KEY = "enable";
    private static final String FILTER_KEY = "filter";
    private static final String LOG_LEVEL_FILTER_KEY = "logLevelFilter";
    private static final String LOG_TYPE_FILTER_KEY = "logTypeFilter";
    private static final String LOG_DUPLICATE_FILTER_KEY = "logDuplicateFilter";
    private static final String LOG_LEVEL_KEY = "logLevel";
    private static final String LOG_TYPE_KEY = "logType";
    private static final String EXPIRED_TIME_KEY = "expiredTime";
    private static final String NETWORK_INSIGHTS_KEY = "networkinsights";
    private static final String URLS_KEY = "urls";

    private final JSONObject json;

    /**
     * Throws JSONException unless the text is a single JSON object.
     */
    LoggingConfig(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
    }

    /**
     * Reads the configuration of the app key from the settings server; blocks.
     */
    public static LoggingConfig fetch(ApiVersion apiVersion, ServiceZone serviceZone, String appKey) throws IOException, JSONException {
        HttpRequest request = DefaultHttpRequest.newBuilder().setUrl(ConfigUrlBuilder.buildUrl(apiVersion, serviceZone, appKey).toString()).build();
        String body = HttpClient.execute(request).getBody();
        // A null body is rejected here; a body that is not a JSON object fails in the constructor
        // instead.
        if (body == null) {
            throw new JSONException("No configuration");
        }
        return new LoggingConfig(body);
    }

    /**
     * Throws if "enable" is absent or not boolean; org.json also accepts the strings "true" and
     * "false".
     */
    private static boolean isEnabled(JSONObject json) throws JSONException {
        return json.getBoolean(ENABLE_KEY);
    }

    private JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject(NETWORK_INSIGHTS_KEY);
    }

    private JSONObject getResult() throws JSONException {
        return json.getJSONObject(RESULT_KEY);
    }

    public LogLevelFilter getLogLevelFilter() throws JSONException {
        JSONObject json = getFilter(getResult(), LOG_LEVEL_FILTER_KEY);
        return new LogLevelFilter(json);
    }

    public LogTypeFilter getLogTypeFilter() throws JSONException {
        JSONObject json = getFilter(getResult(), LOG_TYPE_FILTER_KEY);
        return new LogTypeFilter(json);
    }

    /**
     * Unlike the filters, a missing "urls" array yields an empty list, though a missing
     * "networkinsights" object still throws. Empty entries are skipped, so ["a", ""] gives ["a"],
     * and non-string entries are kept as their text.
     */
    public List<String> getUrls() throws JSONException {
        JSONArray urls = getNetworkInsights().optJSONArray(URLS_KEY);
        List<String> ret = new ArrayList<>();
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    ret.add(url);
                }
            }
        }
        return ret;
    }

    /**
     * This is the "status" field inside the document, not the HTTP response code.
     */
    public int getStatus() throws JSONException {
        return json.getInt(STATUS_KEY);
    }

    public boolean isCrashEnabled() throws JSONException {
        return isFeatureEnabled(CRASH_KEY);
    }

    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isFeatureEnabled(NETWORK_INSIGHTS_KEY);
    }

    public boolean isLogEnabled() throws JSONException {
        return isFeatureEnabled(LOG_KEY);
    }

    public boolean isSessionEnabled() throws JSONException {
        return isFeatureEnabled(SESSION_KEY);
    }

    /**
     * True only when the document's status equals 200.
     */
    public boolean isStatusOk() throws JSONException {
        return getStatus() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Reads result.<key>.enable; for example, isCrashEnabled reads result.crash.enable and throws
     * if either object is missing.
     */
    private boolean isFeatureEnabled(String key) throws JSONException {
        return isEnabled(getResult().getJSONObject(key));
    }

    public LogDuplicateFilter getLogDuplicateFilter() throws JSONException {
        JSONObject json = getFilter(getResult(), LOG_DUPLICATE_FILTER_KEY);
        return new LogDuplicateFilter(json);
    }

    /**
     * Returns an empty string instead of throwing when the field is absent.
     */
    public String getApiVersion() throws JSONException {
        return getResult().optString(API_VERSION_KEY);
    }

    /**
     * Reads result.filter.<key>; throws if either level is missing.
     */
    private static JSONObject getFilter(JSONObject result, String key) throws JSONException {
        return result.getJSONObject(FILTER_KEY).getJSONObject(key);
    }

    public static class LogLevelFilter extends FilterBase {
        LogLevelFilter(JSONObject json) {
            super(json);
        }

        public LogLevel getLevel() throws JSONException {
            // The "logLevel" text is required; it is handed to LogLevel.toLevel together with
            // LogLevel.DEBUG as the second argument.
            return LogLevel.toLevel(getJson().getString(LOG_LEVEL_KEY), LogLevel.DEBUG);
        }
    }

    public static class LogTypeFilter extends FilterBase {
        LogTypeFilter(JSONObject json) {
            super(json);
        }

        /**
         * The "logType" array must be present or JSONException is thrown; blank entries are
         * dropped.
         */
        public List<String> getLogTypes() throws JSONException {
            JSONArray logTypes = getJson().getJSONArray(LOG_TYPE_KEY);
            List<String> ret = new ArrayList<>();
            for (int i = 0; i < logTypes.length(); i++) {
                String logType = logTypes.optString(i);
                if (!TextUtils.isEmpty(logType)) {
                    ret.add(logType);
                }
            }
            return ret;
        }
    }

    public static class LogDuplicateFilter extends FilterBase {
        LogDuplicateFilter(JSONObject json) {
            super(json);
        }

        public long getExpiredTime() throws JSONException {
            // Throws if "expiredTime" is missing or cannot be read as a number.
            return getJson().getLong(EXPIRED_TIME_KEY);
        }
    }

    /**
     * Holds one filter's JSON object and reads its "enable" flag under the same rule as the
     * feature switches.
     */
    private static class FilterBase {
        private final JSONObject json;

        FilterBase(JSONObject json) {
            this.json = json;
        }

        JSONObject getJson() {
            return json;
        }

        public boolean isEnabled() throws JSONException {
            return LoggingConfig.isEnabled(json);
        }
    }
}
