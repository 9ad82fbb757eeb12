/*
 * Parses the logout API's JSON answer into the header's success flag and the data section's login
 * status string. The constructor uses the strict getters, so a missing header, data, isSuccessful
 * or loginStatus throws JSONException instead of falling back to a default.
 */
package com.pridalio.android.paycologin.model.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logout API's answer: {"header": {"isSuccessful": ...}, "data": {"loginStatus": ...}}, where
 * a login status of "0" means logged out.
 */
public class UserLogout {
    private final boolean success;
    private final ReturnData returnData;

    public UserLogout(JSONObject json) throws JSONException {
        success = json.getJSONObject("header").getBoolean("isSuccessful");
        // The status is kept as text and not compared here, so callers test it against "0"
        // themselves.
        returnData = new ReturnData(json.getJSONObject("data").getString("loginStatus"));
    }

    public boolean isSuccess() {
        return success;
    }

    public ReturnData getUserLogoutReturnData() {
        return returnData;
    }

    public static class ReturnData {
        private final String loginStatus;

        ReturnData(String loginStatus) {
            this.loginStatus = loginStatus;
        }

        public String getLoginStatus() {
            return loginStatus;
        }
    }
}
