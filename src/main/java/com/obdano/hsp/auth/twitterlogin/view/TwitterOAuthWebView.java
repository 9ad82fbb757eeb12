/*
 * Web view for the Twitter OAuth authorize page that ends by putting one of two values into the UI
 * URI parameters. Construction clears all cookies and registers a JavaScript bridge named "sns".
 * After each page load, a URL carrying oauth_verifier yields accessVerifier. Otherwise a script
 * hands the first code element's text to getPinCode, which stores pinCode and closes the view.
 */
package com.obdano.hsp.auth.twitterlogin.view;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPWebView;
import com.ixrorio.hsp.util.Log;

public class TwitterOAuthWebView extends HSPWebView {
	private static final String TAG = TwitterOAuthWebView.class
			.getSimpleName();
	private static final String JS_INTERFACE_NAME_SNS = "sns";

	public TwitterOAuthWebView(HSPUiUri uri) {
		super(uri);

		Log.v(TAG, "WebPageView: title=" + mWebView.getTitle());

		// Removing all cookies means no stored session is sent to the authorize page.
		CookieSyncManager.createInstance(ResourceUtil.getContext()).sync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		mWebView.addJavascriptInterface(new GetPincodeJavaScriptInterface(),
				JS_INTERFACE_NAME_SNS);

	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(TAG, "onPageFinished : " + url);
		// The authorize page sends the browser to the callback URL that HSPTwitter gives, with the
		// verifier; HSPTwitter reads it as accessVerifier when this view closes.
		if (url.indexOf("oauth_verifier=") >= 0) {
			// Takes everything after the marker: "cb?oauth_verifier=abc" gives "abc", and
			// "cb?oauth_verifier=abc&x=1" gives "abc&x=1".
			getUiUri().setParameter("accessVerifier", url.substring(url.indexOf("oauth_verifier=") + "oauth_verifier=".length()));
			closeView();
			return;
		}
		// On a page without a code element the script throws in the page and getPinCode is not
		// called, so the view stays open.
		view.loadUrl("javascript:window." + JS_INTERFACE_NAME_SNS+ ".getPinCode(document.getElementsByTagName('code')[0].innerHTML);");
	}

	@Override
	protected void onBackButtonPressed() {
		super.onBackButtonPressed();
		closeView();
	}

	public class GetPincodeJavaScriptInterface {
		@JavascriptInterface
		public void getPinCode(String pinCode) {
			// An empty code is only logged, leaving the view open for the next page.
			if(pinCode.length() > 0) {
				Log.i(TAG, "PIN :: received");
				TwitterOAuthWebView.this.getUiUri().setParameter("pinCode", pinCode);
				closeView();
			} else {
				Log.i(TAG, "AccessToken :: get Pin Failed....");
			}
		}
	}
}
