/*
 * Serialises a LoggerSettings into one flat JSON string, kept in the app's private
 * SharedPreferences under the project key, and rebuilds it into a BaseSettings on load. The saved
 * keys differ from the console's nested response, so only what save writes can be loaded back.
 * Each save replaces the earlier one for that project.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last settings that the console gave a project, for runs in which the console cannot be
 * reached.
 */
public class SettingsStorage {
    /**
     * Name of the shared preferences file that holds every project's entry.
     */
    private static final String PREFERENCES = "com.pridalio.android.logger.settings";

    public void save(@NonNull Context context, @NonNull String projectKey, @NonNull LoggerSettings settings) throws JSONException {
        // The filter log level must be set, since its name is stored; load turns that name back
        // into a level.
        JSONObject json = new JSONObject()
                .put("version", settings.getApiVersion())
                .put("normalLog", settings.isEnabledNormalLog())
                .put("sessionLog", settings.isEnabledSessionLog())
                .put("crashLog", settings.isEnabledCrashLog())
                .put("logLevelFilter", settings.isEnabledLogLevelFilter())
                .put("logTypeFilter", settings.isEnabledLogTypeFilter())
                .put("duplicateLogFilter", settings.isEnabledDuplicateLogFilter())
                .put("logLevel", settings.getFilterLogLevel().name())
                .put("logTypes", new JSONArray(settings.getFilterLogTypes()))
                .put("expireTime", settings.getDuplicateLogExpireTime())
                .put("networkInsights", settings.isEnabledNetworkInsights())
                .put("urls", new JSONArray(settings.getNetworkInsightsUrls()));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // save does not wait for the disk.
        preferences(context).edit().putString(projectKey, json.toString()).apply();
    }

    /**
     * The saved settings of the project, or null when none were saved.
     */
    @Nullable
    public LoggerSettings load(@NonNull Context context, @NonNull String projectKey) throws JSONException {
        String saved = preferences(context).getString(projectKey, null);
        if (saved == null) {
            return null;
        }
        final JSONObject json = new JSONObject(saved);
        // Its update does nothing, so loaded settings keep the saved values until they are
        // replaced.
        BaseSettings settings = new BaseSettings("Saved") {
            @Override
            public void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey) {
            }
        };
        // Fields are set directly, which needs this class to share BaseSettings's package. Any key
        // missing from the saved JSON throws JSONException and nothing is returned.
        settings.version = json.getString("version");
        settings.enabledNormalLog = json.getBoolean("normalLog");
        settings.enabledSessionLog = json.getBoolean("sessionLog");
        settings.enabledCrashLog = json.getBoolean("crashLog");
        settings.enabledLogLevelFilter = json.getBoolean("logLevelFilter");
        settings.enabledLogTypeFilter = json.getBoolean("logTypeFilter");
        settings.enabledDuplicateLogFilter = json.getBoolean("duplicateLogFilter");
        // DEFAULT_LOG_LEVEL is handed to toLevel as the fallback for the stored name.
        settings.filterLogLevel = LogLevel.toLevel(json.getString("logLevel"), BaseSettings.DEFAULT_LOG_LEVEL);
        settings.filterLogTypes = strings(json.getJSONArray("logTypes"));
        settings.duplicateLogExpireTime = json.getLong("expireTime");
        settings.enabledNetworkInsights = json.getBoolean("networkInsights");
        settings.networkInsightsUrls = strings(json.getJSONArray("urls"));
        return settings;
    }

    /**
     * The same element-by-element copy as in SettingsResponse, giving a fresh list.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
