/*
 * Base callback for the token-URL login. Subclasses override onOAuthLoginListener to receive
 * results and onIdpLogout to clear local IdP state, while onProcessError holds the default error
 * handling. With null JSON it logs the IdP out and reports LoginUtil's shared result. With JSON it
 * reports that result, opens redirectURL in a login webview, takes a shared lock, and on the
 * view's close reports a user cancel.
 */
package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginUtilCB{
	
	final private static String TAG = LoginUtilCB.class.getSimpleName();
									
	private final static Object lock = new Object();
	/**
	 * Static, so every instance shares one lock.
	 */
	private static MutexLock mLoginWeblock = MutexLock.createLock(lock);
	
	protected void onOAuthLoginListener(HSPResult result){
		
	}
	
	protected void onIdpLogout() { }
	
	protected void onProcessError(JSONObject json){
		Log.d(TAG,"there is error in getOAuthToken");
		
		if(json == null){
			onIdpLogout();

			HSPSilosService.setLoginResult(LoginUtil.mResultObj);
			LoginUtil.handleResult(LoginUtil.mResultObj);
		}else{	
			try {
				onOAuthLoginListener(LoginUtil.mResultObj);
				
				final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
				uri.setParameter("weburl", json.getString("redirectURL"));
				uri.setParameter("_closecurrentview", "true");
				uri.setParameter("_topbarShow", "true");
				
				DialogManager.closeAllProgressDialog();

				HSPUiLauncher.getInstance().launch(uri);
				
				// The lock is taken after the webview launches and is released and reset in the
				// close listener below.
				mLoginWeblock.lock();

				ViewEventManager.CloseViewEventListener closeViewEventListener = new ViewEventManager.CloseViewEventListener() {
					@Override
					public void onCloseView(HSPUiUri closedUri) {
						// A null URI or that exact URI instance triggers the handler, since the
						// check compares references; other views closing are ignored.
						if(closedUri == null || closedUri == uri) {
							mLoginWeblock.unlock();

							Log.d(TAG, "CloseViewEvent.onCloseView: " + closedUri);

							// The listener removes itself, so it handles one close only.
							ViewEventManager.removeCloseViewEventListener(this);
							
							final HSPResult canceledResult = HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User");
							HSPSilosService.setLoginResult(canceledResult);

							mLoginWeblock.resetLock();

							// 사용자가 웹페이지를 직접 닫은 경우 로컬 idp 토큰을 정리한다.
							onIdpLogout();
							
							//Close ViewTreeManager hierarchy all view
							HSPUiLauncher.getInstance().closeAllView();
									
							LoginUtil.handleResult(canceledResult);
						}					
					}
				};	
				
				ViewEventManager.addCloseViewEventListener(closeViewEventListener);
			} catch (JSONException e) {
				mLoginWeblock.unlock();
				
				Log.e(TAG, e.getMessage());

				HSPSilosService.setLoginResult(LoginUtil.mResultObj);

				LoginUtil.handleResult(LoginUtil.mResultObj);

				onIdpLogout();
				
				//Close ViewTreeManager hierarchy all view
				HSPUiLauncher.getInstance().closeAllView();
			}
		}
	}
}
