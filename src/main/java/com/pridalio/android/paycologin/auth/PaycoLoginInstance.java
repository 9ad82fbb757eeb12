/*
 * Keeps the signed-in user's access token, id, expiry, version and extra info in static fields
 * behind a lazily created singleton, and mirrors every field except expiry to UserPreference. init
 * reloads the stored values into memory, the package-level setters write both copies, and isLogin
 * checks the token and the id. doLogoutByApi asks the server to log out and then clears both
 * copies. The exception is a network error, where the stored login is kept and the listener's
 * onFail is called.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserLogout;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONObject;

/**
 * 인증으로 얻은 정보를 갖고 있는 클래스이다.
 *
 * 사용가능한 인증 정보는 아래와 같다.
 * - accessToken
 * - id
 * - expiresIn
 * - version
 * - extraInfo
 */
public class PaycoLoginInstance {
    private static final String TAG = "PaycoLoginInstance";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static PaycoLoginInstance paycoLoginInstance = null;
    /**
     * Set only by init, so getAppContext returns null until init has run.
     */
    private static Context applicationContext = null;
    private static String accessToken = "";
    /**
     * Held in memory only: init does not reload it, and deleteLoginPreference resets it to 0.
     */
    private static long expiresIn;
    private static String extraInfo = "";
    private static String id = "";
    private static String version = "";

    /**
     * Must run before the getters reflect stored data; synchronized, so two concurrent init calls
     * do not interleave their reads.
     */
    public synchronized void init(Context context) {
        applicationContext = context;
        accessToken = UserPreference.get().getAccessToken();
        id = UserPreference.get().getId();
        version = UserPreference.get().getVersion();
        extraInfo = UserPreference.get().getExtraInfo();
    }

    public static PaycoLoginInstance getInstance() {
        // The unlocked check skips locking once the instance exists, and the locked recheck stops
        // two threads from each creating one.
        if (paycoLoginInstance == null) {
            synchronized (PaycoLoginInstance.class) {
                if (paycoLoginInstance == null) {
                    paycoLoginInstance = new PaycoLoginInstance();
                }
            }
        }
        return paycoLoginInstance;
    }

    public Context getAppContext() {
        return applicationContext;
    }

    void setLoginData(String accessToken, long expiresIn, String id) {
        setAccessToken(accessToken);
        setExpiresIn(expiresIn);
        setId(id);
        // The version is always set to the fixed SDK version string, never to a caller-supplied
        // value.
        setVersion("1.4.1");
    }

    public String getAccessToken() {
        return accessToken;
    }

    void setAccessToken(String accessToken) {
        // Each setter updates the static field first and then the matching UserPreference entry.
        PaycoLoginInstance.accessToken = accessToken;
        UserPreference.get().setAccessToken(accessToken);
    }

    long getExpiresIn() {
        return expiresIn;
    }

    void setExpiresIn(long expiresIn) {
        PaycoLoginInstance.expiresIn = expiresIn;
    }

    String getId() {
        return id;
    }

    void setId(String id) {
        PaycoLoginInstance.id = id;
        UserPreference.get().setId(id);
    }

    public String getVersion() {
        return version;
    }

    void setVersion(String version) {
        PaycoLoginInstance.version = version;
        UserPreference.get().setVersion(version);
    }

    String getExtraInfo() {
        return extraInfo;
    }

    void setExtraInfo(String extraInfo) {
        PaycoLoginInstance.extraInfo = extraInfo;
        UserPreference.get().setExtraInfo(extraInfo);
    }

    /**
     * 사용자의 로그인 상태를 확인한다.
     *
     * @return 사용자가 로그인 하였을 경우 true, 그렇지 않은 경우 false
     */
    protected boolean isLogin() {
        // Token and id must both be non-blank; expiresIn plays no part in the check.
        return StringUtils.isNotBlank(getAccessToken()) && StringUtils.isNotBlank(getId());
    }

    /**
     * 저장된 로그인한 정보를 삭제한다.
     */
    void deleteLoginPreference() {
        // The in-memory copies are reset before the stored preferences are cleared, so both are
        // empty afterwards.
        accessToken = "";
        expiresIn = 0;
        id = "";
        version = "";
        extraInfo = "";

        UserPreference.get().clear();
    }

    /**
     * 서버에 로그아웃 요청을 시도한다.
     *
     * 요청에 필요한 값이 비어있으면 저장된 로그인 정보만 삭제한다.
     */
    void doLogoutByApi(final OnLogoutListener onLogoutListener) {
        // If the client id, secret or token is blank, the server call is skipped, local data is
        // cleared and onLogout fires at once.
        if (StringUtils.isBlank(PaycoLoginConfig.getClientId())
                || StringUtils.isBlank(PaycoLoginConfig.getClientSecret())
                || StringUtils.isBlank(getAccessToken())) {
            StringBuilder msg = new StringBuilder();
            msg.append("[doLogoutByApi()]AuthApi.logout() API params blank error:");
            msg.append("clientId=").append(StringUtils.isBlank(PaycoLoginConfig.getClientId()) ? "blank" : PaycoLoginConfig.getClientId());
            // The secret and token are logged only as blank or not blank, while the client id is
            // logged as it is.
            msg.append("|clientSecret=").append(StringUtils.isBlank(PaycoLoginConfig.getClientSecret()) ? "blank" : "not blank");
            msg.append("|accessToken=").append(StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank");
            Logger.e(TAG, msg.toString());
            deleteLoginPreference();
            onLogoutListener.onLogout();
            return;
        }
        AuthApi.logout(null, PaycoLoginConfig.getClientId(), PaycoLoginConfig.getClientSecret(), getAccessToken(), new ApiCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                try {
                    UserLogout userLogout = new UserLogout(result.getJsonObject());
                    // Success needs isSuccess and a loginStatus of "0". In either case local data
                    // is cleared and onLogout is called, so a server-side refusal is only logged.
                    if (userLogout.isSuccess() && userLogout.getUserLogoutReturnData().getLoginStatus().equals("0")) {
                        // do nothing
                    } else {
                        StringBuilder msg = new StringBuilder();
                        msg.append("MemberApi.setOnetimeCodeByToken() API call not success:");
                        msg.append("clientId=").append(PaycoLoginConfig.getClientId());
                        msg.append("|accessToken=").append(StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank");
                        msg.append("|response=");

                        PaycoLoginLoggerUtils.printError(TAG, result.getJsonObject(), msg.toString());
                    }
                    deleteLoginPreference();
                    onLogoutListener.onLogout();
                } catch (Exception e) {
                    // A parse exception likewise clears local data and reports the user as logged
                    // out.
                    Logger.e(TAG, e.getMessage(), e);
                    deleteLoginPreference();
                    onLogoutListener.onLogout();
                }
            }

            @Override
            public void onFailure(JSONObject response, PaycoLoginError error) {
                // Only a network error keeps the stored login and calls onFail; every other error
                // is logged and treated as a logout.
                if (error.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode()) {
                    onLogoutListener.onFail(error);
                } else {
                    PaycoLoginLoggerUtils.printError(TAG, response, "AuthApi.logout() API call onFailure():");
                    deleteLoginPreference();
                    onLogoutListener.onLogout();
                }
            }
        });
    }
}
