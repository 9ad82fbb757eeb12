/*
 * Handles error replies from the token login. With no JSON, it reports HSPLoginUtil's shared
 * result object. With JSON, it opens redirectURL in the login webview and waits for that view to
 * close, then reports a user cancel. A static MutexLock shared by all instances is locked after
 * the launch and released when the view closes or the URL cannot be read.
 */
package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import org.json.JSONException;
import org.json.JSONObject;

public class HSPLoginUtilCB {
    private static final String TAG = "LoginUtilCB";
    private static final Object lock = new Object();
	private static MutexLock mLoginWeblock = MutexLock.createLock(lock);
    
	protected void onProcessError(final JSONObject resultJson) {
		Log.d(TAG, "there is error in getOAuthToken");

        if (resultJson == null) {
        	HSPSilosService.setLoginResult(HSPLoginUtil.mResultObj);
        	HSPLoginUtil.handleResult(HSPLoginUtil.mResultObj);
        	return;
        }
        
    	try {
    		// 서버가 내려준 redirectURL을 로그인 웹뷰로 띄운다.
			final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
            // getString throws when redirectURL is missing, which jumps to the catch before any
            // view is launched.
            uri.setParameter("weburl", resultJson.getString("redirectURL"));
            uri.setParameter("_closecurrentview", "true");
            uri.setParameter("_topbarShow", "true");
    		
            DialogManager.closeAllProgressDialog();
	        HSPUiLauncher.getInstance().launch(uri);
	        mLoginWeblock.lock();
	        
	        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
				@Override
				public void onCloseView(HSPUiUri eventUri) {
					// A null event matches any close; otherwise only the exact uri object launched
					// here does, since the test compares identity.
					if (eventUri == null || eventUri == uri) {
						mLoginWeblock.unlock();
						Log.d(TAG, "CloseViewEvent.onCloseView: " + eventUri);
						// The listener removes itself, so it reports once per launched webview.
						ViewEventManager.removeCloseViewEventListener(this);
						// Closing the webview is always reported as a cancel with code 16389.
						HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User");
						HSPSilosService.setLoginResult(result);
						mLoginWeblock.resetLock();
						HSPUiLauncher.getInstance().closeAllView();
						HSPLoginUtil.handleResult(result);
					}
				}
	        });
	        
		} catch (JSONException e) {
			mLoginWeblock.unlock();
			Log.e(TAG, e.getMessage());
        	HSPSilosService.setLoginResult(HSPLoginUtil.mResultObj);
        	HSPLoginUtil.handleResult(HSPLoginUtil.mResultObj);
        	HSPUiLauncher.getInstance().closeAllView();
		}
	}

}
