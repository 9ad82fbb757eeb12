/*
 * Returns the stored notice timestamp to the script with code 0 and a success service result,
 * posting the callback to the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.TimestampUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetNoticeLastReadTimeHandler implements HSPWebClientHandler {

	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {

		Uri uri = Uri.parse(url);
		final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		// Whatever TimestampUtil has stored is passed through unchanged; no parsing or default is
		// applied here.
		String timeStamp = TimestampUtil.loadNoticeTimeStamp();
		
		final String javascriptResult = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(timeStamp)); 
		final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascriptResult, hspResult);
			}
		});

	}
}
