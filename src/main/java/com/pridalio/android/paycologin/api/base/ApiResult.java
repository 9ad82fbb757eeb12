package com.pridalio.android.paycologin.api.base;

import org.json.JSONObject;

/**
 * The JSON answer of a successful PAYCO API call.
 */
public class ApiResult {
    private final JSONObject jsonObject;

    /**
     * jsonObject may be null; AuthBaseActivity checks it before reading "data".
     */
    public ApiResult(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
