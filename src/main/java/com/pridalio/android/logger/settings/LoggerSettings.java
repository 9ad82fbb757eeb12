package com.pridalio.android.logger.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import java.util.List;

/**
 * The interface for the logger settings.
 */
public interface LoggerSettings {

    /**
     * Overwrite this information from SettingsAPI and get the changes.
     *
     * @param context     An {@link Application} or {@link Activity} context.
     * @param apiVersion  The {@link ApiVersion}
     * @param serviceZone The {@link ServiceZone}
     * @param projectKey  A unique project key of the Toast Logger.
     */
    void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey);

    /**
     * Get the name of the setting.
     *
     * @return The name of the Setting.
     */
    String getName();

    /**
     * Get the version of stored logger settings.
     *
     * @return Settings data version.
     */
    String getApiVersion();

    /**
     * Check the setting for enabling normal log collects.
     *
     * @return {@code true} if the normal log collect is enabled, otherwise {@code false}.
     */
    boolean isEnabledNormalLog();

    /**
     * Check the setting for enabling session log collects.
     *
     * @return {@code true} if the session log collect is enabled, otherwise {@code false}.
     */
    boolean isEnabledSessionLog();

    /**
     * Check the setting for enabling crash log collects.
     *
     * @return {@code true} if the crash log collect is enabled, otherwise {@code false}.
     */
    boolean isEnabledCrashLog();

    /**
     * Check the setting for enabling log level filter only specified log is reported by a log level.
     *
     * @return {@code true} if you set the log level filter is enabled, otherwise {@code false}.
     */
    boolean isEnabledLogLevelFilter();

    /**
     * Check the setting for enabling log types filter to which certain conditions just log is reported by log types.
     *
     * @return {@code true} if you set the log types filter, otherwise {@code false}.
     */
    boolean isEnabledLogTypeFilter();

    /**
     * Check the setting for enabling duplicate log filter to filter out log that has the same information over a certain period of time.
     *
     * @return {@code true} if you set the duplicate log filter is enabled, otherwise {@code false}.
     */
    boolean isEnabledDuplicateLogFilter();

    /**
     * Get the log level of log to apply filtering.
     *
     * @return {@link LogLevel}
     */
    LogLevel getFilterLogLevel();

    /**
     * Get the log types of log to apply filtering.
     *
     * @return Log Type list.
     */
    List<String> getFilterLogTypes();

    /**
     * Get the expire time of log to apply duplicate log filtering.
     *
     * @return The expire time, 2 as default value.
     */
    long getDuplicateLogExpireTime();

    /**
     * Check the setting for enabling network insights.
     *
     * @return {@code true} if you set the network insights filter is enabled, otherwise {@code false}.
     */
    boolean isEnabledNetworkInsights();

    /**
     * Get the urls of the network insights.
     *
     * @return list of url.
     */
    List<String> getNetworkInsightsUrls();
}
