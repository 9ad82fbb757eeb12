/*
 * Supplies the production endpoints, with the same paths and placeholders as the alpha and demo
 * sets on the production hosts. Each template is filled by position through String.format, so
 * argument count and order have to match the %n$s markers.
 */
package com.pridalio.android.paycologin.env;

public class RealServerUrl implements BaseServerUrl {

    @Override
    public String getAuthApiUrl() {
        return "https://id.payco.com/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        // Equals getApiBaseUrl() followed by "/payco/member".
        return "https://apis-payco.krp.toastoven.net/payco/member";
    }

    /**
     * Relative path; it carries no host.
     */
    public String getFriendsApiPath() {
        return "/payco/friends";
    }

    @Override
    public String getApiBaseUrl() {
        return "https://apis-payco.krp.toastoven.net";
    }

    @Override
    public String getAuthLoginUrl() {
        // Five arguments: service provider code, client id, redirect URI, terms flag and user
        // locale.
        return "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthJoinUrl() {
        // Same arguments as the login template, with viewType set to app_join.
        return "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthFindIdUrl() {
        // Three arguments: service provider code, login URL and user locale.
        return "https://id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthFindPasswordUrl() {
        return "https://id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        // Arguments are a token, then a user locale.
        return "https://id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthServiceAgreementUrlByFirstParty() {
        return "https://id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthBridgeUrl() {
        // Four arguments: access token, client id, next URL and user locale.
        return "https://id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    }
}
