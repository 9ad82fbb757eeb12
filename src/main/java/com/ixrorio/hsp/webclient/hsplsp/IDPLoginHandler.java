/*
 * Logs in with the NID token and IDPAuthData taken from the request URL's query, reports the
 * result to the web-client callback on the UI thread, and then closes views depending on the
 * result. The login call blocks the current thread, so the progress dialog covers the whole
 * request.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/** 전달받은 NID 토큰과 IDPAuthData를 가지고 login 수행 <br>
 */
public final class IDPLoginHandler implements HSPWebClientHandler{
	private static final String TAG = "IDPLoginHandler";

	/**
	 * Login runs synchronously on the calling thread between opening and closing the progress
	 * dialog. Missing NID or IDPAuthData parameters reach createIxrorioExOAuthData as null.
	 */
	@Override
	public void process(final String url, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(url);
		// Only the URL with its query cleared is logged, so the NID and IDPAuthData values stay
		// out of the log.
		Log.w(TAG, "uri: " + uri.buildUpon().clearQuery().build());
		
		String nid = uri.getQueryParameter("NID");		
		OAuthData nidAuthData = OAuthData.createIxrorioExOAuthData(uri.getQueryParameter("IDPAuthData"), nid);
				
		DialogManager.showProgressDialog(false);
		
		// "ixrorioEx" is the provider name passed to the login along with the OAuth data built
		// above.
		final HSPResult result =  HSPSilosService.loginByOAuth("ixrorioEx", nidAuthData);
        
		DialogManager.closeProgressDialog();
		
		Log.d(TAG, "loginByOAuth() " + result.getCode());
		
        // The callback is only scheduled here. The view-closing steps below run on this thread and
        // may finish before the callback fires.
        UiThreadUtil.runOnUiThread(new Runnable() {            
            @Override
            public void run() {
                callback.onResult(null,result);
            }
        });
        
		// 웹뷰 닫기 : 특정코드 수신시에만 닫는다
		if (result.getCode() == -2130706321
				|| result.getCode() == 1310831
				|| result.getCode() == -2130706320
				|| result.getCode() == 1310832) {
			// For these four codes every view is closed, not just the current one.
			HSPUiLauncher.getInstance().closeAllView(); 
		}
		if (result.isSuccess()) {
		    
		    HSPUiLauncher.getInstance().closeCurrentView();
		    // The welcome-login flag is set only after a successful login, once the current view
		    // has been closed.
		    HSPLoginService.setWelcomeLogin(true);
		  
		}
	}
}
