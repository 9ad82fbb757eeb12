/*
 * Immutable login settings built once through the nested Builder, which gathers values with
 * chained setters and copies them into final fields on build(); PaycoLoginConfig keeps the built
 * object and serves it to the login's screens and APIs.
 */
package com.pridalio.android.paycologin;

/**
 * The service's settings for the login: its PAYCO service provider code, client id and secret,
 * app name, server environment and debug output.
 */
public class PaycoLoginManagerConfiguration {
    private final String serviceProviderCode;
    private final String clientId;
    private final String clientSecret;
    private final String appName;
    private final EnvType envType;
    private final boolean debug;

    /**
     * Private, so instances come only from Builder.build(); each field is copied here, so setter
     * calls made on the Builder afterwards leave this configuration unchanged.
     */
    private PaycoLoginManagerConfiguration(Builder builder) {
        serviceProviderCode = builder.serviceProviderCode;
        clientId = builder.clientId;
        clientSecret = builder.clientSecret;
        appName = builder.appName;
        envType = builder.envType;
        debug = builder.debug;
    }

    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAppName() {
        return appName;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Each setter returns the same Builder, so calls chain, e.g. new
     * Builder().setClientId(id).setEnvType(EnvType.DEMO).build().
     */
    public static class Builder {
        private String serviceProviderCode;
        private String clientId;
        private String clientSecret;
        private String appName;
        /**
         * envType starts at REAL and debug at false; the four strings stay null unless set, and
         * build() checks none of them.
         */
        private EnvType envType = EnvType.REAL;
        private boolean debug;

        public Builder setServiceProviderCode(String serviceProviderCode) {
            this.serviceProviderCode = serviceProviderCode;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setEnvType(EnvType envType) {
            this.envType = envType;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call returns a new configuration with the Builder's current values, so one Builder
         * can produce several differing configurations.
         */
        public PaycoLoginManagerConfiguration build() {
            return new PaycoLoginManagerConfiguration(this);
        }
    }
}
