/*
 * Releases the device asynchronously behind a progress dialog. On the reply it closes the dialog,
 * shows an error alert if the result failed, and passes the result to the web-client callback on
 * the UI thread. The URL argument is not used.
 */
package com.ixrorio.hsp.webclient.hsplsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/**
 * Non-public WebClient Release device <br>
 */
public final class ReleaseDeviceHandler implements HSPWebClientHandler {
	private static final String TAG = "ReleaseDeviceHandler";

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
	    
		DialogManager.showProgressDialog(false);
        HSPLoginService.releaseDevice(new HSPResHandler() {
        @Override
        public void onReceive(Object state, final HSPResult result, byte[] rawData) { 
            // The progress dialog is dismissed first, so any error alert appears after it is gone.
            DialogManager.closeProgressDialog();
            Log.d(TAG, "ReleaseDeviceHandler: releaseDevice() " + result.getCode());
            if (!result.isSuccess()) { // result가 success가 아니면 error를 띄운다.
                HSPResultUtil.showErrorAlertDialog(result);
            }
            // The callback is scheduled for both outcomes. For a failure, it is scheduled after
            // the alert has been shown.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "ReleaseDeviceHandler: releaseDevice() callback call");
                    callback.onResult(null,result);
                }
            });
        }
		});       
	}
}
