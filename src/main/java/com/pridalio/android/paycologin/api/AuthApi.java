package com.pridalio.android.paycologin.api;

import android.app.Activity;

import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.env.ServerUrl;

import org.json.JSONObject;

/**
 * The PAYCO authentication server's APIs: token issue and logout.
 */
public final class AuthApi {
    private AuthApi() {
    }

    /**
     * Trades the one-time code that the login page returned for an access token.
     */
    public static void getAccessTokenByCode(Activity activity, String clientId, String clientSecret, String code,
                                            ApiCallback callback) {
        callback.param("grant_type", "authorization_code")
                .param("client_id", clientId)
                .param("client_secret", clientSecret)
                .param("code", code);
        // Same /token endpoint as the provision-token grant; only grant_type and the last
        // parameter differ.
        send(activity, ServerUrl.getAuthApiUrl() + "/token", callback);
    }

    /**
     * Trades the provision token of a member who has just agreed to the service's terms for an
     * access token.
     */
    public static void getAccessTokenByProvisionToken(Activity activity, String clientId, String clientSecret,
                                                      String provisionToken, ApiCallback callback) {
        callback.param("grant_type", "provision_token")
                .param("client_id", clientId)
                .param("client_secret", clientSecret)
                .param("provision_token", provisionToken);
        send(activity, ServerUrl.getAuthApiUrl() + "/token", callback);
    }

    /**
     * Ends the member's session on the server and revokes the access token.
     */
    public static void logout(Activity activity, String clientId, String clientSecret, String accessToken,
                              ApiCallback callback) {
        // Logout sends no grant_type, only the client credentials and the token to end.
        callback.param("client_id", clientId)
                .param("client_secret", clientSecret)
                .param("access_token", accessToken);
        send(activity, ServerUrl.getAuthApiUrl() + "/logout", callback);
    }

    /**
     * Shared with MemberApi; every request sent here expects a JSONObject answer.
     */
    static void send(Activity activity, String url, ApiCallback callback) {
        callback.setActivity(activity);
        callback.url(url).type(JSONObject.class);
        // Without an Activity, the request runs on the application context that PaycoLoginInstance
        // holds.
        callback.async(activity != null ? activity : PaycoLoginInstance.getInstance().getAppContext());
    }
}
