package com.pridalio.android.logger.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;

/**
 * Class that sets default values to apply when there is no settings being applied or when there is an error in a custom settings.
 */
public class DefaultSettings extends BaseSettings {

    /**
     * Name passed to the base settings to identify this source.
     */
    private static final String NAME = "Default";

    public DefaultSettings() {
        super(NAME);

        // Collect everything and filter nothing; the duplicate expiry of 2 matches the minimum
        // that UserSettings enforces.
        version = "0.0.0";
        enabledNormalLog = true;
        enabledSessionLog = true;
        enabledCrashLog = true;
        enabledLogLevelFilter = false;
        enabledLogTypeFilter = false;
        enabledDuplicateLogFilter = false;
        filterLogLevel = DEFAULT_LOG_LEVEL;
        filterLogTypes = DEFAULT_LOG_TYPES;
        duplicateLogExpireTime = 2;
        enabledNetworkInsights = false;
        networkInsightsUrls = DEFAULT_URLS;
    }

    /**
     * Fixed values; there is nothing to refresh.
     */
    @Override
    public void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey) {
        // Do nothing
    }
}
