/*
 * Opens the OAuth login view for the provider named in the request URL's "provider" query
 * parameter. It then reports success to the web-client callback on the UI thread. If the parameter
 * is absent, nothing is launched but success is still reported.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/** OAuth 로그인 뷰 띄우기<br>
 * provider 파라미터가 있을 때 OAuth 로그인 UI 호출 
 */
public final class LaunchOAuthLoginViewHandler implements HSPWebClientHandler{
	private static final String TAG = "LaunchOAuthLoginViewHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(url);
		
		String provider = uri.getQueryParameter("provider");
		Log.d(TAG, "OAuth Provider: " + provider);
		
		if (provider != null) {
			HSPUiUri newUri = HSPUiFactory.getUiUri("auth.login.oauth");
			// The provider name reaches the launched view under the key "oAuthProviderName".
			newUri.setParameter("oAuthProviderName", provider);
			HSPUiLauncher.getInstance().launch(newUri);
		}
		
        // The result is always a "LOGINSERVICE" success, whether or not a view was launched. The
        // outcome of the OAuth view itself is not reported through this callback.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult( null,
                	HSPResult.getSuccessResult("LOGINSERVICE"));
            }
        });
	}
}
