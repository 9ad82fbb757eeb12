/*
 * Plugs Facebook into the login framework as an identity-provider service. initialize turns off
 * the welcome login, registers the Facebook login view with its bars and history hidden, and
 * stores this instance in the shared provider map. login hands off to the inherited auto and
 * manual login flow, and logout clears and closes any active Facebook SDK session.
 */
package com.obdano.hsp.auth.fblogin;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.fblogin.view.FacebookLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

/**
 * Facebook Login 관련 Service Class.
 * 
 */
public final class FacebookLoginService extends IdpLoginServiceAbstract {
	/** Log Tag */
	private static final String TAG = "FacebookLoginService";

	@Override
	public void initialize(Context applicationContext) {
		Log.d(TAG, "initialize");
		HSPLoginService.setWelcomeLogin(false);
		HSPUiFactory.registerUiUri(
				"auth.login.facebook",
				FacebookLoginView.class.getName(),
				"_gnbShow=false&_history=false&_topbarShow=false");

		// Keyed by the Facebook provider name, so a lookup by that name finds this instance;
		// running initialize again puts the same key once more.
		ToastLoginService.mIdpLoginMap
				.put(HSPOAuthProvider.FACEBOOK.getName(), this);
	}

	@Override
	public HSPResult login(Activity activity, String oAuthProvider) {
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		return autoAndManualLogin(activity, oAuthProvider);
	}

	@Override
	public HSPResult logout() {
		Log.d(TAG, "logout");
		if (Session.getActiveSession() != null) {
			Log.d(TAG, "Session.getActiveSession():"
					+ Session.getActiveSession().toString());
			try {
				// The token is cleared before the session is closed, and an exception from either
				// step is only logged.
				Session.getActiveSession().closeAndClearTokenInformation();
				Session.getActiveSession().close();
			} catch (Exception err) {
				Log.e(TAG, "logout error", err);
			}
		}
		// Success is reported whether or not a session existed and whether or not closing it
		// threw.
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
}
