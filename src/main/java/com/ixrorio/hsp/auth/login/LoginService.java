/*
 * Abstract base for login services, holding a static singleton that subclasses register and static
 * state shared by all instances. Subclasses implement login, appLogin and getUserId. Most other
 * operations default to code 4109 in "SERVICEDOMAIN", while withdrawAccount defaults to success.
 * The processing flag turns HSPLoginService suspend off while set and back on when cleared.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LoginService {
	protected static Object lock = new Object();
	protected static OAuthData sOAuthData = null;
	protected boolean isLoginProcessing = false;
	
	private static LoginService loginService = null;
	private static IdpData mIdpData;
	
	/**
	 * getLoginService returns null until a subclass registers here, and HSPLoginUtil.handleResult
	 * uses the result without a null check.
	 */
	protected static void setLoginService(LoginService service) {
		loginService = service;
	}
	
	public static LoginService getLoginService() {
		return loginService;
	}
	
	public static OAuthData getOAuthData() {
		return sOAuthData;
	}
	
	/**
	 * This overload and appMapping pass LOGIN or MAPPING to the abstract appLogin.
	 */
	public void appLogin( Activity activity, HSPResHandler resHandler ) {
		appLogin(activity, HSPAuthType.LOGIN, resHandler);
	}
	
	public void waitLoginResult(){}
	
	abstract public HSPResult login(Activity activity, boolean agreeCheck);
	
	public HSPResult login(Activity activity, String uri) {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	public HSPResult login(Activity activity, String uri, OAuthData od) {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	public enum HSPAuthType {
		LOGIN, MAPPING
	}
	
	/**
	 * Login여부에 따라 LoginService를 처리할 수 있도록 하기 위한 method
	 * @param activity activity
	 * @param authType {@link HSPAuthType}
	 * @param resHandler resHandler
	 */
	abstract public void appLogin(Activity activity, HSPAuthType authType, HSPResHandler resHandler);
	
	public HSPResult mappingToAccount() {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	public void appMapping(Activity activity, HSPResHandler resHandler) {
		appLogin(activity, HSPAuthType.MAPPING, resHandler);		
	}
	
	abstract public String getUserId();
	
	public HSPResult logout() {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	public boolean isLoginProcessing() {
		return isLoginProcessing;
	}
	
	/**
	 * Suspend is switched before the field is updated; handleResult clears the flag at the end of
	 * each token login.
	 */
	public void setIsLoginProcessing(boolean isLoginProcessing) {
		Log.d("LoginService", "setIsLoginProcessing : "+isLoginProcessing);
		if (isLoginProcessing) {
			HSPLoginService.disableSuspend();			
		} else {
			HSPLoginService.enableSuspend();			
		}
		this.isLoginProcessing = isLoginProcessing;
	}

	public HSPResult resetAccount() {
		return HSPResult.getResult("SERVICEDOMAIN", 4109);
	}
	
	public HSPResult withdrawAccount() {
		return HSPResult.getSuccessResult("SERVICEDOMAIN");
	}
	
	public IdpData getIdpData() {
		return mIdpData;
	}

	/**
	 * Ignores both arguments and returns the shared static data.
	 */
	public IdpData getIdpData(String idp, OAuthData oauthData) {
		return mIdpData;
	}
	
	/**
	 * mIdpData is static, so setting it through any instance changes what every instance returns.
	 */
	public void setIdpData(IdpData idpData) {
		mIdpData = idpData;
	}
	
	public static class IdpData {
		/**
		 * The code stays -1 until set; the map keeps insertion order, and putIdpDataMap replaces
		 * the value of a duplicate key.
		 */
		private int mResultCode = -1;
		private Map<String, String> mIdpDataMap = new LinkedHashMap<String, String>();
		public int getResultCode() {
			return mResultCode;
		}
		public void setResultCode(int resultCode) {
			mResultCode = resultCode;
		}
		public Map<String, String> getIdpDataMap() {
			return mIdpDataMap;
		}
		public void putIdpDataMap(String key, String data) {
			mIdpDataMap.put(key, data);
		}
	}
}
