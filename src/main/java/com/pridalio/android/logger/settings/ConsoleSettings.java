/*
 * Keeps the logger settings in step with the console. update asks loadFromConsole to fetch
 * settings over the API; on success the response's values are written into the inherited fields
 * and the object is saved under the project key. On failure it falls back to the settings last
 * saved for that key, or to a new DefaultSettings when none load, and passes them to
 * applySettings. loadFromConsole checks through Validate that it runs on a worker thread, so
 * update must be called from one too.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.api.SettingsApi;
import com.pridalio.android.logger.api.SettingsException;
import com.pridalio.android.logger.api.SettingsResponse;
import com.pridalio.android.util.Validate;

import org.json.JSONException;

/**
 * The setting class for the console.
 */
public class ConsoleSettings extends BaseSettings {

    private static final String NAME = "Console";

    public ConsoleSettings() {
        super(NAME);
    }

    @Override
    public void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey) {
        if (loadFromConsole(apiVersion, serviceZone, projectKey)) {
            try {
                // The stored copy is this object after loadFromConsole has filled it, so a later
                // failed fetch can restore these values; a JSONException here is only printed and
                // the fetched values stay in use.
                storage.save(context, projectKey, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LoggerSettings settings = null;
            // settings stays null when load throws, so an unreadable saved entry is handled the
            // same as having no saved entry.
            try {
                settings = storage.load(context, projectKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (settings == null) {
                // Fetching from the console failed. If there is no saved data, use the defaults.
                settings = new DefaultSettings();
            }

            applySettings(settings);
        }
    }

    @WorkerThread
    private boolean loadFromConsole(@NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey) {
        Validate.runningOnWorkerThread(ConsoleSettings.class.getCanonicalName() + "#getSettingsFromConsole()" + " method should be called from the worker thread");
        try {
            // get setting information
            SettingsResponse response = SettingsApi.fetchSettings(apiVersion, serviceZone, projectKey);
            // Fields are assigned one by one as the response is read, so a JSONException thrown
            // partway leaves the earlier fields already overwritten even though the method returns
            // false.
            version = response.getApiVersion();

            enabledNormalLog = response.isEnabledNormalLog();
            enabledSessionLog = response.isEnabledSessionLog();
            enabledCrashLog = response.isEnabledCrashLog();

            SettingsResponse.LogLevelFilterSettings logLevelFilterSettings = response.getLogLevelFilterSettings();
            enabledLogLevelFilter = logLevelFilterSettings.isEnabled();
            filterLogLevel = logLevelFilterSettings.getLogLevel();

            SettingsResponse.LogTypeFilterSettings logTypeFilterSettings = response.getLogTypeFilterSettings();
            enabledLogTypeFilter = logTypeFilterSettings.isEnabled();
            filterLogTypes = logTypeFilterSettings.getLogTypes();

            SettingsResponse.DuplicateLogFilterSettings duplicateLogFilterSettings = response.getDuplicateLogFilterSettings();
            enabledDuplicateLogFilter = duplicateLogFilterSettings.isEnabled();
            duplicateLogExpireTime = duplicateLogFilterSettings.getExpireTime();

            enabledNetworkInsights = response.isEnabledNetworkInsights();
            networkInsightsUrls = response.getNetworkInsightsUrls();
            return true;
        } catch (SettingsException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
