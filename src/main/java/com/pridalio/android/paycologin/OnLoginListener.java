package com.pridalio.android.paycologin;

/**
 * The result of {@link PaycoLoginManager#login} or {@link PaycoLoginManager#join}.
 */
public interface OnLoginListener {
    void onLogin(PaycoLoginExtraResult result);

    void onFail(PaycoLoginError error);

    /**
     * A cancel carries no error, unlike onFail.
     */
    void onCancel();
}
