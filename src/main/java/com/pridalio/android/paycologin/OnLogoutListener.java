package com.pridalio.android.paycologin;

/**
 * The result of {@link PaycoLoginManager#logout}.
 */
public interface OnLogoutListener {
    void onLogout();

    /**
     * A failed logout reports here instead of through onLogout.
     */
    void onFail(PaycoLoginError error);
}
