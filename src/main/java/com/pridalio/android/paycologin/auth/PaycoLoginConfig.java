/*
 * Static holder of the configuration given at init, read through getters that fall back when none
 * is set: null for the provider code, client id and secret, "" for the app name, REAL for the
 * environment and false for debug.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;

/**
 * The configuration that {@link com.pridalio.android.paycologin.PaycoLoginManager#init} was given,
 * read by the screens and APIs of the login.
 */
public final class PaycoLoginConfig {
    private static PaycoLoginManagerConfiguration configuration;

    private PaycoLoginConfig() {
    }

    /**
     * Package-private, so only code in the auth package can set it; a later call replaces the
     * configuration for every reader.
     */
    static void setConfiguration(PaycoLoginManagerConfiguration configuration) {
        PaycoLoginConfig.configuration = configuration;
    }

    public static String getServiceProviderCode() {
        return configuration == null ? null : configuration.getServiceProviderCode();
    }

    public static String getClientId() {
        return configuration == null ? null : configuration.getClientId();
    }

    public static String getClientSecret() {
        return configuration == null ? null : configuration.getClientSecret();
    }

    public static String getAppName() {
        return configuration == null ? "" : configuration.getAppName();
    }

    public static EnvType getEnvType() {
        // A configuration built with setEnvType(null) also falls back to REAL.
        return configuration == null || configuration.getEnvType() == null ? EnvType.REAL : configuration.getEnvType();
    }

    public static boolean isDebugEnable() {
        return configuration != null && configuration.isDebug();
    }

    /**
     * Korean on a device set to Korean, English otherwise.
     */
    public static LangType getLangType() {
        // Compares the system language with "ko": "ko" gives KOREAN, while "en" or any other
        // value, null included, gives ENGLISH.
        return LangType.KOREAN.getCode().equals(AuthLocaleUtils.getSystemLocaleLang()) ? LangType.KOREAN : LangType.ENGLISH;
    }

    /**
     * Both redirect URIs are fixed constants and do not depend on the configuration.
     */
    public static String getAuthRedirectUri() {
        return PaycoLoginConstants.AUTH_REDIRECT_URI;
    }

    public static String getAuthAgreementRedirectUri() {
        return PaycoLoginConstants.AUTH_AGREEMENT_REDIRECT_URI;
    }
}
