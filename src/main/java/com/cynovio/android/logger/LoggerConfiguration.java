package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.settings.LoggerSettings;
import com.cynovio.android.util.Validate;

/**
 * What a {@link Logger} is made with: the app key of its project, the zone of its collector, and
 * whether it reports the application's crashes.
 */
public class LoggerConfiguration {
    /**
     * Fixed, so every configuration reports the same cloud whatever zone is set.
     */
    private static final String CLOUD_ENVIRONMENT = "PUBLIC";

    private final String appKey;
    private final ServiceZone serviceZone;
    private final boolean enabledCrashReporter;

    private LoggerConfiguration(Builder builder) {
        this.appKey = builder.appKey;
        this.serviceZone = builder.serviceZone;
        this.enabledCrashReporter = builder.enabledCrashReporter;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * @return true when the logger reports the application's crashes
     */
    public boolean isEnabledCrashReporter() {
        return enabledCrashReporter;
    }

    /**
     * @return the cloud whose collector receives the logs: "PUBLIC"
     */
    public String getCloudEnvironment() {
        return CLOUD_ENVIRONMENT;
    }

    /**
     * @return new settings, read from the console when the logger starts
     */
    LoggerSettings getSettings() {
        // Each call gives a fresh object with its defaults (every log on, no filter), not settings
        // shared between calls.
        return new LoggerSettings();
    }

    /**
     * Builds a {@link LoggerConfiguration}; the zone is REAL and crashes are not reported unless
     * set.
     */
    public static class Builder {
        private String appKey;
        /**
         * REAL unless set. A null zone passed to setServiceZone is caught only at build().
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        private boolean enabledCrashReporter;

        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public Builder setEnabledCrashReporter(boolean enabled) {
            this.enabledCrashReporter = enabled;
            return this;
        }

        public LoggerConfiguration build() {
            // The setters store whatever they get, so these checks are where a missing app key or
            // zone shows up, before any configuration exists.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new LoggerConfiguration(this);
        }
    }
}
