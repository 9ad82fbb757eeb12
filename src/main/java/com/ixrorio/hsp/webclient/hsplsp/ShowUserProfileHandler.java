/*
 * Opens the user-profile view for the member number given in the request URL's "sno" query
 * parameter. It then reports success to the web-client callback on the UI thread.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * Non-public Show UserProfile <br>
 */
public final class ShowUserProfileHandler implements HSPWebClientHandler {
	private final static String KEY_SNO = "sno";
	
	@Override
	public void process(final String url, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(url);

		HSPUiUri newUri = HSPUiFactory.getUiUri("profile.userprofile");
		// The "sno" value is passed through unchanged as "memberNo"; a missing parameter gives
		// null.
		newUri.setParameter("memberNo", uri.getQueryParameter(KEY_SNO));
		HSPUiLauncher.getInstance().launch(newUri);
		
		// Success is reported as soon as the view is launched, not after the user sees or closes
		// the profile.
		final HSPResult result = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null,result);
            }
        });
	}
}
