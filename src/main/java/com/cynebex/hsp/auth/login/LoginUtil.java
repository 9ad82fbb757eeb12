/*
 * Runs a login against a token URL on a pool thread: it fetches the response, extracts the JSON
 * inside it, and branches on its errorType. Depending on that value it redirects, opens a
 * terms-of-use or user-certification webview, reports an error, or passes the access token to a
 * login or mapping call. Calls share static state: the callback in mOAuthLoginCB, the login type
 * in mLoginTp, the JSON key names for the token fields, and one mResultObj whose code and detail
 * are rewritten before each error report. Outcomes end in handleResult, which notifies the stored
 * callback, clears the login-processing flag, closes progress dialogs, and then closes views or
 * shows an error alert.
 */
package com.cynebex.hsp.auth.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginUtil {
	final private static String TAG = LoginUtil.class.getSimpleName();
	 
	/**
	 * Set only through addFBPublishPermissions; this class does not read it.
	 */
	static public List<String> mFBPublishPermissions;
	static public List<String> mFBReadPermissions;

	
	public enum LoginType {
		LOGIN(1), MAPPING(2), OVERWRITE_MAPPING(3);
		
		private final int mValue;
		
		private LoginType(int value){
			mValue = value;
		}
		
		public int getValue(){
			return mValue;
		}
		
		/**
		 * Only 1 and 2 are matched exactly; any other number, such as 0, -1 or 7, yields
		 * OVERWRITE_MAPPING.
		 */
		public static LoginType getLoginTypeByNum(int num){
			if (num == 1){	return LOGIN; }
			else if (num == 2) { return MAPPING; }
			else {	return OVERWRITE_MAPPING; }
		}
	}
	
	public static final String LOGIN_TYPE_PARAM = "LoginType";
	/**
	 * Read by handleToastToken to choose between login and mapping, so it must be set before a
	 * SUCCESS response or a webview result reaches loginByOAuth, which calls getValue on it.
	 */
	static public LoginType mLoginTp;
	
	/**
	 * One shared instance: error paths overwrite its code and detail and then report it. Its code
	 * is therefore whatever was last set, 16385 unless a path changed it.
	 */
	static public final HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385, "wrong OAuthToken"); 
	
	static private String JSON_KEY_DEFAULT_ACCESS_TOKEN = "access_token";
	static private String JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET = "access_token_secret";
	/**
	 * The current key names start as the defaults; the terms and certification callbacks switch
	 * them to "token" and "tokenSecret", and each new login restores them.
	 */
	static private String JSON_KEY_ACCESS_TOKEN = JSON_KEY_DEFAULT_ACCESS_TOKEN;
	static private String JSON_KEY_ACCESS_TOKEN_SECRET = JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET;
	static private String JSON_KEY_EXPIRES_IN = "expires_in";
	
	/**
	 * Shared by handleResult and both webview callbacks, which notify it when it is non-null; it
	 * is assigned on the worker thread.
	 */
	static private LoginUtilCB mOAuthLoginCB = null;
	
	/**
	 * Replaces the stored list rather than appending to it, so a second call discards the first
	 * list.
	 */
	public static void addFBPublishPermissions(List<String> fbPublishPermissions){
		Log.d(TAG,"addFBPublishPermissions : "+ fbPublishPermissions.toString() );
		mFBPublishPermissions = fbPublishPermissions;
	}
	public static void addFBReadPermissions(List<String> fbReadPermissions){
		Log.d(TAG,"addFBReadPermissions : "+ fbReadPermissions.toString() );
		mFBReadPermissions = fbReadPermissions;
	}
	
	public static void loginByOAuthWithTokenUrl(final String url, final LoginUtilCB callback){
		// reset 
		JSON_KEY_ACCESS_TOKEN = JSON_KEY_DEFAULT_ACCESS_TOKEN;
		JSON_KEY_ACCESS_TOKEN_SECRET = JSON_KEY_DEFAULT_ACCESS_TOKEN_SECRET;
		AppBundle.removeBundle("IsOpenedTermsWebview");

		// The URL is joined with "&", so it must already carry a query string; for language "en"
		// and country "US" the suffix is "&showMemberTerms=Y&userLocale=en_US".
		final String tokenUrl = url + "&showMemberTerms=Y&userLocale=" + LocaleUtil.getLanguage() + "_" + LocaleUtil.getCountry();
		
		Log.d(TAG,"loginByOAuthWithTokenUrl");
		
		DialogManager.showProgressDialog(false);
		
		ProfilingManager.endTimeMeasure("IDPLogin");
		
		// The blocking GET runs off the caller's thread, and the callback is stored inside run, so
		// the result arrives on the pool thread.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				mOAuthLoginCB = callback;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add( new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
				
				ProfilingManager.startTimeMeasure("ToastWeb");
				HttpUtil.HttpResult tokenAuthResult = HttpUtil.queryRESTUrlWithGET(tokenUrl, nameValuePairs, HttpUtil.ResponseType.STRING);
				ProfilingManager.endTimeMeasure("ToastWeb");
				
				// There are three outcomes: 200 parses the body, 408 reports a timeout, and
				// anything else, including a null result, reports a connection error.
				if(tokenAuthResult != null && tokenAuthResult.getStatusCode() == HttpStatus.SC_OK){
					final String content = (String)tokenAuthResult.getContent();

					// The response body may wrap the JSON in other text; only the span from the
					// first "{" to the last "}" is parsed. On this early return the login result
					// is set and the stored callback is notified.
					int indexFirst = content.indexOf("{");
					int indexLast = content.lastIndexOf("}");
					// A body with no "{", or a "}" only before the first "{" (for example "ab}{",
					// where indexFirst is 3 and indexLast is 2), counts as having no token.
					if(indexFirst < 0 || indexLast < indexFirst){
						Log.d(TAG,"there is no OAuth Token");
						mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + content + ")");

						DialogManager.closeAllProgressDialog();
						HSPSilosService.setLoginResult(mResultObj);
						handleResult(mResultObj);
						return;
					}
					Log.d(TAG,"Result Content length : "+content.length());
					// The end index is indexLast + 1 so the closing brace is included; for
					// x{"a":1}y the indexes are 1 and 7 and the result is {"a":1}.
					final String getOAuthToken = (String) (content.subSequence(
						indexFirst,
						indexLast + 1));

					mOAuthLoginCB = callback;
					
					Log.d(TAG,"getOAuthToken length : "+getOAuthToken.length());
					
					try {
						
						JSONObject jsReturn = new JSONObject(getOAuthToken);
						
						// A missing errorType makes getString throw, which lands in the
						// JSONException handler and reports mResultObj.
						String errorType = jsReturn.getString("errorType");		
						
						if( errorType.equalsIgnoreCase("REDIRECT")){
							// Passes the parsed JSON, so LoginUtilCB's default onProcessError
							// takes its redirect branch instead of logging out.
							callback.onProcessError(jsReturn);
						}else if(errorType.equalsIgnoreCase("REQUIRE_IXRORIO_TERMS")){							
							Log.d(TAG,"errorType : "+ errorType);
							try{
								// The flag is set before the webview opens and removed again at
								// the start of every login.
								AppBundle.setBundle("IsOpenedTermsWebview", true);
								
								showTermsOfUseWebview(jsReturn.getJSONObject("resultData").getString("token"));
							}catch(Exception e){
								Log.w(TAG, "Error occurred when parsing terms token : " + e.getMessage());
								// Any failure reading resultData.token sets this code and reports
								// through onProcessError(null), which by default calls
								// handleResult.
								mResultObj.setCode(1310830);
								mResultObj.setDetail("Can't open the terms of use webview : " + e.getMessage());
								callback.onProcessError(null);
							}
							
						}else if(errorType.equalsIgnoreCase("REQUIRE_IXRORIO_CERTIFICATION")){
							Log.d(TAG,"errorType : "+ errorType);
							try{
								showUserCertificationWebview(jsReturn.getJSONObject("resultData").getString("certifToken"));
							}catch(Exception e){
								Log.w(TAG, "Error occurred when parsing certif token : " + e.getMessage());
								mResultObj.setCode(1310833);
								mResultObj.setDetail("Can't open the user certification webview : " + e.getMessage());
								callback.onProcessError(null);
							}
						}else if( errorType.equalsIgnoreCase("SUCCESS")){
							// The tokens are read under the current key names, which at this point
							// are the defaults restored at the start of the login.
							handleToastToken(jsReturn);
						} else {
							Log.d(TAG,"errorType : "+ errorType);

							// Only this errorType changes the code; other unknown types keep the
							// code mResultObj already carries, and the detail becomes the whole
							// extracted JSON.
							if(errorType.equalsIgnoreCase("SNS_TOKEN_REQUEST_LIMIT_EXCEEDED")){
								mResultObj.setCode(61449);
							}
							mResultObj.setDetail(getOAuthToken);
							DialogManager.closeAllProgressDialog();
							
							// In toast-type configuration the error callback is deferred until the
							// alert is dismissed; otherwise it fires at once.
							if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()){
								HSPResultUtil.showErrorAlertDialog(mResultObj, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										callback.onProcessError(null);
									}
								});								
							} else
								callback.onProcessError(null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DialogManager.closeAllProgressDialog();
						
						mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + getOAuthToken + ")");
						
						HSPSilosService.setLoginResult(mResultObj);
						handleResult(mResultObj);
					} 
					
				} else if (tokenAuthResult != null && tokenAuthResult.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {
					// The shared result gets code 4098 and is recorded with HSPSilosService, while
					// handleResult receives a separate result with the same code and a shorter
					// detail.
					mResultObj.setCode(4098);
					mResultObj.setDetail("ERROR_NETWORK_CONNECTION::cannot access tokenLogin::timeout");
					
					HSPSilosService.setLoginResult(mResultObj);
					
					handleResult(HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin::timeout"));
					
				}else{
					String errorCause = "";
					if(tokenAuthResult != null){
						// When a response exists its status is kept as the detail code; a status
						// of 500, for example, gives the detail
						// "ERROR_NETWORK_CONNECTION::httpStausCode::500".
						mResultObj.setDetailCode(tokenAuthResult.getStatusCode());
						errorCause = "ERROR_NETWORK_CONNECTION" + "::httpStausCode::"+tokenAuthResult.getStatusCode();
					}else
						errorCause = "ERROR_NETWORK_CONNECTION" + "::tokenLoginResult is null";
					
					mResultObj.setDetail(errorCause);

					HSPSilosService.setLoginResult(mResultObj);

					handleResult(HSPResult.getResult("LOGINSERVICE", 16385,errorCause));
				}
				
			}
		});
	}
	
	/**
	 * Turns a token JSON into login data and passes it to loginByOAuth with mLoginTp. A missing
	 * token or secret under the current key names throws and is reported through mResultObj.
	 */
	private static void handleToastToken(JSONObject jsReturn){
		try {
			String accessToken = jsReturn.getString(JSON_KEY_ACCESS_TOKEN);
			String accessTokenSecret = jsReturn.getString(JSON_KEY_ACCESS_TOKEN_SECRET);
			long expiresIn = 0;
			String strExpiresIn = "";
			// expires_in is optional: if it is missing, empty or not a number, expiresIn stays 0;
			// "3600" gives 3600.
			try{
				strExpiresIn = jsReturn.getString(JSON_KEY_EXPIRES_IN);
				if(!TextUtils.isEmpty(strExpiresIn))
					expiresIn = Long.parseLong(strExpiresIn);
			}catch(Exception e){
				Log.d(TAG, "expiresIn : " + strExpiresIn + "::" + e.toString());
			}
			
			// Uses the id of the IdP registered under "toast".
			String hspIdpId = (LncInfoManager.getIdpInfo("toast")).getId();
			Log.d(TAG,"LoginResult OAuthToken received, expiresIn : "+ strExpiresIn);
			OAuthData oauthData = OAuthData.createGlobalGameGSquareOAuthData(hspIdpId, null, accessToken, accessTokenSecret, expiresIn, null);
			loginByOAuth(oauthData, mLoginTp);
		} catch (JSONException e) {
			e.printStackTrace();
			DialogManager.closeAllProgressDialog();
			mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + jsReturn.toString() + ")");
			
			HSPSilosService.setLoginResult(mResultObj);

			handleResult(mResultObj);
		}
	}
	
	/**
	 * Opens the terms webview. Agreement with a JSON result switches the key names, because that
	 * result carries "token" and "tokenSecret", and then continues the login; refusal or a null
	 * JSON sets code 1310830 and reports through the stored callback.
	 */
	private static void showTermsOfUseWebview(String termsOfUseToken){
		Log.v(TAG, "showTermsOfUseWebview(" + termsOfUseToken + ")");
		
		HSPUtil.showTermsOfUseWebview(termsOfUseToken, new HSPUtil.HSPTermsOfUseWebviewCB(){
			@Override
			public void onCheckResult(Boolean isAgree, JSONObject json) {
				Log.v(TAG, "onCheckResult(" + isAgree + ", " + (json == null ? "null" : "{...}") + ")");
				
				if( isAgree && json != null){
					JSON_KEY_ACCESS_TOKEN = "token";
					JSON_KEY_ACCESS_TOKEN_SECRET = "tokenSecret";
					
					handleToastToken(json);
					
				}else{
					String errMsg = "Failed to agree the terms of use";
					
					if ( isAgree && json == null){
						Log.w(TAG, "The result json is null");
						errMsg = "The result json is null";
					} else{
						Log.v(TAG, "Failed to agree the terms of use");
					}
						
					mResultObj.setCode(1310830);
					mResultObj.setDetail(errMsg);
					
					if(mOAuthLoginCB != null)
						mOAuthLoginCB.onProcessError(null);
				}
			}
		});
	}
	
	/**
	 * Follows the same pattern as the terms flow, but failures set code 1310833.
	 */
	private static void showUserCertificationWebview(String certifToken){
		Log.v(TAG, "showUserCertificationWebview(" + certifToken + ")");
		
		HSPUtil.showUserCertificationWebview(certifToken, new HSPUtil.HSPUserCertificationWebviewCB(){
			@Override
			public void onCheckResult(Boolean isCertif, JSONObject json) {
				Log.v(TAG, "onCheckResult(" + isCertif + ", " + (json == null ? "null" : "{...}") + ")");
				
				if( isCertif && json != null){
					JSON_KEY_ACCESS_TOKEN = "token";
					JSON_KEY_ACCESS_TOKEN_SECRET = "tokenSecret";
					
					handleToastToken(json);
					
				}else{
					String errMsg = "Failed to certify user";
					
					if ( isCertif && json == null){
						Log.w(TAG, "The result json is null");
						errMsg = "The result json is null";
					} else{
						Log.v(TAG, "Failed to certify user");
					}
						
					mResultObj.setCode(1310833);
					mResultObj.setDetail(errMsg);
					
					if(mOAuthLoginCB != null)
						mOAuthLoginCB.onProcessError(null);
				}
			}
		});
	}
	
	/**
	 * Values are compared through getValue: LOGIN logs in, MAPPING maps with "N", and every other
	 * type maps with "Y". Each response handler ends in handleResult.
	 */
	public static void loginByOAuth(OAuthData oauthData, LoginType loginType){
		if(loginType.getValue() == LoginType.LOGIN.getValue()){
			HSPLoginService.loginByOAuth("toast", oauthData, new HSPResHandler(){
				@Override
				public void onReceive(Object arg0, HSPResult hspResult, byte[] arg2) {
					Log.d(TAG,"loginByOAuth result : "+hspResult);
					handleResult(hspResult);
				}
			});
		} else if(loginType.getValue() == LoginType.MAPPING.getValue()){
			HSPLoginService.mapByOAuth("toast", oauthData, "N", new HSPResHandler(){
				@Override
				public void onReceive(Object arg0, HSPResult hspResult, byte[] arg2) {
					Log.d(TAG,"mapByOAuth result : "+hspResult);
					handleResult(hspResult);
				}
			});
		} else {// Overwrite-Mapping Case
			HSPLoginService.mapByOAuth("toast", oauthData, "Y", new HSPResHandler(){
				@Override
				public void onReceive(Object arg0, HSPResult hspResult, byte[] arg2) {
					Log.d(TAG,"mapByOAuth result : "+hspResult);
					handleResult(hspResult);
				}
			});
		}
	}	
	
	/**
	 * The order is: notify the stored callback, clear the processing flag, and close progress
	 * dialogs, all before any UI change.
	 */
	public static void handleResult(HSPResult hspResult) {
		Log.d(TAG,"handleResult : "+ hspResult.toString());
		
		if(mOAuthLoginCB != null)
			mOAuthLoginCB.onOAuthLoginListener(hspResult);
		
		LoginService.getLoginService().setIsLoginProcessing(false);//Login 결과 리턴 받으면 로그인 프로세스 종료
	
		DialogManager.closeAllProgressDialog();
		
		// On success the welcome flag is set and all views close. On failure in toast-type
		// configuration, with any code except -2130706321, an alert is shown and views close after
		// it is dismissed. Any other failure closes views immediately.
		if (hspResult.isSuccess()) {
			HSPLoginService.setWelcomeLogin(true);
			
			//Close ViewTreeManager hierarchy all view when login success
			HSPUiLauncher.getInstance().closeAllView();
		} else if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType() && hspResult.getCode() != -2130706321){
			HSPResultUtil.showErrorAlertDialog(hspResult, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//Close ViewTreeManager hierarchy all view after the error alert
					HSPUiLauncher.getInstance().closeAllView();
				}
			});
		}else {
			//Close ViewTreeManager hierarchy all view
			HSPUiLauncher.getInstance().closeAllView();
		}
	}
}
