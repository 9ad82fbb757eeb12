/*
 * Reads the member number from HSPCore at once and returns it as a decimal string with code 0 and
 * a success service result, posting the callback to the UI thread.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetMemberNoHandler implements HSPWebClientHandler {
	
	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(url);
		final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		
		// The long becomes a decimal string, so 12345 reaches the script as "12345".
		long memberNo = HSPCore.getInstance().getMemberNo();
		final String javascriptResult = util.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(Long.toString(memberNo)));
		final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascriptResult, hspResult);
			}
		});
	}
}
