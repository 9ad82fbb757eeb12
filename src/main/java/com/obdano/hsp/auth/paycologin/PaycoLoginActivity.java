/*
 * Runs a Payco sign-in inside an activity and turns the resulting Payco access token into a login
 * on the HSP server. onCreate configures the Payco SDK from the "neid" IdP info. It then starts
 * the SDK login through callLogin, or calls tokenLogin directly when the SDK already holds a
 * token. tokenLogin builds a tokenLogin.nhn URL and hands it to LoginUtil with a PaycoCB callback.
 * Both the success and the failure paths end in requestDestroy. The static instance field lets
 * static methods finish the running activity and call logout without holding a reference to it.
 */
package com.obdano.hsp.auth.paycologin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPAbstractActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.util.Hashtable;

import org.json.JSONObject;

public class PaycoLoginActivity extends HSPAbstractActivity {

	private static final String TAG = "PaycoLoginActivity";
	/**
	 * Holds the activity currently running a login. onCreate sets it, and requestDestroy clears it
	 * under lock, so a second requestDestroy call finds null and does nothing.
	 */
	private static PaycoLoginActivity instance = null;
	private static final Object lock = new Object();

	private LncIdpInfo mLncIdpInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate is start.");
		
		instance = this;
		
		// Neid의 PayCo Config 정보를 가져온다.
		mLncIdpInfo = LncInfoManager.getIdpInfo("neid");

		Log.d(TAG, "onCreate is mLncIdpInfo." + mLncIdpInfo);
		
		// The environment is REAL unless the HSP configuration reports a non-real launching zone,
		// in which case it is DEMO.
		EnvType envType = EnvType.REAL;
		if (!HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) {
			envType = EnvType.DEMO;
		}
        String debugLevel = HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel();
        boolean isDebug = false;
        // Only a debug level of "HIGH", in any letter case, turns on SDK debug output. A null
        // level leaves isDebug false, because equalsIgnoreCase is called on the literal.
        if ("HIGH".equalsIgnoreCase(debugLevel)) {
            isDebug = true;
        }
        
        Log.i(TAG, "envType : " + envType);
        
        // "IXRORIO" stays when the reserved JSON can't be parsed, has no "company" key, or that
        // value is empty. The exception is logged and not rethrown.
        String serviceProviderCode = "IXRORIO";
        try {
        JSONObject reservedJSON = new JSONObject(mLncIdpInfo.getReserved());
        String resTemp = reservedJSON.getString("company");
        	if(!TextUtils.isEmpty(resTemp)) {
        		serviceProviderCode = resTemp;
        	}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception occurred : " + e.getMessage());
		}
		
        Log.i(TAG, "serviceProviderCode : " + serviceProviderCode);
        
		// The client id and secret come from the same neid IdP info, and the app name is the game
		// activity's package name.
		PaycoLoginManagerConfiguration configuration = new PaycoLoginManagerConfiguration.Builder()
				.setServiceProviderCode(serviceProviderCode)
				.setClientId(mLncIdpInfo.getId())
				.setClientSecret(mLncIdpInfo.getSecret())
				.setAppName(HSPCore.getInstance().getGameActivity().getPackageName())
				.setEnvType(envType)
				.setDebug(isDebug)
				.build();

		PaycoLoginManager.getInstance().init(this, configuration);
		
		String accessToken = PaycoLoginManager.getInstance().getAccessToken();
		
