package com.pridalio.android.logger;

import android.support.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

/**
 * A class for configuring the initialization of the {@link ToastLogger}.
 */
public class ToastLoggerConfiguration {

    /**
     * Holds the key passed to either setProjectKey or setAppKey; both getters return this same
     * value.
     */
    private final String appKey;
    private final ServiceZone serviceZone;
    private final boolean enabledCrashReporter;

    private ToastLoggerConfiguration(@NonNull Builder builder) {
        this.appKey = builder.appKey;
        this.serviceZone = builder.serviceZone;
        this.enabledCrashReporter = builder.enabledCrashReporter;
    }

    /**
     * The unique app key of the application, in Toast log server.
     *
     * @deprecated AppKey is replaced by {@link #getAppKey()}.
     */
    @NonNull
    @Deprecated
    public String getProjectKey() {
        // Kept for older callers; ToastLogger still reads the key through this getter.
        return appKey;
    }

    /**
     * The unique app key of the application, in Toast log server.
     *
     * @return The app key.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * The service zone of the log server to connect.
     *
     * @return The {@link ServiceZone}
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Check the setting for enabling Crash Reporter.
     *
     * @return {@code true} if the Crash Reporter is enabled, otherwise {@code false}.
     */
    public boolean isEnabledCrashReporter() {
        return enabledCrashReporter;
    }

    /**
     * The builder method with the specified Toast app key.
     *
     * @param appKey The app key.
     * @return {@link Builder}
     */
    @NonNull
    public static Builder newBuilder(@NonNull String appKey) {
        // Only stores the key; the check that it is not null or empty runs in build().
        return new Builder().setProjectKey(appKey);
    }

    /**
     * The builder method.
     *
     * @return {@link Builder}
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * An class for {@link ToastLoggerConfiguration}.
     * <p>
     * The return value of the method {@link Builder#build()} builds {@link ToastLoggerConfiguration}.
     */
    public static class Builder {

        private String appKey;
        /**
         * REAL is used unless setServiceZone is called.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        /**
         * Crash reporting is on unless switched off.
         */
        private boolean enabledCrashReporter = true;

        /**
         * Private so that instances come only from the newBuilder methods.
         */
        private Builder() {}

        /**
         * The unique project key of ToastLogger module.
         *
         * @param appKey The app key.
         * @return {@link Builder}
         * @deprecated AppKey is replaced by {@link #setAppKey(String)}.
         */
        @NonNull
        @Deprecated
        public Builder setProjectKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The unique app key of ToastLogger module.
         *
         * @param appKey The app key.
         * @return {@link Builder}
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The service zone of the log server to connect. {@link Builder} sets {@link ServiceZone#REAL}
         * as default value.
         *
         * @param serviceZone The service zone of ToastLogger.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Define whether to enable the crash reporter.
         *
         * @param enable {@code true} if enable the crash reporter, otherwise {@code false}.
         * @return {@link Builder}
         */
        @NonNull
        public Builder setEnabledCrashReporter(boolean enable) {
            this.enabledCrashReporter = enable;
            return this;
        }

        /**
         * Returns a {@link ToastLoggerConfiguration#ToastLoggerConfiguration(Builder)} with this configuration.
         *
         * @return {@link ToastLoggerConfiguration}
         */
        @NonNull
        public ToastLoggerConfiguration build() {
            // build() fails here for a null or empty key, or a null zone, and never returns an
            // unchecked configuration.
            Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
            Validate.notNull(serviceZone, "Logger service zone cannot be null.");
            return new ToastLoggerConfiguration(this);
        }
    }
}
