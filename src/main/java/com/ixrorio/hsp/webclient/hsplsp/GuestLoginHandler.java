/*
 * Handles a web-client guest-login request. It shows a progress dialog and starts an asynchronous
 * guest login. On the reply it closes the dialog and hands the result to the web-client callback
 * on the UI thread. The URL argument is ignored.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * Non-public WebClient Guest Login <br>
 */
public final class GuestLoginHandler implements HSPWebClientHandler {
	private static final String TAG = "GuestLoginHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		DialogManager.showProgressDialog(false);
        HSPLoginService.guestLogin(new HSPResHandler() {
        @Override
        public void onReceive(Object state, final HSPResult result, byte[] rawData) { 
            // The dialog closes on every reply, success or failure.
            DialogManager.closeProgressDialog();            
            Log.d(TAG, "GuestLoginHandler: guestLogin() " + result.getCode());
            UiThreadUtil.runOnUiThread(new Runnable() {            
                @Override
                public void run() {
                    // Only the login result is forwarded; the first argument is null.
                    callback.onResult(null,result);
                }
            });
        }
		});		
	}
}
