/*
 * Resolves endpoints for the configured environment. On first use it reads
 * PaycoLoginConfig.getEnvType(), creates the matching BaseServerUrl and caches it, so later
 * changes to the environment type have no effect. Every absolute URL passes through point, which
 * lets the paycologin.server system property redirect requests to another scheme and host.
 */
package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

public class ServerUrl {

    /**
     * Set once, on the first call to getBaseServerUrl, and reused afterwards.
     */
    private static BaseServerUrl baseServerUrl;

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

    /**
     * The URL with its scheme and host replaced by the paycologin.server system property, when it
     * is set.
     */
    private static String point(String url) {
        int end = url.indexOf('/', url.indexOf("://") + 3);
        // A URL with no path, such as an API base, becomes the prefix in full and leaves an empty
        // suffix.
        end = end < 0 ? url.length() : end;
        return System.getProperty("paycologin.server", url.substring(0, end)) + url.substring(end);
    }

    public static String getAuthApiUrl() {
        return point(getBaseServerUrl().getAuthApiUrl());
    }

    public static String getMemberApiUrl() {
        return point(getBaseServerUrl().getMemberApiUrl());
    }

    public static String getFriendsApiPath() {
        // Not passed through point, because this path has no scheme or host to replace.
        return getBaseServerUrl().getFriendsApiPath();
    }

    public static String getApiBaseUrl() {
        return point(getBaseServerUrl().getApiBaseUrl());
    }

    public static String getAuthLoginUrl() {
        return point(getBaseServerUrl().getAuthLoginUrl());
    }

    public static String getAuthJoinUrl() {
        return point(getBaseServerUrl().getAuthJoinUrl());
    }

    public static String getAuthFindIdUrl() {
        return point(getBaseServerUrl().getAuthFindIdUrl());
    }

    public static String getAuthFindPasswordUrl() {
        return point(getBaseServerUrl().getAuthFindPasswordUrl());
    }

    public static String getAuthServiceAgreementUrl() {
        return point(getBaseServerUrl().getAuthServiceAgreementUrl());
    }

    public static String getAuthServiceAgreementUrlByFirstParty() {
        return point(getBaseServerUrl().getAuthServiceAgreementUrlByFirstParty());
    }

    public static String getAuthBridgeUrl() {
        return point(getBaseServerUrl().getAuthBridgeUrl());
    }
}
