/*
 * Checks whether apps matching requested URL schemes are installed and answers with an array of
 * booleans. The parameter names depend on util.isHSPLSP(). The result is sent with code 0 on the
 * UI thread, after which all progress dialogs close.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

/** 
 * Reports for each requested URL scheme whether a matching app is installed.
 */
public final class CheckGameInstalledHandler implements HSPWebClientHandler {

	/**
	 * Parameters are numbered from 1. HSPLSP uses URLScheme1..n and no bundle id. HSP uses
	 * urlScheme1..n paired with bundleId1..n.
	 */
	@Override
	public void process(String url, final HSPWebClient.HSPWebClientCB callback) {

		final Uri uri = Uri.parse(url);
		final WebClientHandlerUtil util = new WebClientHandlerUtil(uri);
		boolean isHSPLSP = util.isHSPLSP();

		final boolean[] arrResult;

		if (isHSPLSP) {
			int numOfScheme = getSchemeCount(uri, uri.getQueryParameter("numOfSchemeURLScheme"));
			arrResult = new boolean[numOfScheme];
			for (int i=1; i<=numOfScheme; i++) {
				String scheme = uri.getQueryParameter("URLScheme"+i);
				arrResult[i-1] = AppUtil.isExistApp(scheme, null);
			}
		} else {
			int numOfScheme = getSchemeCount(uri, uri.getQueryParameter("numOfScheme"));
			arrResult = new boolean[numOfScheme];
			for (int i=1; i<=numOfScheme; i++) {
				String scheme = uri.getQueryParameter("urlScheme"+i);
				String bundleId = uri.getQueryParameter("bundleId"+i);
				arrResult[i-1] = AppUtil.isExistApp(scheme, bundleId);
			}
		}
		
		final String javascriptResult = util.getJavascriptResult(0, WebClientHandlerUtil.getJavascriptParameter(arrResult));
		final HSPResult hspResult = HSPResult.getSuccessResult("WEBCLIENTSERVICE");

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onResult(javascriptResult, hspResult);
				// Progress dialogs close only after the callback has received the result.
				DialogManager.closeAllProgressDialog();
			}
		});
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a missing or non-numeric count, and that
	 * exception leaves process. A negative count gives 0, and the result is capped at the number
	 * of distinct query names, so numOfScheme=5 with only three names gives 3.
	 */
	private static int getSchemeCount(Uri uri, String value) {
		int count = Integer.parseInt(value);
		if (count < 0) {
			return 0;
		}
		return Math.min(count, uri.getQueryParameterNames().size());
	}
}
