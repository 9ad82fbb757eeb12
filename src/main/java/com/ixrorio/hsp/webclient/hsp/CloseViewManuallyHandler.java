/*
 * Closes no view itself and ignores the URL. It only posts success to the UI thread with an empty,
 * not null, script result.
 */
package com.ixrorio.hsp.webclient.hsp;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public class CloseViewManuallyHandler implements HSPWebClientHandler {
	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult("", hspResult);
			}
		});
	}

}
