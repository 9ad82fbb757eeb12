package com.obdano.hsp.auth.fblogin.view;

import com.cynebex.hsp.auth.login.view.ToastLoginView;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.fblogin.FbLoginUtil;
import com.cynebex.hsp.auth.login.LoginUtil;

/**
 * The Facebook login view ("auth.login.facebook"): on the login screen of ToastLoginView it signs
 * the user in with the Facebook SDK, for a login or a mapping (the mappingOverwriteYN parameter).
 */
public class FacebookLoginView extends ToastLoginView {
	private static final String TAG = "FacebookLoginView";

	public FacebookLoginView(HSPUiUri uri) {
		// The view is set up by ToastLoginView before the SDK login starts.
		super(uri);
		Log.d(TAG, "FacebookLoginView(" + uri + ")");
		// Reads LoginUtil.mLoginTp as it stands when the view is built.
		FbLoginUtil.facebookSdkLogin(LoginUtil.mLoginTp);
	}
}
