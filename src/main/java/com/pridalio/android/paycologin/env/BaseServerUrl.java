/*
 * Contract for one environment's set of endpoints. ServerUrl chooses an implementation by
 * environment type and delegates each of its getters to it.
 */
package com.pridalio.android.paycologin.env;

public interface BaseServerUrl {

    public String getAuthApiUrl();
    public String getMemberApiUrl();
    public String getFriendsApiPath();
    public String getApiBaseUrl();
    public String getAuthLoginUrl();
    public String getAuthJoinUrl();
    public String getAuthFindIdUrl();
    public String getAuthFindPasswordUrl();
    public String getAuthServiceAgreementUrl();
    public String getAuthServiceAgreementUrlByFirstParty();
    public String getAuthBridgeUrl();
}
