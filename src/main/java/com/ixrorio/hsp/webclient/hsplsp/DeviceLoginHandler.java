/*
 * Handles a web-client device-login request. It shows a progress dialog and starts an asynchronous
 * device login. When the reply arrives, it closes the dialog and passes the result to the
 * web-client callback on the UI thread. The request URL is not read.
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
 * Non-public WebClient Device ID Login <br>
 */
public final class DeviceLoginHandler implements HSPWebClientHandler {
	private static final String TAG = "DeviceLoginHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		DialogManager.showProgressDialog(false);
        HSPLoginService.deviceLogin(new HSPResHandler() {
        @Override
        public void onReceive(Object state, final HSPResult result, byte[] rawData) { 
            // The dialog is closed whatever the result code, before the callback is scheduled.
            DialogManager.closeProgressDialog();            
            Log.d(TAG, "DeviceLoginHandler: deviceLogin() " + result.getCode());
            UiThreadUtil.runOnUiThread(new Runnable() {            
                @Override
                public void run() {
                    // The first callback argument is always null, so the caller gets only the
                    // login result.
                    callback.onResult(null,result);
                }
            });
        }
		});		
	}
}
