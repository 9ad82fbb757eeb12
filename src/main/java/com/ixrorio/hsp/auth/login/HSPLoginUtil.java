/*
 * Runs the OAuth token login: loginByOAuthWithTokenUrl fetches a token page on a pool thread, cuts
 * the JSON object out of the body and branches on its errorType. The branches are a redirect
 * handled by HSPLoginUtilCB, a terms or certification webview, an error report, or
 * handleToastToken, which builds OAuthData and hands it to loginByOAuth. loginByOAuth calls
 * HSPLoginService to log in or map, as chosen by the stored LoginType, and its handlers end in
 * handleResult, as do the direct failure paths. State is shared through statics: mLoginTp, the
 * JSON key names that the webview callbacks switch, mOAuthLoginCB, and the single mResultObj that
 * each failure path overwrites before reporting it.
 */
package com.ixrorio.hsp.auth.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class HSPLoginUtil {
    private static final String TAG = "HSPLoginUtil";
    /**
     * Set by each loginByOAuthWithTokenUrl call and read later by handleToastToken, which may run
     * only after a terms or certification webview has closed.
     */
    private static LoginType mLoginTp;
    private static String JSON_KEY_DEFAULT_ACCESS_TOKEN = "access_token";
	private static String JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET = "access_token_secret";
    /**
     * The key names handleToastToken reads; they start as the defaults, the webview callbacks
     * switch them to "token" and "tokenSecret", and each new attempt resets them.
     */
    private static String JSON_KEY_ACCESS_TOKEN = JSON_KEY_DEFAULT_ACCESS_TOKEN;
	private static String JSON_KEY_ACCESS_TOKEN_SECRET = JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET;
	private static String JSON_KEY_EXPIRES_IN = "expires_in";
	/**
	 * Stored only once a body with a JSON object arrives, so the webview callbacks can report
	 * failures through it; before that it may be null and they report nothing.
	 */
	private static HSPLoginUtilCB mOAuthLoginCB = null;
	
	/**
	 * One shared instance whose code and detail each failure path sets before passing it on, so a
	 * code set by an earlier failure stays until some path overwrites it.
	 */
	public static final HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385, "wrong OAuthToken");
	public static final String LOGIN_TYPE_PARAM = "LoginType";
	
	public static List<String> mFBPublishPermissions;
	public static List<String> mFBReadPermissions;
	
	/**
	 * Replaces any earlier list rather than adding to it; a null list throws on the log call
	 * before assignment.
	 */
	public static void addFBPublishPermissions(List<String> permissions) {
		Log.d(TAG, "addFBPublishPermissions : "+permissions.toString());
		mFBPublishPermissions = permissions;
	}
	
	public static void addFBReadPermissions(List<String> permissions) {
		Log.d(TAG, "addFBReadPermissions : "+permissions.toString());
		mFBReadPermissions = permissions;
	}
	
	/**
	 * tokenUrl must already carry a query string, since the extra parameters are joined with "&".
	 * The call returns at once; the request and all result handling run on a pool thread.
	 */
	public static void loginByOAuthWithTokenUrl(final String tokenUrl, LoginType loginTp) {
		// A previous attempt that went through a webview may have left the keys at "token" and
		// "tokenSecret", so they are put back before this attempt parses anything.
		JSON_KEY_ACCESS_TOKEN = JSON_KEY_DEFAULT_ACCESS_TOKEN;
		JSON_KEY_ACCESS_TOKEN_SECRET = JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET;
		
		// Clears the terms flag so that only a REQUIRE_IXRORIO_TERMS reply in this attempt sets it
		// again.
		AppBundle.removeBundle("IsOpenedTermsWebview");
		
		// 회원 약관 표시 요청과 사용자 로케일을 URL에 붙인다.
		String targetUrl = tokenUrl + "&showMemberTerms=Y&userLocale="+LocaleUtil.getLanguage()+"_"+LocaleUtil.getCountry();
		
		final HSPLoginUtilCB callback = new HSPLoginUtilCB();
		mLoginTp = loginTp;
		Log.d(TAG, "loginByOAuthWithTokenUrl");
		DialogManager.showProgressDialog(false);
		
		ProfilingManager.endTimeMeasure("IDPLogin");
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {

				List<NameValuePair> headers = new ArrayList<NameValuePair>();
				headers.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
				ProfilingManager.startTimeMeasure("ToastWeb");
				HttpUtil.HttpResult tokenLoginResult = HttpUtil.queryRESTUrlWithGET(targetUrl, headers, HttpUtil.ResponseType.STRING);
				ProfilingManager.endTimeMeasure("ToastWeb");
			    
				// Only status 200 is parsed; 408 is reported as a timeout with its own code, and
				// any other status or a null result as a network error.
				if (tokenLoginResult != null && tokenLoginResult.getStatusCode() == 200) {
					String result = (String) tokenLoginResult.getContent();
					// A body with no "{", or no "}" after it, counts as a missing token and is
					// reported as a token error, not as a network error.
					if (result.indexOf("{")<0 || result.lastIndexOf("}") < result.indexOf("{")) {
						Log.d(TAG, "there is no OAuth Token");
						mResultObj.setCode(16385);
                    	mResultObj.setDetail("ERROR_TOKEN_AUTH::there is no OAuth Token");
                    	HSPSilosService.setLoginResult(mResultObj);
                    	handleResult(mResultObj);
                    	return;
					}
					Log.d(TAG, "Result Content : "+result);
					// Keeps from the first "{" through the last "}", so for example a body of
					// cb({"a":1}) yields {"a":1}.
					String strJson = (String) result.subSequence(result.indexOf("{"), result.lastIndexOf("}") + 1);
				    
					mOAuthLoginCB = callback;
				    Log.d(TAG, "getOAuthToken : "+strJson);
					JSONObject json;
					try {
						json = new JSONObject(strJson);
						// getString throws when errorType is absent, which lands in the
						// JSONException catch below and is reported as a token error.
						String errorType = json.getString("errorType");
						if (errorType.equalsIgnoreCase("REDIRECT")) {
							callback.onProcessError(json);
						} else if ( errorType.equalsIgnoreCase("REQUIRE_IXRORIO_TERMS") ) {
							Log.d(TAG, "errorType : " + errorType);
							try {
								// The flag is set before the token is read, so it stays set even
								// when reading the token fails.
								AppBundle.setBundle("IsOpenedTermsWebview", true);
								JSONObject resultData = json.getJSONObject("resultData");
								String termsToken = resultData.getString("token");
								showTermsOfUseWebview(termsToken);
							} catch ( Exception e ) {
								Log.w(TAG, "Error occurred when parsing terms token : " + e.getMessage());
								mResultObj.setCode(1310830);
								mResultObj.setDetail("Can't open the terms of use webview : " + e.getMessage());
								callback.onProcessError(null);
							}
						} else if ( errorType.equalsIgnoreCase("REQUIRE_IXRORIO_CERTIFICATION") ) {
							Log.d(TAG, "errorType : " + errorType);
							try {
								JSONObject resultData = json.getJSONObject("resultData");
								String termsToken = resultData.getString("certifToken");
								showUserCertificationWebview(termsToken);
							} catch ( Exception e ) {
								Log.w(TAG, "Error occurred when parsing certif token : " + e.getMessage());
								mResultObj.setCode(1310833);
								mResultObj.setDetail("Can't open the user certification webview : " + e.getMessage());
								callback.onProcessError(null);
							}
						} else if (!errorType.equalsIgnoreCase("SUCCESS")) {
							Log.d(TAG, "errorType : " + errorType);
							// Only this errorType changes the code; any other non-SUCCESS type
							// keeps whatever code mResultObj holds, with the whole JSON as detail.
							if(errorType.equalsIgnoreCase("SNS_TOKEN_REQUEST_LIMIT_EXCEEDED")) {
								mResultObj.setCode(61449);
							}
							mResultObj.setDetail(strJson);
							DialogManager.closeAllProgressDialog();
							// With isToastType set, the error dialog comes first and the callback
							// runs only when the user dismisses it.
							if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
								HSPResultUtil.showErrorAlertDialog(mResultObj, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.onProcessError(null);
									}
								});
							} else {
								callback.onProcessError(null);
							}
						} else {
							// Reached only for an errorType equal to SUCCESS, ignoring case.
							handleToastToken(json);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						DialogManager.closeAllProgressDialog();
						mResultObj.setCode(16385);
                    	mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn("+strJson+")");
                    	HSPSilosService.setLoginResult(mResultObj);
                    	handleResult(mResultObj);
					}
					
				} else if ( tokenLoginResult != null && tokenLoginResult.getStatusCode() == 408 ) {
                    mResultObj.setCode(4098);
                    mResultObj.setDetail("ERROR_NETWORK_CONNECTION::cannot access tokenLogin::timeout");
                    HSPSilosService.setLoginResult(mResultObj);
                    // The listener registered with HSPSilosService gets mResultObj with the
                    // prefixed detail, while handleResult gets a separate result without the
                    // prefix.
                    handleResult(HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin::timeout"));
                } else {
					String msg;
					if (tokenLoginResult != null) {
						// The HTTP status goes into the detail code, for example 500, and also
						// into the message.
						mResultObj.setDetailCode(tokenLoginResult.getStatusCode());
						msg = "ERROR_NETWORK_CONNECTION::httpStausCode::"+tokenLoginResult.getStatusCode();
					} else {
						msg = "ERROR_NETWORK_CONNECTION::tokenLoginResult is null";
					}
					mResultObj.setDetail(msg);
					HSPSilosService.setLoginResult(mResultObj);
					handleResult(HSPResult.getResult("LOGINSERVICE", 16385, msg));
				}

			}});
		
	}
	
	/**
	 * Both token fields are required under the current key names; a missing one goes to the catch.
	 * expires_in is optional: "3600" gives 3600, while a missing, empty or non-numeric value
	 * leaves 0 and is only logged.
	 */
	private static void handleToastToken(JSONObject resultJson) {
		try {
			String oatuthToken = resultJson.getString(JSON_KEY_ACCESS_TOKEN);
			String accessTokenSecret = resultJson.getString(JSON_KEY_ACCESS_TOKEN_SECRET);
			String strExpiresIn = "";
			long expiresIn = 0;
			try {
				strExpiresIn = resultJson.getString(JSON_KEY_EXPIRES_IN);
				if (!TextUtils.isEmpty(strExpiresIn)) {
					expiresIn = Long.parseLong(strExpiresIn);
				}
			} catch (Exception e) {
				Log.d(TAG, "expiresIn : "+strExpiresIn+"::"+e.toString());
			}
			// The device id comes from the IdP info stored under the fixed provider id and is
			// packed with the tokens into OAuthData.
			String devId = LncInfoManager.getIdpInfo("toast").getId();
			Log.d(TAG, "LoginResult OAuthToken received, expiresIn : "+strExpiresIn);
			loginByOAuth(OAuthData.createGlobalGameGSquareOAuthData(devId, null, oatuthToken, accessTokenSecret,expiresIn, null), mLoginTp);
		} catch (JSONException e) {
			e.printStackTrace();
			DialogManager.closeAllProgressDialog();
			mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn("+resultJson.toString()+")");
			HSPSilosService.setLoginResult(mResultObj);
    		handleResult(mResultObj);
		}
	}
	
	/**
	 * On agreement with a JSON reply, the key names are switched to the field names that reply
	 * uses and handleToastToken is reused; any other reply sets code 1310830 and reports through
	 * the stored callback.
	 */
	private static void showTermsOfUseWebview(final String token) {
		Log.v(TAG, "showTermsOfUseWebview("+token+")");
		HSPUtil.showTermsOfUseWebview(token, new HSPUtil.HSPTermsOfUseWebviewCB() {
			@Override
			public void onCheckResult(final Boolean result, final JSONObject resultJson) {
                Log.v(TAG, "onCheckResult("+result+", "+ ( resultJson == null ? "null" : resultJson.toString() ) +")");
            	if ( result == true && resultJson != null ) {
            		JSON_KEY_ACCESS_TOKEN = "token";
            		JSON_KEY_ACCESS_TOKEN_SECRET = "tokenSecret";
            		handleToastToken(resultJson);
            	} else {
            		String detail = "Failed to agree the terms of use";
            		// Tells an agreement without data apart from a refusal only in the detail text
            		// and the log level; both report code 1310830.
            		if ( result == true && resultJson == null ) {
            			detail = "The result json is null";
            			Log.w(TAG, detail);
            		} else {
            			Log.v(TAG, "Failed to agree the terms of use");
            		}
            		
            		mResultObj.setCode(1310830);
                    mResultObj.setDetail(detail);
                    if ( mOAuthLoginCB != null ) {
                    	mOAuthLoginCB.onProcessError(null);
                    }
            	}
            }
        });
	}
	
	/**
	 * Follows the terms webview flow, but with its own webview and code 1310833 for failures.
	 */
	private static void showUserCertificationWebview(final String token) {
		Log.v(TAG, "showUserCertificationWebview("+token+")");
		HSPUtil.showUserCertificationWebview(token, new HSPUtil.HSPUserCertificationWebviewCB() {
			@Override
			public void onCheckResult(final Boolean result, final JSONObject resultJson) {
                Log.v(TAG, "onCheckResult("+result+", "+ ( resultJson == null ? "null" : resultJson.toString() ) +")");
            	if ( result == true && resultJson != null ) {
            		JSON_KEY_ACCESS_TOKEN = "token";
            		JSON_KEY_ACCESS_TOKEN_SECRET = "tokenSecret";
            		handleToastToken(resultJson);
            	} else {
            		String detail = "Failed to certify user";
            		if ( result == true && resultJson == null ) {
            			detail = "The result json is null";
            			Log.w(TAG, detail);
            		} else {
            			Log.v(TAG, "Failed to certify user");
            		}
            		
            		mResultObj.setCode(1310833);
                    mResultObj.setDetail(detail);
                    if ( mOAuthLoginCB != null ) {
                    	mOAuthLoginCB.onProcessError(null);
                    }
            	}
            }
        });
	}
	
	/**
	 * Chosen by numeric value: LOGIN logs in, MAPPING maps with "N", and any other type, such as
	 * OVERWRITE_MAPPING, maps with "Y". loginTp must not be null.
	 */
	public static void loginByOAuth(OAuthData od, LoginType loginTp) {
		if (loginTp.getValue() == LoginType.LOGIN.getValue()){
			HSPLoginService.loginByOAuth("toast", od, new HSPResHandler() {
				@Override
				public void onReceive(Object obj, HSPResult result,	byte[] binaryData) {
					Log.d(TAG, "loginByOAuth result : "+result);
					handleResult(result);
				}});
		} else if (loginTp.getValue() == LoginType.MAPPING.getValue()){
			HSPLoginService.mapByOAuth("toast", od, "N", new HSPResHandler() {
				@Override
				public void onReceive(Object obj, HSPResult result,	byte[] binaryData) {
					Log.d(TAG, "mapByOAuth result : "+result);
					handleResult(result);
				}});
		} else{
			HSPLoginService.mapByOAuth("toast", od, "Y", new HSPResHandler() {
				@Override
				public void onReceive(Object obj, HSPResult result,	byte[] binaryData) {
					Log.d(TAG, "mapByOAuth result : "+result);
					handleResult(result);
				}});
		}
	}

	public static void handleResult(HSPResult result) {
		Log.d(TAG, "handleResult : "+result.toString());
		// Stores an empty string as the last provider, whatever the outcome.
		PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "");
		LoginService loginService = LoginService.getLoginService();
		// Clears the processing flag, which also re-enables suspend, before any dialog is shown.
		loginService.setIsLoginProcessing(false);
		DialogManager.closeAllProgressDialog();
		
		if (result.isSuccess()) {
			HSPLoginService.setWelcomeLogin(true);
			returnResult();
		} else {
			// With isToastType set, failures show an error dialog and delay returnResult until it
			// is dismissed; the one code checked here skips the dialog.
			if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
				if (result.getCode() == -2130706321) {
					returnResult();
				} else {
					HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							returnResult();
						}});
				}
			} else {
				returnResult();
			}
		}
	}
	
	/**
	 * Acts only while HSPInternalState reports a lock. handleResult has already cleared the
	 * processing flag, so this posts a result with code 16389 unless the flag was set again in
	 * between, as during a dialog, in which case it posts null.
	 */
	private static void returnResult() {
		if (HSPInternalState.isLock()) {
			if (LoginService.getLoginService().isLoginProcessing()) {
				HSPSilosService.setLoginResult(null);
			} else {
				HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", 16389));
			}
		}
	}
	
	public enum LoginType {
		LOGIN(1), MAPPING(2), OVERWRITE_MAPPING(3);
		private final int mValue;
		private LoginType(int value) {
			mValue = value;
		}
		public int getValue() {
			return mValue;
		}
		/**
		 * Numbers 1 and 2 map to LOGIN and MAPPING; any other number, including 0 or a negative
		 * one, yields OVERWRITE_MAPPING.
		 */
		public static LoginType getLoginTypeByNum(int num) {
            switch (num) {
            case 1:
                return LoginType.LOGIN;
            case 2:
                return LoginType.MAPPING;
            default:
            	return LoginType.OVERWRITE_MAPPING;
            }
		}
	}
}