		// A token already held by the SDK skips the interactive login, and tokenLogin exchanges it
		// directly.
		if(StringUtil.isEmpty(accessToken)) {
			// 토큰이 없으면 PayCo SDK 로그인을 진행한다.
			Log.d(TAG, "payco SDK don't have token");
			callLogin();	
		} else {
			Log.d(TAG, "payco SDK already have token.");	
			tokenLogin();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the SDK, which was given this activity in login(this, ...)
        // and may deliver its outcome here.
        PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
	
    // PayCo Login 처리 시작
    private void callLogin() {
    	
		// On success the flow moves on to tokenLogin. Failure and cancel both end in
		// stopInLoginProcess, which closes the activity.
		OnLoginListener loginListener = new OnLoginListener() {

			@Override
			public void onLogin(PaycoLoginExtraResult payloginresult) {
				Log.d(TAG, "[PaycoLoginManager]login onLogin() call");
				
				String servicePromotionReceiveYn = "";
				
				Hashtable<String, String> extraInfo = payloginresult.getExtraInfo();
				
				// servicePromotionReceiveYn is only logged, and it stays empty when the extra info
				// lacks the key.
				if(extraInfo.size() > 0 && 
						extraInfo.containsKey("servicePromotionReceiveYn")) {
					servicePromotionReceiveYn = extraInfo.get("servicePromotionReceiveYn");
				}
				
				Log.d(TAG, "servicePromotionReceiveYn:" + servicePromotionReceiveYn);
			
				tokenLogin();
			}

			@Override
			public void onFail(PaycoLoginError error) {	
		    	Log.d(TAG, "[PaycoLoginManager]login onFail() : " + error.getDisplayMessage());	
		    	Log.d(TAG, "[PaycoLoginManager]login onFail() : " + error.getErrorCode());
		    	
			    HSPResult errorResult = null;
		    	
		    	// Network errors are reported with the fixed code 4108 and the raw error message.
		    	// Any other error passes the SDK's own error code together with its display
		    	// message.
		    	if (error.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode()) {
		    		errorResult = HSPResult.getResult(
							"LOGINSERVICE",
							-2130653182,
							4108,
							error.getErrorMessage());
		  	    } else {
		  	    	errorResult = HSPResult.getResult(
							"LOGINSERVICE",
							-2130653182,
							error.getErrorCode(),
							error.getDisplayMessage());
		  	    }
				
				stopInLoginProcess(errorResult);
			}

			@Override
			public void onCancel() {
				// Cancel reports a result built from code 16389 alone, with no message.
				HSPResult errorResult = HSPResult.getResult(
						"LOGINSERVICE",
						16389
						);

				stopInLoginProcess(errorResult);	
				return;
			}
		};

		PaycoLoginManager.getInstance().login(this, loginListener);
    }
    
	
    /**
     * Records the result with HSPSilosService, passes it to LoginUtil.handleResult, and only then
     * finishes the activity through requestDestroy.
     */
    public void stopInLoginProcess(HSPResult result){
		HSPSilosService.setLoginResult(result);
		LoginUtil.handleResult(result);
		requestDestroy();
    }

	/**
	 * PayCo Token 인증 : PayCo AccessToken으로 Silos토큰 받기.
	 */
	public void tokenLogin() {
		Log.d(TAG, "tokenLogin : ");

		StringBuilder loginURL = null;
		
		// The token read here is the one the SDK holds after init or a successful login. It is
		// also saved under "silos.login.payco.accesstoken".
		String accessToken = PaycoLoginManager.getInstance().getAccessToken();
		
		PreferenceUtil.savePreference(
				PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), 
				"silos.login.payco.accesstoken", accessToken);
		
		// clientId is the login service's IdP client id, which differs from snsClientId, the neid
		// client id that was also given to the Payco SDK.
		String clientId = LncInfoManager.getIdpClientId();
		
		String snsOAuthClientId = mLncIdpInfo.getId();
		String snsOAuthClientSecret = mLncIdpInfo.getSecret();
		
		String toastLoginUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
		
		// With base B, the result is B +
		// "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=neid&clientId=C&snsClientId=I&snsClientSecret=S&snsToken=T".
		// No separator is added after B, and only T is URL-encoded.
		loginURL = new StringBuilder();
		loginURL.append(toastLoginUrl);
		loginURL.append("tokenLogin.nhn");
		loginURL.append("?agreeYn=N&returnType=JSON");
		loginURL.append("&snsCd=neid");
		loginURL.append("&clientId=");
		loginURL.append(clientId);
		loginURL.append("&snsClientId=");
		loginURL.append(snsOAuthClientId);
		loginURL.append("&snsClientSecret=");
		loginURL.append(snsOAuthClientSecret);
		// 토큰값은 URL 인코딩하여 전달한다.
		loginURL.append("&snsToken=");
		loginURL.append(StringUtil.getUrlEncodedString(accessToken));
		// PaycoCB receives the outcome of the server login, and its onOAuthLoginListener closes
		// this activity.
		LoginUtil.loginByOAuthWithTokenUrl(loginURL.toString(), new PaycoCB());
	}

	// Callback
	public class PaycoCB extends LoginUtilCB {

		private final String TAG = PaycoCB.class.getSimpleName();

		/**
		 * IDP로그아웃시 동작하는 코드를 overriding한다.
		 */
		@Override
		protected void onIdpLogout() { 	
			Log.d(TAG, "onIdpLogout");

			PaycoLoginActivity.paycoLogout();
		}

		/** 
		 * IDP 로그인 완료시 동작하는 코드를 overriding한다.
		 */
		@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");

			// Only a successful login records "payco" as the last OAuth provider. Failures still
			// close the activity.
			if(result.isSuccess()) {
				Log.d(TAG, "lastLoginOAuthProvider : payco");
				PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "payco");
			}
			requestDestroy();
		}
	}

	/**
	 * This method is static so that the PaycoCB callback and other callers can close the activity
	 * without a reference to it. The null check under lock makes repeated calls harmless, and
	 * finishedSafely runs before finish.
	 */
	public static void requestDestroy() {
		Log.d(TAG, "requestDestroy");
		synchronized (lock) {
			if(instance != null) {
				instance.finishedSafely();
				instance.finish();
				instance = null;
			}
		}
	}
	
	/**
	 * PayCo SDK에서 PayCo 로그아웃을 한다.
	 */
	public static void paycoLogout() {
		Log.d(TAG, "paycoLogout");
		
		// Both outcomes are only logged, and the caller receives no result.
		OnLogoutListener logoutListener = new OnLogoutListener() {
			
		    @Override
		    public void onFail(PaycoLoginError error) {	
		    	Log.e(TAG, "paycoLogout failed : [ErrorCode : " +  error.getErrorCode() + ", ErrorMessage : " +  error.getErrorMessage() + " ]");
		    }
		    
		    @Override
		    public void onLogout() {
		    	Log.d(TAG, "paycoLogout complete.");
		    	
		    }
		};
		
        // Needs no activity, so PaycoCB.onIdpLogout and PaycoLoginService.logout can call it
        // statically.
        PaycoLoginManager.getInstance().logout(logoutListener);
	}

	@Override
	protected void onDestroyUnsafely() {
    	Log.e(TAG, "This activity was closed unsafely before processing request.");
    	
    	HSPResult result = HSPResult.getResult(
                "LOGINSERVICE",
                -2130653182, 4108,
                "This activity was destroyed before processing request."
                );
    	
    	stopInLoginProcess(result);
	}
}
