/*
 * Registers the Payco login with the login service and chooses one of two flows by Android
 * version. On ICS and above, initialize maps the "auth.login.payco" UI URI to PaycoLoginView, and
 * login goes through onlyManualLogin. Below ICS, the URI maps to PaycoLoginWebView and login goes
 * through autoAndManualLogin. logout likewise either calls PaycoLoginActivity.paycoLogout or, on
 * older versions, sends a logout GET request on a background thread.
 */
package com.obdano.hsp.auth.paycologin;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.obdano.hsp.auth.paycologin.view.PaycoLoginView;
import com.obdano.hsp.auth.paycologin.view.PaycoLoginWebView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

public final class PaycoLoginService extends IdpLoginServiceAbstract {
	
	private static final String TAG = "PaycoLoginService";
	/**
	 * Set by initialize; true only when PaycoLoginView was registered, that is, on ICS and above.
	 */
	private boolean isApp2AppAvailable = false;

	@Override
	public void initialize(Context context){
		Log.d(TAG, "initialize");
		
	    if(AndroidVersionUtil.isICSAndAbove()) {
	    	HSPUiFactory.registerUiUri("auth.login.payco", PaycoLoginView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
	    	isApp2AppAvailable = true;
	    	
	    } else {
	    	HSPUiFactory.registerUiUri("auth.login.payco", PaycoLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=true");	
	    	isApp2AppAvailable = false;
	    }
		
		// Stores this instance under the PAYCO provider name, so lookups by that name in
		// ToastLoginService.mIdpLoginMap return this service.
		ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.PAYCO.getName(), this);
	}
	
    @Override
    public HSPResult login(Activity activity, String oAuthProvider) {
        Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
    	
		if(AndroidVersionUtil.isICSAndAbove()) {
			return onlyManualLogin(activity, oAuthProvider); // (2) use SDK		
			
		} else {
			// A stored provider value of "neid", in any letter case, is rewritten to "payco"
			// before the webview flow, matching the value PaycoLoginActivity saves after a
			// successful login.
			String lastLoginOAuthProvider = PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider");
			
			if("neid".equalsIgnoreCase(lastLoginOAuthProvider)) {
				Log.d(TAG, "lastLoginOAuthProvider : " + lastLoginOAuthProvider);
				PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "payco");
			}
			
			return autoAndManualLogin(activity, oAuthProvider); // (1) use Webview
		}
    }

    /**
     * IDP로그아웃
     */
    @Override
    public HSPResult logout() {    	
    	 Log.d(TAG, "PaycoLoginService.logout()");
    	
	    if(AndroidVersionUtil.isICSAndAbove()) {
    		PaycoLoginActivity.paycoLogout();
    		
    	} else {
        	// The HTTP call runs on a new thread, so logout returns success at once, whatever the
        	// request's outcome.
        	new Thread() {
        		public void run() {
				    String accessToken = "";
				    
					try {
						// Reads the token saved under "silos.login.accesstoken". If reading
						// throws, the thread ends without sending any request.
						accessToken = PreferenceUtil.getValPreferenceWithPackg("silos.login.accesstoken");

					} catch (Exception e){
						Log.e(TAG, "Can't get payco access token. ERROR : " + e.getMessage());
						return;
					}
				    
				    LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("neid");
				    String clientId = lncIdpInfo.getId();
				    String cliendSecret = lncIdpInfo.getSecret();
				    
				    StringBuilder loginURL = new StringBuilder();
				    
				    // The logout endpoint replaces "authorize" with "logout" in neidLoginUrl, so a
				    // path ending in /authorize becomes /logout. Each query value is URL-encoded.
				    String tempUrl = ((String) LncInfoManager.getLoginUrlMap().get("neidLoginUrl")).replace("authorize", "logout");
					
					loginURL.append(tempUrl);
					loginURL.append("?client_id=");
					loginURL.append(StringUtil.getUrlEncodedString(clientId));
					loginURL.append("&client_secret=");
					loginURL.append(StringUtil.getUrlEncodedString(cliendSecret));
					loginURL.append("&token=");
					loginURL.append(StringUtil.getUrlEncodedString(accessToken));
					
					String loginPageUrl = loginURL.toString();

					// 시크릿과 토큰이 로그에 남지 않도록 기본 URL만 출력한다.
					Log.d(TAG, "Call Payco logout URL : " + tempUrl);
					
					try {
			    		HttpUtil.HttpResult result = HttpUtil.queryRESTUrlWithGET(loginPageUrl, null, HttpUtil.ResponseType.STRING);
			    		
			    		// Only a non-null result with status 200 counts as success. Every outcome,
			    		// including exceptions, is only logged.
			    		if (result != null && result.getStatusCode() == 200) {
			    			Log.d(TAG, "paycoLogout complete.");
			    			Log.d(TAG, "result.getContent : " + result.getContent());
			    			
			    		} else {
			    			if(result == null) {
			    				Log.e(TAG, "paycoLogout failed : result == null");
			    			} else {
			    				Log.e(TAG, "paycoLogout failed : [HttpResult.getStatusCode : " + result.getStatusCode() + "]");
			    			}
			    		}
					} catch (Exception e) {
				    	Log.e(TAG, "paycoLogout failed by exception : " + e.getMessage());
					}
        		}
        	}.start();
        }
	    
        // Success is returned on both paths, before any logout has finished.
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }
}
