package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONObject;

/**
 * Information of push configuration
 */
public class PushConfiguration extends ValueObject {

    private static final String TERMS_PUSH_KEY = "agreePush";
    private static final String MANDATORY_PUSH_KEY = "pushEnabled";

    public boolean adAgreement;
    public boolean adAgreementNight;
    public String displayLanguageCode = null;
    public boolean pushEnabled;
    public boolean requestNotificationPermission = true;

    /**
     * Kept for reflective JSON mapping; fields start at their declared defaults, so
     * requestNotificationPermission is true.
     */
    private PushConfiguration() {
    }

    /**
     * Copies every builder field; a new field must be added here and in the builder, or it is
     * silently dropped.
     */
    private PushConfiguration(Builder builder) {
        this.pushEnabled = builder.pushEnabled;
        this.adAgreement = builder.adAgreement;
        this.adAgreementNight = builder.adAgreementNight;
        this.displayLanguageCode = builder.displayLanguageCode;
        this.requestNotificationPermission = builder.requestNotificationPermission;
    }

    /**
     * Get the builder to create the push configuration
     *
     * @param pushEnabled pushEnabled push enable
     * @param adAgreement adAgreement advertisement agreement
     * @param adAgreementNight adAgreementNight advertisement agreement nights
     *
     * @return Push Configuration builder
     */
    public static Builder newBuilder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        return new Builder(pushEnabled, adAgreement, adAgreementNight);
    }

    /**
     * Get the builder to create the push configuration
     *
     * @return Push Configuration builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Constructor of PushConfiguration
     *
     * @param pushEnabled push enable
     * @param adAgreement advertisement agreement
     * @param adAgreementNight advertisement agreement nights
     */
    @Deprecated
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        // The deprecated constructors leave requestNotificationPermission at its default of true.
        this.assignFields(pushEnabled, adAgreement, adAgreementNight, null);
    }

    /**
     * Constructor of PushConfiguration for display language code
     *
     * @param pushEnabled push enable
     * @param adAgreement advertisement agreement
     * @param adAgreementNight advertisement agreement nights
     * @param displayLanguageCode push display language
     */
    @Deprecated
    public PushConfiguration(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        this.assignFields(pushEnabled, adAgreement, adAgreementNight, displayLanguageCode);
    }

    /**
     * Package-private helper shared by the deprecated constructors; it does not touch
     * requestNotificationPermission.
     */
    @Deprecated
    void assignFields(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight, String displayLanguageCode) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
        this.displayLanguageCode = displayLanguageCode;
    }

    /**
     * Parsing the push configuration of json.
     *
     * @param json push configuration json
     * @return push configuration
     */
    public static PushConfiguration from(String json) {
        // Null input, malformed JSON and unrecognised shapes all return null; callers must
        // null-check.
        if (json == null) {
            return null;
        }

        JSONObject response;
        try {
            response = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")\n : " + e.getMessage());
            return null;
        }

        // Parsing as push settings json with the agreePush key
        if (response.has(TERMS_PUSH_KEY)) {
            // The agreePush form always enables push; only the ad flags depend on the value, and
            // they start false.
            Builder configBuilder = PushConfiguration.newBuilder(true, false, false);

            String agree;
            try {
                // A non-string value is coerced by getString where possible; otherwise parsing
                // fails and null is returned.
                agree = response.getString(TERMS_PUSH_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")\n : " + e.getMessage());
                return null;
            }

            // Matching ignores case. Any value other than DAY, NIGHT or ALL leaves both ad flags
            // false rather than failing.
            if (agree.equalsIgnoreCase("DAY")) {
                configBuilder.enableAdAgreement(true);
            } else if (agree.equalsIgnoreCase("NIGHT")) {
                configBuilder.enableAdAgreementNight(true);
            } else if (agree.equalsIgnoreCase("ALL")) {
                configBuilder
                        .enableAdAgreement(true)
                        .enableAdAgreementNight(true);
            }

            return configBuilder.build();
        }

        // Parsing as push setting json with the pushEnabled key
        if (!response.has(MANDATORY_PUSH_KEY)) {
            return null;
        }

        try {
            // The whole JSON is mapped onto the public fields, so field names must match the JSON
            // keys.
            return PushConfiguration.fromJson(json, PushConfiguration.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PushConfiguration", "PushConfiguration.from(" + json + ")\n : " + e.getMessage());
            return null;
        }
    }

    /**
     * Parsing the push configuration of json.
     *
     * @param dataContainer push configuration jsonString nested data container
     * @return push configuration
     */
    public static PushConfiguration from(GamebaseDataContainer dataContainer) {
        if (dataContainer == null) {
            return null;
        }
        // The container's data string goes through the same parsing rules as the string overload.
        return from(dataContainer.getData());
    }

    /**
     * Every setter returns the same builder, so calls can be chained; build can be called
     * repeatedly, giving a new object each time.
     */
    public static class Builder {
        private boolean pushEnabled;
        private boolean adAgreement;
        private boolean adAgreementNight;
        private String displayLanguageCode = null;
        /**
         * Defaults to true, matching the field default on PushConfiguration.
         */
        private boolean requestNotificationPermission = true;

        /**
         * Enables advertising agreement for daytime.
         */
        public Builder enableAdAgreement(boolean adAgreement) {
            this.adAgreement = adAgreement;
            return this;
        }

        /**
         * Enables advertising agreement at night.
         */
        public Builder enableAdAgreementNight(boolean adAgreementNight) {
            this.adAgreementNight = adAgreementNight;
            return this;
        }

        /**
         * Enables and subscribes push service.
         */
        public Builder enablePush(boolean pushEnabled) {
            this.pushEnabled = pushEnabled;
            return this;
        }

        /**
         * Specifies whether to request notification permissions.
         *
         * @param requestNotificationPermission Whether to request notification permissions
         */
        public Builder enableRequestNotificationPermission(boolean requestNotificationPermission) {
            this.requestNotificationPermission = requestNotificationPermission;
            return this;
        }

        /**
         * Set push Display Language.
         */
        public Builder setDisplayLanguageCode(String displayLanguageCode) {
            this.displayLanguageCode = displayLanguageCode;
            return this;
        }

        /**
         * Creates the PushConfiguration instance with the current settings.
         */
        public PushConfiguration build() {
            return new PushConfiguration(this);
        }

        /**
         * With no arguments, push and both ad flags start false.
         */
        private Builder() {
        }

        private Builder(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
            this.pushEnabled = pushEnabled;
            this.adAgreement = adAgreement;
            this.adAgreementNight = adAgreementNight;
        }
    }
}
