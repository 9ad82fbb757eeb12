/*
 * Handles a web client call whose method string is a URI carrying a CP query parameter. The
 * handler caches that cookie for the current member and reports success to the callback. It then
 * opens the cached billing page in the registered "webview" view, with the cookie appended as
 * hspCookie. A missing or empty CP ends processing with only a debug log, so in that case the
 * callback is never called and no view opens.
 */
package com.ixrorio.hsp.ui.view.payment.handler;

import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandler;

import java.util.HashMap;
import java.util.Map;

public class CheckIdPwdHandler implements HSPWebClientHandler {
	
	private static final String TAG = "CheckIdPwdHandler";

	@Override
	public void process(String method, HSPWebClient.HSPWebClientCB callback) {
		Uri uri = Uri.parse(method);
		String hspCookie = uri.getQueryParameter("CP");
		// Both null and "" count as invalid, so nothing is cached for them.
		if (hspCookie == null || hspCookie.length() == 0) {
			Log.d(TAG, "hspCookie is invalid");
			return;
		}
		
		//hspCookie를 cache 저장...
		CacheManager.addHspCookie(HSPCore.getInstance().getMemberID(), hspCookie);
		
		//system event webclientservice에 success를 호출..
		callback.onResult(null, HSPResult.getSuccessResult("WEBCLIENTSERVICE"));
		
		//billingPageUrl을 가져와서..+hspcookie를 붙인 url을 HSPWebView를 생성해서 로드..
		HSPUiUri uriParam = HSPUiFactory.getUiUri("webview");
		// The billing URL is read from CacheManager rather than from the request, so it must have
		// been stored there before this call.
		String billingPageUrl = CacheManager.getBillingPageUrl();
		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("hspCookie", hspCookie);
		String url = StringUtil.makeRequestURLString(billingPageUrl, queryParams);
		// The built URL goes into "weburl" on the "webview" entry, which ViewInitializer registers
		// with _gnbShow=false&_history=false.
		uriParam.setParameter("weburl", url);
		HSPUiLauncher.getInstance().launch(uriParam);
	}

}
