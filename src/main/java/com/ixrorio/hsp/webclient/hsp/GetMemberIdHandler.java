/*
 * Loads the profile asynchronously and builds the script result inside the load callback, using
 * the load result's code. On success the parameter is the profile's getIxrorioID value. On
 * failure, HSPLSP callers get the pair "0001", "Not Login" and HSP callers get an empty parameter.
 * The result is posted to the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * Returns the Ixrorio ID. The service result is always success; the profile-load outcome travels
 * in the script result's code.
 */
public final class GetMemberIdHandler implements HSPWebClientHandler {

	@Override
	public void process(final String url, final HSPWebClient.HSPWebClientCB callback) {
		final Uri uri = Uri.parse(url);
		final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);

		HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
			@Override
			public void onMyProfileLoad(HSPMyProfile myProfile,
					HSPResult hspResult) {
				String javascriptResult = "";
				final HSPResult serviceHspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");

				// myProfile is read only on this branch; the failure branches never touch it.
				if (hspResult.isSuccess()) {
					javascriptResult = util.getJavascriptResult(hspResult.getCode(), WebClientHandlerUtil.getJavaScriptParameter(myProfile.getIxrorioID()));
				} else {
					if(util.isHSPLSP()) {
						javascriptResult = util.getJavascriptResult(hspResult.getCode(), WebClientHandlerUtil.getJavaScriptParameter("0001", "Not Login"));
					} else {
						javascriptResult = util.getJavascriptResult(hspResult.getCode(), "");
					}
				}

				// Copied into a final local so the anonymous Runnable can capture it.
				final String jsResult = javascriptResult;
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResult(jsResult, serviceHspResult);
					}
				});
			}
		});
	}
}
