/*
 * Holds the app settings that the SDK is started with, filled in through the nested Builder.
 * newBuilder gives a builder that already has the app id, app version and store code. The chained
 * setters change the builder's defaults, and build copies every builder field into a new
 * configuration. The package-private getters give same-package code the engine, push type, server
 * URL and the zone and API version without the deprecated public getters;
 * GamebaseSystemInfo.setConfiguration is one such reader.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.util.LocaleUtil;
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator;
import com.pridalio.android.gamebase.common.ServerZoneType;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

/**
 * The instance fields are copied from the builder once, so only mAppId and mAppVersion are final
 * here. No setter exists on this class, so the values stay as built.
 */
public class GamebaseConfiguration extends ValueObject {
    private static final String TAG = "GamebaseConfiguration";
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.4";
    private static final String DEFAULT_SERVICE_ZONE = "real";

    private final String mAppId;
    private final String mAppVersion;
    private String mDisplayLanguage;
    private String mStoreCode;
    private String mGameEngine;
    private String mServerApiVersion;
    private String mPushType;
    private String mZoneType;
    private String mServerUrl;

    private boolean mEnableGPGSSignInCheck;

    private UIPopupConfiguration mUIPopupConfiguration;

    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mStoreCode = builder.mStoreCode;
        // The builder's UIPopupConfiguration object itself is handed over, not a copy. Any
        // enable*Popup call made on the same builder after build therefore also changes
        // configurations already built from it.
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
        mDisplayLanguage = builder.mDisplayLanguage;
        mEnableGPGSSignInCheck = builder.mEnableGPGSSignInCheck;
        mGameEngine = builder.mGameEngine;
        mServerApiVersion = builder.mServerApiVersion;
        mZoneType = builder.mZoneType;
        mPushType = builder.mPushType;
        mServerUrl = builder.mServerUrl;
    }

    public static GamebaseConfiguration.Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new GamebaseConfiguration.Builder(appId, appVersion, storeCode);
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * A null or empty language falls back to the device locale on every call. For example, a
     * builder that never called setDisplayLanguageCode yields LocaleUtil.getLanguageCode().
     */
    public String getDisplayLanguageCode() {
        if (mDisplayLanguage == null || mDisplayLanguage.isEmpty()) {
            return LocaleUtil.getLanguageCode();
        }
        return mDisplayLanguage;
    }

    String getGameEngine() {
        return mGameEngine;
    }

    String getPushType() {
        return mPushType;
    }

    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }

    String getServerApiVersionInternal() {
        return mServerApiVersion;
    }

    String getServerUrl() {
        return mServerUrl;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    String getZoneTypeInternal() {
        return mZoneType;
    }

    public boolean shouldGPGSSignInCheck() {
        return mEnableGPGSSignInCheck;
    }

    /**
     * Defaults apply to any field whose setter is never called: store code "GG", engine "NATIVE",
     * push type "NONE", zone "real", the default server API version, the sign-in check on, and a
     * fresh popup configuration. mServerUrl stays null, because no setter exists and only
     * subclasses or same-package code can write the protected field.
     */
    public static class Builder {
        private String mAppId;
        private String mAppVersion;
        private String mStoreCode = "GG";
        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();
        private boolean mEnableGPGSSignInCheck = true;
        private String mDisplayLanguage;
        private String mGameEngine = "NATIVE";
        protected String mServerApiVersion = DEFAULT_SERVER_API_VERSION;
        protected String mZoneType = DEFAULT_SERVICE_ZONE;
        protected String mPushType = "NONE";
        protected String mServerUrl;

        /**
         * Unlike the three-argument constructor, this one passes both arguments to
         * ArgumentValidator. The store code keeps its "GG" default.
         */
        @Deprecated // Use the newBuilder(String, String, String) method in GamebaseConfiguration.
        public Builder(String appId, String appVersion) {
            ArgumentValidator.validate(appId, "AppId");
            ArgumentValidator.validate(appVersion, "AppVersion");
            mAppId = appId;
            mAppVersion = appVersion;
        }

        protected Builder(String appId, String appVersion, String storeCode) {
            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }

        /**
         * The three popup setters write straight into the shared UIPopupConfiguration instance
         * rather than into a builder-local copy.
         */
        public Builder enableBanPopup(boolean isEnable) {
            mUIPopupConfiguration.enableBanPopup = isEnable;
            return this;
        }

        public Builder enableGPGSSignInCheck(boolean isEnable) {
            mEnableGPGSSignInCheck = isEnable;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean isEnable) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = isEnable;
            return this;
        }

        public Builder enablePopup(boolean isEnable) {
            mUIPopupConfiguration.enablePopup = isEnable;
            return this;
        }

        public Builder setDisplayLanguageCode(String languageCode) {
            mDisplayLanguage = languageCode;
            return this;
        }

        /**
         * When StringUtils.isEmpty reports the value empty, the earlier push type is kept, which
         * is "NONE" if it was never set.
         */
        public Builder setPushType(String pushType) {
            if (StringUtils.isEmpty(pushType) == false) {
                mPushType = pushType;
            }
            return this;
        }

        @Deprecated
        public Builder setStoreCode(String storeCode) {
            mStoreCode = storeCode;
            return this;
        }

        @SuppressWarnings("unused")
        @Deprecated
        public Builder setZoneType(String zoneType) {
            // An unrecognised zone is only logged. mZoneType keeps its earlier value ("real" by
            // default), and the builder is still returned so the chain continues.
            if (ServerZoneType.isValid(zoneType)) {
                mZoneType = zoneType;
            } else {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See " + ServerZoneType.class.getCanonicalName());
            }
            return this;
        }

        /**
         * Same check as the deprecated setZoneType. It is package-private so internal code can set
         * the zone without the deprecated public entry point.
         */
        Builder setZoneTypeInternal(String zoneType) {
            if (ServerZoneType.isValid(zoneType)) {
                mZoneType = zoneType;
            } else {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See " + ServerZoneType.class.getCanonicalName());
            }
            return this;
        }
    }
}
