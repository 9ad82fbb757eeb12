package com.pridalio.android.paycologin.model.provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to whether a service is a third party to PAYCO: {"data": {"thirdPartyYn": "Y"}}.
 */
public class ThirdPartyInfo {
    private final String thirdPartyYn;

    public ThirdPartyInfo(JSONObject json) throws JSONException {
        // The value is kept as the server's string; a missing data object or field throws
        // JSONException.
        thirdPartyYn = json.getJSONObject("data").getString("thirdPartyYn");
    }

    public String getThirdPartyYn() {
        return thirdPartyYn;
    }
}
