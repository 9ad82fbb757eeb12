/*
 * Gives identity provider login services shared default behaviour that subclasses may override,
 * leaving only initialize abstract. Login calls go to HSPSilosService: login always takes the
 * manual path, while autoAndManualLogin chooses by the stored last provider. logout only returns a
 * success result, and withdrawAccount returns whatever logout returns, so overriding logout
 * changes both.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * Integrated IdpLoginService
 *
 */
public abstract class IdpLoginServiceAbstract {
	private static final String TAG = IdpLoginServiceAbstract.class.getSimpleName();

    /**
     * <p>
     * Logout Action
     *
     * @return {@link HSPResult}
     */
    public HSPResult logout() {
        Log.d(TAG, "logout");
        HSPResult hspResult = HSPResult.getSuccessResult("LOGINSERVICE");
        return hspResult; // Nothing
    }

	/**
	 * <p>
	 * Login Action which processing Forced Login
	 *
	 * @return {@link HSPResult}
	 */
	public HSPResult login(Activity activity, final String oAuthProvider) {
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		return onlyManualLogin(activity, oAuthProvider);
	}

    public HSPResult withdrawAccount() {
        Log.d(TAG, "withdrawAccount");
        return logout();
    }

    /**
     * A null stored provider makes equalsIgnoreCase false and takes the manual branch; case is
     * ignored, so "Google" after "google" takes silosToastLoginAPI.
     */
    public HSPResult autoAndManualLogin(Activity activity, final String oAuthProvider) {
        Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
        String lastLoginOAuthProvider = PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider");
        Log.d(TAG, "lastLoginOAuthProvider : " + lastLoginOAuthProvider);
        if (!oAuthProvider.equalsIgnoreCase(lastLoginOAuthProvider)) { // force manual login when provider differs from last login.
            return HSPSilosService.silosToastAndAutoLoginAPI(activity, oAuthProvider, false);
        } else {
            return HSPSilosService.silosToastLoginAPI(activity, oAuthProvider);
        }
    }

    public HSPResult onlyManualLogin(Activity activity, final String oAuthProvider) {
        return HSPSilosService.silosToastAndAutoLoginAPI(activity, oAuthProvider, false);
    }

    /**
     * Returns null by default, so callers get no IdP data unless a subclass overrides it.
     */
    public LoginService.IdpData getIdpData(final String userKey, final OAuthData oAuthData) {
        return null; // Nothing to do.
    }

    public String getUserId() {
        Log.d(TAG, "getUserId");
        return HSPCore.getInstance().getMemberID();
    }

    protected abstract void initialize(Context ct);
}
