package com.cynebex.hsp.auth.login;

import android.content.Context;

import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;

/**
 * Registers the Google login view and itself as the Google IdP, so ToastLoginService's login of
 * "google" opens GoogleLoginView (which starts GoogleLoginActivity).
 */
public final class CyneBexLoginService extends IdpLoginServiceAbstract {
	private static final String TAG = CyneBexLoginService.class.getSimpleName();

	@Override
	public void initialize(Context context) {
		Log.d(TAG, "initialize");
		// The query turns off _gnbShow, _history and _topbarShow for this view.
		HSPUiFactory.registerUiUri("auth.login.google",
				GoogleLoginView.class.getName(),
				"_gnbShow=false&_history=false&_topbarShow=false");

		// Keyed by Google's provider name, which is what a login of that provider looks up.
		ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.GOOGLE.getName(), this);
	}
}
