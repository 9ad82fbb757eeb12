package com.pridalio.android.logger.settings;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import java.util.List;

/**
 * User adjusted Setting class.
 */
public class UserSettings extends BaseSettings {

    /**
     * Name passed to the base settings to identify this source.
     */
    private static final String NAME = "User";

    /**
     * Starts from the same values as DefaultSettings, so any option not set on the builder keeps
     * its default.
     */
    private UserSettings() {
        super(NAME);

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
     * Values come only from the builder, so there is nothing to fetch.
     */
    @Override
    public void update(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone, @NonNull String projectKey) {
        // Do nothing
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every setter writes straight into one shared instance, and build() returns that same object.
     * Further setter calls after build() change the settings already returned.
     */
    public static class Builder {

        private UserSettings settings;

        public Builder() {
            settings = new UserSettings();
        }

        /**
         * Sets the status of the collect normal log.
         *
         * @param enabledNormalLog {@code true} if collecting normal log, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledNormalLog(boolean enabledNormalLog) {
            this.settings.enabledNormalLog = enabledNormalLog;
            return this;
        }

        /**
         * Sets the status of the collect session log.
         *
         * @param enabledSessionLog {@code true} if collecting session log, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledSessionLog(boolean enabledSessionLog) {
            this.settings.enabledSessionLog = enabledSessionLog;
            return this;
        }

        /**
         * Sets the status of the collect Crash Log.
         *
         * @param enabledCrashLog {@code true} if collecting crash log, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledCrashLog(boolean enabledCrashLog) {
            this.settings.enabledCrashLog = enabledCrashLog;
            return this;
        }

        /**
         * Sets whether to use the log level filter.
         *
         * @param enabledLogLevelFilter {@code true} if using Log Level filter, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledLogLevelFilter(boolean enabledLogLevelFilter) {
            this.settings.enabledLogLevelFilter = enabledLogLevelFilter;
            return this;
        }

        /**
         * Sets whether to use the log type filter.
         *
         * @param enabledLogTypeFilter {@code true} if using Log Type filter, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledLogTypeFilter(boolean enabledLogTypeFilter) {
            this.settings.enabledLogTypeFilter = enabledLogTypeFilter;
            return this;
        }

        /**
         * Sets whether to use the duplicate log filter.
         *
         * @param enabledDuplicateLogFilter {@code true} if using Duplicate Log filter, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledDuplicateLogFilter(boolean enabledDuplicateLogFilter) {
            this.settings.enabledDuplicateLogFilter = enabledDuplicateLogFilter;
            return this;
        }

        /**
         * Sets the log level to use for the log level filter.
         *
         * @param filterLogLevel The {@link LogLevel} to filter by.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setFilterLogLevel(LogLevel filterLogLevel) {
            // A null level is allowed here and replaced with the default in build().
            this.settings.filterLogLevel = filterLogLevel;
            return this;
        }

        /**
         * Set up the log types to use for the log type filter, each as a string.
         *
         * @param filterLogTypes Apply log type filter
         * @return {@link Builder}
         */
        @NonNull
        public Builder setFilterLogTypes(List<String> filterLogTypes) {
            // The list is stored as given, and null is not replaced in build(), unlike the log
            // level.
            this.settings.filterLogTypes = filterLogTypes;
            return this;
        }

        /**
         * Defines the time for which Duplicate Log filter will be applied. Minimum two is available.
         *
         * @param duplicateLogExpireTime Whether to use to a duplicated filter, filter duplicate for that time.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setDuplicateLogExpireTime(@IntRange(from = 2) long duplicateLogExpireTime) {
            // @IntRange is only a lint hint; values below 2 are raised in build().
            this.settings.duplicateLogExpireTime = duplicateLogExpireTime;
            return this;
        }

        /**
         * Sets whether to use network insights.
         *
         * @param enabledNetworkInsights {@code true} if using network insights, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledNetworkInsights(boolean enabledNetworkInsights) {
            this.settings.enabledNetworkInsights = enabledNetworkInsights;
            return this;
        }

        /**
         * Sets the URL to apply to network insights.
         *
         * @param networkInsightsUrls URLs
         * @return {@link Builder}
         */
        @NonNull
        public Builder setNetworkInsightsUrls(@Nullable List<String> networkInsightsUrls) {
            // The list is stored as given; null stays null.
            this.settings.networkInsightsUrls = networkInsightsUrls;
            return this;
        }

        /**
         * Returns a {@link UserSettings}, built from the values set on the {@link Builder}.
         *
         * @return {@link UserSettings}
         */
        @NonNull
        public UserSettings build() {
            // initialize if value is empty
            if (settings.filterLogLevel == null) {
                // A null level turns into the default, so readers of the built settings never see
                // null here.
                settings.filterLogLevel = DEFAULT_LOG_LEVEL;
            }

            // enforce the minimum expire time
            if (settings.duplicateLogExpireTime < 2) {
                // Any value below 2 becomes 2; for example 0 or -5 both give 2.
                settings.duplicateLogExpireTime = 2;
            }

            return settings;
        }
    }
}
