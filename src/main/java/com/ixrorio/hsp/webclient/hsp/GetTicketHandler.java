/*
 * Hands the signed-in member's ticket to a web page's JavaScript callback, or to an error callback
 * when the core is not online. The reply is posted to the UI thread with a success result,
 * whatever the login state.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

public final class GetTicketHandler implements HSPWebClientHandler {
	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(url);
		WebClientHandlerUtil wrapper = new WebClientHandlerUtil(uri);
		String javascript = null;

		if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
			long memberNo = HSPCore.getInstance().getMemberNo();
			String ticket = HSPCore.getInstance().getTicket();
			// hsplsp pages get the member number and the ticket, e.g. member 42 gives
			// callback('42', '<ticket>'). hsp pages get only the ticket, after the code 0.
			if (wrapper.isHSPLSP()) {
				javascript = wrapper.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(Long.toString(memberNo), ticket));
			} else {
				javascript = wrapper.getJavascriptResult(0, WebClientHandlerUtil.getJavaScriptParameter(ticket));
			}
		} else {
			if (wrapper.isHSPLSP()) {
				// Code 1 makes hsplsp pages use the errorcallback query parameter, falling back to
				// Function.
				javascript = wrapper.getJavascriptResult(1, WebClientHandlerUtil.getJavaScriptParameter("0001", "Not Login"));
			} else {
				javascript = wrapper.getJavascriptResult(1, "");
			}
		}
		
		final String finalJavascript = javascript;
		final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");
		
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(finalJavascript, hspResult);
			}
		});
	}
}
