package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

/**
 * Static facade that routes every URL lookup to the implementation chosen by the configured
 * environment type.
 */
public class ServerUrl {

    private static BaseServerUrl baseServerUrl;

    /**
     * The implementation is picked lazily once and then cached, so changing the environment type
     * afterwards has no effect on it. The check is not synchronized, so concurrent first calls may
     * each create an instance. If the environment type matches none of the three cases, this
     * returns null and every getter throws NullPointerException.
     */
    private static BaseServerUrl getBaseServerUrl() {
        if (baseServerUrl == null) {
            switch (PaycoLoginConfig.getEnvType()) {
                case REAL:
                    baseServerUrl = new RealServerUrl();
                    break;
                case DEMO:
                    baseServerUrl = new DemoServerUrl();
                    break;
                case ALPHA:
                    baseServerUrl = new AlphaServerUrl();
                    break;
            }
        }
        return baseServerUrl;
    }

    public static String getAuthApiUrl() {
        return getBaseServerUrl().getAuthApiUrl();
    }

    public static String getMemberApiUrl() {
        return getBaseServerUrl().getMemberApiUrl();
    }

    public static String getFriendsApiPath() {
        return getBaseServerUrl().getFriendsApiPath();
    }

    public static String getApiBaseUrl() {
        return getBaseServerUrl().getApiBaseUrl();
    }

    public static String getAuthLoginUrl() {
        return getBaseServerUrl().getAuthLoginUrl();
    }

    public static String getAuthJoinUrl() {
        return getBaseServerUrl().getAuthJoinUrl();
    }

    public static String getAuthFindIdUrl() {
        return getBaseServerUrl().getAuthFindIdUrl();
    }

    public static String getAuthFindPasswordUrl() {
        return getBaseServerUrl().getAuthFindPasswordUrl();
    }

    public static String getAuthServiceAgreementUrl() {
        return getBaseServerUrl().getAuthServiceAgreementUrl();
    }

    public static String getAuthServiceAgreementUrlByFirstParty() {
        return getBaseServerUrl().getAuthServiceAgreementUrlByFirstParty();
    }

    public static String getAuthBridgeUrl() {
        return getBaseServerUrl().getAuthBridgeUrl();
    }
}
