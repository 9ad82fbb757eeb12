/*
 * Hosts a login web page and turns its result into an OAuth login through a JavaScript bridge
 * registered on the embedded WebView. When a finished page has one of two result titles,
 * onPageFinished injects script that passes the result element's HTML to the bridge's
 * getOAuthToken. That method parses the JSON and shows an error unless errorType is SUCCESS;
 * otherwise handleLogin builds OAuthData and calls the subclass's loginByOAuth. Subclasses report
 * back through handleResult, which closes views or shows an error, while onResume and onPause take
 * and release the shared HSPInternalState lock.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ToastWebView extends HSPWebView {

	protected static final String TAG = "ToastWebView";

	/**
	 * Key names read from the result JSON; they are public and non-final, so the bridge uses
	 * whatever values they hold when it runs.
	 */
	public String ACCESS_TOKEN_PARAM = "access_token";
	public String ACCESS_TOKEN_SECRET_PARAM = "access_token_secret";
	public String EXPIRES_IN_PARAM = "expires_in";
	public String ERROR_TYPE_PARAM = "errorType";

	protected JavaScriptInterface mJavaScriptInterface;
	/**
	 * Passed as the channel to OAuthData in handleLogin; nothing in this class assigns it, so it
	 * stays null unless a subclass sets it.
	 */
	protected String mChannelId;
	/**
	 * Copied from the URI's mappingOverwriteYN parameter, and set to "N" when that parameter is
	 * null or empty.
	 */
	protected String mOverwriteYN;

	public ToastWebView(HSPUiUri uri) {
		super(uri);
		String mappingOverwriteYN = uri.getParameter("mappingOverwriteYN");
		if(StringUtil.isEmpty(mappingOverwriteYN)){
			mOverwriteYN = "N";
		}else{
			mOverwriteYN=mappingOverwriteYN;
		}
		// Created after super(uri) has set up mWebView, so the bridge is registered before any
		// page loads; an overriding createJavaScriptInterface runs before the subclass's own field
		// initializers.
		mJavaScriptInterface = createJavaScriptInterface();
		mWebView.addJavascriptInterface(mJavaScriptInterface, mJavaScriptInterface.getName());
	}

	@Override
	protected void onPageStarted(WebView webView, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted view.getTitle() : " + webView.getTitle() + " || url = " + url);

		// Both markers must appear, each after position 0 because of the >0 test; then every HSP
		// view is closed and the page load is not passed on to the superclass.
		if(!StringUtil.isEmpty(url) && url.indexOf("error=access_denied")>0 && url.indexOf("facebook")>0) {	// 특정 문자열을 체크해서 모든 HSP 로그인 창을 닫아버린다.
			closeAllView();
		} else {
			super.onPageStarted(webView, url, favicon);
		}

	}

	@Override
	protected void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);

		Log.d(TAG, "view.getTitle() : " + webView.getTitle() +" || url = " + url);

		//end 결과인 경우에..
		if("Login Result".equals(webView.getTitle()) || "Mobile Certification Result".equals(webView.getTitle())) {
			if(mJavaScriptInterface != null) {
				webView.loadUrl("javascript:window." + mJavaScriptInterface.getName() + ".getOAuthToken(document.getElementById('result').innerHTML);");
			}
		}
	}

	protected JavaScriptInterface createJavaScriptInterface() {
		return new JavaScriptInterface("ToastWebView");
	}

	/**
	 * Hook for subclasses; it is called on every failure path in getOAuthToken and handleResult,
	 * and does nothing by default.
	 */
	protected void onIdpLogout() {}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause => " + HSPInternalState.isLock());
		// Releasing the lock and closing any alert on pause keeps the global lock from staying
		// held while this screen is hidden; onResume takes it again.
		HSPInternalState.unlock();
		DialogManager.closeAlertDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume => " + HSPInternalState.isLock());

		// If a login request is still running when the screen returns, the progress dialog is
		// shown again.
		if (LoginService.getLoginService().isLoginProcessing()) {
			DialogManager.showProgressDialog(false);
		}

		// Webview 화면이 Lock이 없으면 Lock을 건다.
		if (HSPInternalState.isLock() == false) {
			HSPInternalState.lock();
		}
	}

	protected abstract void loginByOAuth(OAuthData oAuthData);

	public class JavaScriptInterface {
		private String name;
		public JavaScriptInterface(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * snsToken is optional, so a missing key is only logged. access_token and
		 * access_token_secret are required: getString throws JSONException, which reaches
		 * getOAuthToken and ends in onIdpLogout. expires_in is optional and defaults to 0; "3600"
		 * becomes 3600L, while "abc" is logged and leaves 0.
		 */
		public void handleLogin(JSONObject jsonObject) throws JSONException {

			Log.d(TAG, "handleLogin");

			String snsToken = "";
			try {
				snsToken = jsonObject.getString("snsToken");
				PreferenceUtil.savePreferenceWithPackg("silos.login.accesstoken", snsToken);
				Log.d(TAG, "snsToken saved");
			} catch (Exception e) {
				Log.e(TAG, "Can't parse 'snsToken' from responseJson. ERROR : " + e.getMessage());
			}

			String OAuthToken = jsonObject.getString(ACCESS_TOKEN_PARAM);
			String accessTokenSecret = jsonObject.getString(ACCESS_TOKEN_SECRET_PARAM);

			String expiresIn = "";
			try {
				expiresIn = jsonObject.getString(EXPIRES_IN_PARAM);
			}catch (Exception e){
				
			}
			long longExpiresIn = 0;
			
			if (!TextUtils.isEmpty(expiresIn)) {
				try {
					longExpiresIn = Long.parseLong(expiresIn);
				} catch (Exception e) {
					Log.d(TAG, "expiresIn : " + expiresIn + "::" + e.toString());
				}
			}

			Log.d(TAG, "LoginResult expiresIn : " + expiresIn);
			OAuthData oAuthData = OAuthData.createGlobalGameGSquareOAuthData(mChannelId, null, OAuthToken , accessTokenSecret, longExpiresIn, null);
			loginByOAuth(oAuthData);
		}

		/**
		 * Invoked by page script through the bridge. Invalid JSON leads to onIdpLogout, and a
		 * missing errorType is ignored so the login goes on. Any other value than SUCCESS, in any
		 * case, shows the LOGINSERVICE error; dismissing it logs out and closes this view.
		 */
		@JavascriptInterface
		public void getOAuthToken(String jsonString) {
			Log.d(TAG, "getOAuthToken");

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				try {
					String errorType = jsonObject.getString(ERROR_TYPE_PARAM);
					if (!errorType.equalsIgnoreCase("SUCCESS")){
						HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("LOGINSERVICE", 16385), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onIdpLogout();
								closeView();
							}
						});
						return;
					}
				} catch (Exception e){
					
				}

				handleLogin(jsonObject);

			} catch (JSONException e) {
				onIdpLogout();
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success it marks the welcome login and closes all views. On failure it calls onIdpLogout
	 * first; the two listed codes close every view with no message, and any other code shows an
	 * error dialog that closes only this view.
	 */
	protected void handleResult(HSPResult result) {
		if (result.isSuccess()) {
			HSPLoginService.setWelcomeLogin(true);
			closeAllView();
		} else {
			onIdpLogout();
			if (result.getCode() == -2130706321 ||
					result.getCode() == 1310831) {
				closeAllView();
			}
			else{
				HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeView();
					}
				});
			}
		}
	}
}
