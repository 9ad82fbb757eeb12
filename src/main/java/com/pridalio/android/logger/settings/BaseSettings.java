/*
 * Holds one value per logger setting in protected fields and returns them unchanged from the
 * LoggerSettings getters. Subclasses fill the fields, either all at once through applySettings or
 * one by one, as SettingsStorage does for its saved copy. Until then the objects are null, the
 * flags false and the expire time 0. update is left to subclasses.
 */
package com.pridalio.android.logger.settings;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogLevel;

import java.util.Collections;
import java.util.List;

/**
 * The values that every kind of logger settings holds, and where they are kept between runs.
 */
public abstract class BaseSettings implements LoggerSettings {
    /**
     * Fallbacks shared within the package; the two lists are immutable empty lists.
     */
    static final LogLevel DEFAULT_LOG_LEVEL = LogLevel.DEBUG;
    static final List<String> DEFAULT_LOG_TYPES = Collections.emptyList();
    static final List<String> DEFAULT_URLS = Collections.emptyList();

    /**
     * Each settings object gets its own SettingsStorage, which keeps no state, so all of them
     * reach the same saved preferences.
     */
    protected final SettingsStorage storage = new SettingsStorage();

    /**
     * Fixed at construction and reported by getName; SettingsStorage names its loaded copies
     * Saved.
     */
    private final String name;
    /**
     * The value fields are writable from subclasses and from SettingsStorage in the same package.
     */
    protected String version;
    protected boolean enabledNormalLog;
    protected boolean enabledSessionLog;
    protected boolean enabledCrashLog;
    protected boolean enabledLogLevelFilter;
    protected boolean enabledLogTypeFilter;
    protected boolean enabledDuplicateLogFilter;
    protected LogLevel filterLogLevel;
    protected List<String> filterLogTypes;
    protected long duplicateLogExpireTime;
    protected boolean enabledNetworkInsights;
    protected List<String> networkInsightsUrls;

    protected BaseSettings(@NonNull String name) {
        this.name = name;
    }

    /**
     * Takes every value from the other settings.
     */
    protected void applySettings(@NonNull LoggerSettings settings) {
        // Copies the scalars and takes both lists as the other settings returns them, so no copy
        // is made here and the two objects share list instances.
        version = settings.getApiVersion();
        enabledNormalLog = settings.isEnabledNormalLog();
        enabledSessionLog = settings.isEnabledSessionLog();
        enabledCrashLog = settings.isEnabledCrashLog();
        enabledLogLevelFilter = settings.isEnabledLogLevelFilter();
        enabledLogTypeFilter = settings.isEnabledLogTypeFilter();
        enabledDuplicateLogFilter = settings.isEnabledDuplicateLogFilter();
        filterLogLevel = settings.getFilterLogLevel();
        filterLogTypes = settings.getFilterLogTypes();
        duplicateLogExpireTime = settings.getDuplicateLogExpireTime();
        enabledNetworkInsights = settings.isEnabledNetworkInsights();
        networkInsightsUrls = settings.getNetworkInsightsUrls();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getApiVersion() {
        return version;
    }

    @Override
    public boolean isEnabledNormalLog() {
        return enabledNormalLog;
    }

    @Override
    public boolean isEnabledSessionLog() {
        return enabledSessionLog;
    }

    @Override
    public boolean isEnabledCrashLog() {
        return enabledCrashLog;
    }

    @Override
    public boolean isEnabledLogLevelFilter() {
        return enabledLogLevelFilter;
    }

    @Override
    public boolean isEnabledLogTypeFilter() {
        return enabledLogTypeFilter;
    }

    @Override
    public boolean isEnabledDuplicateLogFilter() {
        return enabledDuplicateLogFilter;
    }

    @Override
    public LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    @Override
    public List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    @Override
    public long getDuplicateLogExpireTime() {
        return duplicateLogExpireTime;
    }

    @Override
    public boolean isEnabledNetworkInsights() {
        return enabledNetworkInsights;
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }
}
