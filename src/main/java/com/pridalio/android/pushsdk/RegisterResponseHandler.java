/*
 * Passes the register response, with the context it was built with, on to PushService; the JSON
 * body is not used.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Takes the push server's answer to a register.
 */
final class RegisterResponseHandler implements ApiRequest.ResponseListener {
    private final Context context;

    RegisterResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(ApiRequest.Response response, JSONObject body) {
        PushService.onRegisterResponse(context, response);
    }
}
