package com.pridalio.android.paycologin.api;

import android.app.Activity;

import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiCallbackString;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.env.ServerUrl;

/**
 * The PAYCO member server's APIs.
 */
public final class MemberApi {
    private MemberApi() {
    }

    /**
     * Asks whether the service is a third party to PAYCO (its members then agree to its terms
     * separately).
     */
    public static void getThirdPartyYn(Activity activity, String serviceProviderCode, String clientId, ApiCallback callback) {
        // Sent through AuthApi.send, so the answer is parsed as a JSONObject.
        callback.param("serviceProviderCode", serviceProviderCode)
                .param("client_id", clientId);
        AuthApi.send(activity, ServerUrl.getMemberApiUrl() + "/getThirdPartyYn", callback);
    }

    /**
     * Records the device's advertising ID for the logged-in member.
     */
    public static void sendLogAid(String aid, ApiCallbackString callback) {
        // Client id and access token are read at call time from the configuration and the current
        // login.
        callback.param("aid", aid)
                .param("client_id", PaycoLoginConfig.getClientId())
                .param("access_token", PaycoLoginInstance.getInstance().getAccessToken());
        // Unlike AuthApi.send, this expects a plain String answer and never sets an Activity.
        callback.url(ServerUrl.getMemberApiUrl() + "/sendLogAid").type(String.class);
        callback.async(PaycoLoginInstance.getInstance().getAppContext());
    }
}
