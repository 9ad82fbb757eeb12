/*
 * Holds one app key's console settings: the three collection switches, the level, type and
 * duplicate filter values, and the network insights URLs. update fetches them through
 * LoggingConfig and copies them into the fields only when the console answers with an OK status; a
 * failed status keeps the earlier values, which start as every log collected with every filter
 * off. update and every getter are synchronized on the instance, so each getter returns a value as
 * it stood before or after an update, though two getters called in a row may fall on either side
 * of one.
 */
package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVioLog;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.api.LoggingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * What the console sets for a logger's app key: which logs are collected, the filters and network
 * insights. Until {@link #update} reads the console, and when it cannot, every log is collected and
 * no filter is on.
 */
public class LoggerSettings {
    private static final String TAG = "LoggerSettings";

    /**
     * Empty until a successful update sets the console's API version.
     */
    private String apiVersion = "";
    private boolean enabledNormalLog = true;
    private boolean enabledSessionLog = true;
    private boolean enabledCrashLog = true;
    private boolean enabledLogLevelFilter;
    private LogLevel filterLogLevel = LogLevel.DEBUG;
    private boolean enabledLogTypeFilter;
    private List<String> filterLogTypes = new ArrayList<>();
    private boolean enabledDuplicateLogFilter;
    /**
     * Seconds, whereas DuplicateLogFilter takes milliseconds, so a caller converts; 2 seconds
     * matches that filter's 2000 ms default.
     */
    private long duplicateLogExpireTime = 2;
    private boolean enabledNetworkInsights;
    private List<String> networkInsightsUrls = new ArrayList<>();

    /**
     * Reads the settings of the app key from the console; blocks, so it runs on a worker thread.
     */
    public synchronized void update(@NonNull Context context, @NonNull ApiVersion version,
                                    @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        try {
            // A blocking call; an exception from it or from the reads below lands in the catch,
            // leaving any field not yet assigned at its earlier value.
            LoggingConfig config = LoggingConfig.fetch(version, serviceZone, appKey);
            if (!config.isStatusOk()) {
                // Only the status is logged, and every field keeps its earlier value.
                CynoVioLog.w(TAG, "The console did not answer the settings (status " + config.getStatus() + ").");
                return;
            }
            LoggingConfig.LogLevelFilter levelFilter = config.getLogLevelFilter();
            LoggingConfig.LogTypeFilter typeFilter = config.getLogTypeFilter();
            LoggingConfig.LogDuplicateFilter duplicateFilter = config.getLogDuplicateFilter();
            apiVersion = config.getApiVersion();
            enabledNormalLog = config.isLogEnabled();
            enabledSessionLog = config.isSessionEnabled();
            enabledCrashLog = config.isCrashEnabled();
            enabledLogLevelFilter = levelFilter.isEnabled();
            filterLogLevel = levelFilter.getLevel();
            enabledLogTypeFilter = typeFilter.isEnabled();
            // The lists are stored as LoggingConfig returns them, and the getters hand out these
            // same objects.
            filterLogTypes = typeFilter.getLogTypes();
            enabledDuplicateLogFilter = duplicateFilter.isEnabled();
            duplicateLogExpireTime = duplicateFilter.getExpiredTime();
            enabledNetworkInsights = config.isNetworkInsightsEnabled();
            networkInsightsUrls = config.getUrls();
        } catch (Exception e) {
            // A failure only logs a warning, so the logger carries on with the settings it had.
            CynoVioLog.w(TAG, "Failed to read the settings from the console: " + e);
        }
    }

    public synchronized String getApiVersion() {
        return apiVersion;
    }

    public synchronized boolean isEnabledNormalLog() {
        return enabledNormalLog;
    }

    public synchronized boolean isEnabledSessionLog() {
        return enabledSessionLog;
    }

    public synchronized boolean isEnabledCrashLog() {
        return enabledCrashLog;
    }

    public synchronized boolean isEnabledLogLevelFilter() {
        return enabledLogLevelFilter;
    }

    public synchronized LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    public synchronized boolean isEnabledLogTypeFilter() {
        return enabledLogTypeFilter;
    }

    public synchronized List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    public synchronized boolean isEnabledDuplicateLogFilter() {
        return enabledDuplicateLogFilter;
    }

    /**
     * @return the expiry of the duplicate filter in seconds
     */
    public synchronized long getDuplicateLogExpireTime() {
        return duplicateLogExpireTime;
    }

    public synchronized boolean isEnabledNetworkInsights() {
        return enabledNetworkInsights;
    }

    public synchronized List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }
}
