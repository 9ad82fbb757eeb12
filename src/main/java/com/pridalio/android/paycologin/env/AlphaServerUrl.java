/*
 * Supplies the alpha environment's endpoints: the OAuth base, the member API, the API base and the
 * templates for the hosted login, join, account recovery, agreement and bridge pages. Templates
 * use positional %n$s placeholders, so the number and order of arguments passed to String.format
 * must match each template.
 */
package com.pridalio.android.paycologin.env;

public class AlphaServerUrl implements BaseServerUrl {

    @Override
    public String getAuthApiUrl() {
        return "https://alpha-id.payco.com/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        // Equals getApiBaseUrl() followed by "/payco/member".
        return "https://dev-apis.krp.toastoven.net/payco/member";
    }

    /**
     * A relative path with no host, unlike the other values here.
     */
    public String getFriendsApiPath() {
        return "/payco/friends";
    }

    @Override
    public String getApiBaseUrl() {
        return "https://dev-apis.krp.toastoven.net";
    }

    @Override
    public String getAuthLoginUrl() {
        // Takes five arguments in order: service provider code, client id, redirect URI, terms
        // flag and user locale.
        return "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthJoinUrl() {
        // Same five arguments as the login template; only viewType differs.
        return "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthFindIdUrl() {
        // Takes three arguments: service provider code, login URL and user locale.
        return "https://alpha-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthFindPasswordUrl() {
        return "https://alpha-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        // Takes a token and a user locale.
        return "https://alpha-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthServiceAgreementUrlByFirstParty() {
        return "https://alpha-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthBridgeUrl() {
        // Takes four arguments: access token, client id, next URL and user locale.
        return "https://alpha-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
    }
}
