package com.cynovio.android.push;

import androidx.annotation.NonNull;

/**
 * What the user agreed to receive: notifications, advertisements, and advertisements at night.<br/>
 * 푸시 수신 동의 정보입니다.
 */
public class CynoVioPushAgreement {
    private final boolean allowNotifications;
    private final boolean allowAdvertisements;
    private final boolean allowNightAdvertisements;

    /**
     * The builder's flags are copied, so changing the builder afterwards leaves this agreement
     * unchanged.
     */
    private CynoVioPushAgreement(Builder builder) {
        this.allowNotifications = builder.allowNotifications;
        this.allowAdvertisements = builder.allowAdvertisements;
        this.allowNightAdvertisements = builder.allowNightAdvertisements;
    }

    /**
     * @param allowNotifications whether notifications are allowed
     * @return a builder; advertisements are not allowed unless set
     */
    @NonNull
    public static Builder newBuilder(boolean allowNotifications) {
        // Both advertisement flags start false.
        return new Builder(allowNotifications);
    }

    /**
     * @return the agreement used when none is given or known: notifications only
     */
    @NonNull
    public static CynoVioPushAgreement defaultAgreement() {
        // Gives
        // {"allowNotifications":true,"allowAdvertisements":false,"allowNightAdvertisements":false}
        // in toString form.
        return newBuilder(true).build();
    }

    public boolean allowNotifications() {
        return allowNotifications;
    }

    public boolean allowAdvertisements() {
        return allowAdvertisements;
    }

    public boolean allowNightAdvertisements() {
        return allowNightAdvertisements;
    }

    @Override
    public String toString() {
        // JSON object text with the three flags as booleans, in this key order.
        return "{\"allowNotifications\":" + allowNotifications + ",\"allowAdvertisements\":" + allowAdvertisements
                + ",\"allowNightAdvertisements\":" + allowNightAdvertisements + "}";
    }

    public static class Builder {
        private final boolean allowNotifications;
        private boolean allowAdvertisements;
        private boolean allowNightAdvertisements;

        /**
         * Package-private, so callers get builders through newBuilder; the notification flag
         * cannot change after this.
         */
        Builder(boolean allowNotifications) {
            this.allowNotifications = allowNotifications;
        }

        public Builder setAllowAdvertisements(boolean allow) {
            this.allowAdvertisements = allow;
            return this;
        }

        public Builder setAllowNightAdvertisements(boolean allow) {
            // Set independently of setAllowAdvertisements; build keeps both flags as given.
            this.allowNightAdvertisements = allow;
            return this;
        }

        public CynoVioPushAgreement build() {
            return new CynoVioPushAgreement(this);
        }
    }
}
