/*
 * Gives the plain-string version of the JSON response callback. callback lets AjaxCallback handle
 * the response first, logs the body in debug mode, then sends only status 200 to onSuccess. Every
 * other status goes to onFailure with the raw body. There is no special network-error case and no
 * Activity or localized message, so subclasses see the body as received.
 */
package com.pridalio.android.paycologin.api.base;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.StringUtils;

/**
 * 페이코 REST API 문자열 응답 콜백
 *
 */
public abstract class ApiCallbackString extends AjaxCallback<String> {
    private static final String TAG = ApiCallbackString.class.getCanonicalName();
    /**
     * This is read once when the class loads; later changes to PaycoLoginConfig only take effect
     * if this field is assigned again.
     */
    public static boolean DEBUG = PaycoLoginConfig.isDebugEnable();
    private static final boolean API_RESPONSE_LOG = true;
    private static final int STATUS_CODE_OK = 200;

    public abstract void onSuccess(String str);
    public abstract void onFailure(String response);

    @Override
    public void callback(String url, String object, AjaxStatus status) {
        super.callback(url, object, status);

        // 디버그 모드인 경우 API 응답 정보를 로그로 출력
        if (DEBUG) callbackLog(url, object, status);

        if (status.getCode() == STATUS_CODE_OK) {
            onSuccess(object);
        } else {
            // Any non-200 status lands here, and the body passed along may be null.
            onFailure(object);
        }
    }

    /**
     * 응답 문자열을 로그로 출력한다. 3000자를 넘으면 나누어 출력한다.
     */
    private void callbackLog(String url, String str , AjaxStatus status) {
        // A null body logs nothing; a body over 3000 characters is split, so 6500 characters log
        // as 3000, 3000 and 500.
        if (str != null) {
            String responseStr = str;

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
    public ApiCallbackString param(String name, Object value) {
        // Null values and blank strings are skipped, and the same instance is still returned so
        // chained calls keep working.
        if (value == null) return this;
        if (value instanceof String) {
            String str = value.toString();
            if (StringUtils.isBlank(str)) return this;
        }
        super.param(name, value);
        return this;
    }
}
