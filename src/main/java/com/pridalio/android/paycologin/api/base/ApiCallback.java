/*
 * Turns a JSON HTTP response into one of two calls that subclasses implement: onSuccess or
 * onFailure. callback first lets AjaxCallback handle the response and, in debug mode, logs the
 * body. It then routes on the status code. A 200 wraps the JSON in an ApiResult. A -101 is
 * reported as Errors.ERROR_NETWORK. Any other code gets a generic error, with a localized display
 * message only when setActivity supplied an Activity. param skips empty values so callers can
 * chain optional parameters.
 */
package com.pridalio.android.paycologin.api.base;

import android.app.Activity;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONObject;

/**
 * 페이코 REST API JSON 응답 콜백
 *
 */
public abstract class ApiCallback extends AjaxCallback<JSONObject> {
    private static final String TAG = ApiCallback.class.getCanonicalName();
    /**
     * This is read once from PaycoLoginConfig when the class loads, so later config changes are
     * not seen unless this field is assigned again.
     */
    public static boolean DEBUG = PaycoLoginConfig.isDebugEnable();
    private static final boolean API_RESPONSE_LOG = true;
    private static final int STATUS_CODE_OK = 200;

    private Activity activity;

    public abstract void onSuccess(ApiResult apiResult);
    public abstract void onFailure(JSONObject obj, PaycoLoginError error);

    @Override
    public void callback(String url, JSONObject object, AjaxStatus status) {
        // The superclass handling runs before either abstract hook is called.
        super.callback(url, object, status);

        // 디버그 모드인 경우 API 응답 정보를 로그로 출력
        if (DEBUG) callbackLog(url, object, status);

        if (status.getCode() == STATUS_CODE_OK) {
            onSuccess(new ApiResult(object));
        } else {
            // Among non-200 codes only -101 gets a specific error; every other code takes the
            // branch below.
            if ( status.getCode() == -101 ) {
                onFailure(object, new PaycoLoginError(Errors.ERROR_NETWORK));
            } else {
                PaycoLoginError error = new PaycoLoginError();
                // With no Activity set, no localized display message is put on the error.
                if (getActivity() != null) {
                    error.setDisplayMessage(AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_auth_fail_msg));
                }
                onFailure(object, error);
            }
        }
    }

    /**
     * 응답 JSON을 로그로 출력한다. 3000자를 넘으면 나누어 출력한다.
     */
    private void callbackLog(String url, JSONObject object , AjaxStatus status) {
        // A null body logs nothing.
        if (object != null) {
            String responseStr = object.toString();

            // For example, a 7000-character body is logged as 3000, 3000 and then 1000 characters
            // between dashed rule lines.
            if (responseStr.length() > 3000) {

                Logger.d(TAG, "--------------------------------------------------------------");

                while(responseStr.length() > 3000){
                    String ss1 = responseStr.substring(0, 3000);
                    Logger.d(TAG, ss1);
                    responseStr = responseStr.substring(3000);
                }
                Logger.d(TAG, responseStr);
                Logger.d(TAG, "--------------------------------------------------------------");
            } else {
                Logger.d(TAG, responseStr);
            }
        }
    }

    @Override
    public ApiCallback param(String name, Object value) {
        // Null values and strings that StringUtils.isBlank rejects are dropped, so no empty
        // parameter reaches the request; non-string values such as 0 are always passed on.
        if (value == null) return this;
        if (value instanceof String) {
            String str = value.toString();
            if (StringUtils.isBlank(str)) return this;
        }
        super.param(name, value);
        return this;
    }

    private Activity getActivity() {
		return activity;
	}

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
