/*
 * Twitter login view: on construction it sets the URI's force-close-view flag and starts
 * HSPTwitter's login at once, leaving the rest of the view's behaviour to ToastLoginView.
 */
package com.obdano.hsp.auth.twitterlogin.view;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.twitterlogin.HSPTwitter;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

/**
 * Sns 가 제공하는 웹을 표시하는 View
 *
 */
public class TwitterLoginView extends ToastLoginView {
	private static final String TAG = TwitterLoginView.class
			.getSimpleName();

	public TwitterLoginView(HSPUiUri uri) {
		super(uri);

		Log.d(TAG, TAG + " : " + uri.toString());
		uri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
		HSPTwitter.getInstance().login();
	}
}
