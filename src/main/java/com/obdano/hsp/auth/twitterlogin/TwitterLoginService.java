/*
 * Plugs Twitter into the login framework. initialize registers the Twitter views, adds this
 * service to ToastLoginService's IdP map and creates the shared profile that HSPTwitter fills. The
 * other methods read that profile or clear cached tokens through HSPTwitter.
 */
package com.obdano.hsp.auth.twitterlogin;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.twitterlogin.view.TwitterLoginView;
import com.obdano.hsp.auth.twitterlogin.view.TwitterOAuthWebView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

public final class TwitterLoginService extends IdpLoginServiceAbstract {
	private static final String TAG = TwitterLoginService.class.getSimpleName();

	/**
	 * Null until initialize runs; HSPTwitter writes nickname and user_id into it during login.
	 */
	public static LoginService.IdpData mTwitterProfileData;

	@Override
	public void initialize(Context context) {
		Log.d(TAG, "initialize");
		Log.d(TAG, "Thread : (" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")");

		// UI URI 를 등록해준다.
		HSPUiFactory.registerUiUri("auth.login.twitter",
				TwitterLoginView.class.getName(),
				"_gnbShow=false&_history=false&_topbarShow=false");

		// HSPTwitter.showOAuthLoginWebView launches this URI name.
		HSPUiFactory.registerUiUri("auth.login.twitter.oauth.webview",
				TwitterOAuthWebView.class.getName(),
				"_gnbShow=false&_history=false&_usewebclient=false");

		ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.TWITTER.getName(), this);

		// Kept across repeated initialize calls, so profile data already stored is not lost.
		if (mTwitterProfileData == null) {
			mTwitterProfileData = new LoginService.IdpData();
			mTwitterProfileData.setResultCode(0);
		}
	}

	/**
	 * Returns the shared profile whatever arguments are passed.
	 */
	@Override
	public LoginService.IdpData getIdpData(String clientId, OAuthData oAuthData) {
		Log.d(TAG, "getIdpData : " + mTwitterProfileData);
		return mTwitterProfileData;
	}

	@Override
	public String getUserId() {
		Log.d(TAG, "getUserId");

		// Reads the key HSPTwitter stores the user id under; an exception, such as when the
		// profile was never created, falls back to the member ID.
		try {
			String id = mTwitterProfileData.getIdpDataMap().get("user_id");
			return id;
		} catch (Exception e) {
			return HSPCore.getInstance().getMemberID();
		}
	}

	@Override
	public HSPResult logout() {
		Log.d(TAG, "TwitterLoginService.logout()");
		// Only clears the locally cached Twitter credentials, so the result is always success.
		HSPTwitter.twitterLogout();

		return HSPResult.getSuccessResult("LOGINSERVICE");
	}

}
