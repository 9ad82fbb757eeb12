/*
 * Acts as the active login service and routes each call either to an identity-provider service or
 * to the built-in silos login. initialize must run first. It turns off the welcome login,
 * registers the login web view under a UI URI, tries to create every provider class in the list by
 * reflection, and installs a new instance as the active LoginService. Later calls look up a
 * provider service in the shared static map, using a provider string that is passed in or read
 * from preferences. When no entry matches, they fall back to HSPSilosService, a success result or
 * the core member ID.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ToastLoginService extends LoginService {

	private static final String TAG = "ToastLoginService";
	/**
	 * Shared static registry of provider services, keyed by login type string. This class only
	 * reads it; nothing here adds entries.
	 */
	public static HashMap<String, IdpLoginServiceAbstract> mIdpLoginMap = new HashMap<String, IdpLoginServiceAbstract>();
	// IdP login services that are instantiated if present on the classpath
	private static List<String> mIdpClassNmList = Arrays.asList(
			"com.cynebex.hsp.auth.login.CyneBexLoginService",
			"com.cynebex.hsp.auth.login.OneBuildLoginService",
			"com.obdano.hsp.auth.fblogin.FacebookLoginService",
			"com.obdano.hsp.auth.hangameid.IxrorioLoginService",
			"com.obdano.hsp.auth.naverlogin.NaverLoginService", 
			"com.obdano.hsp.auth.paycologin.PaycoLoginService",
			"com.obdano.hsp.auth.twitterlogin.TwitterLoginService",
			"com.obdano.hsp.auth.linelogin.LineLoginService",
			"com.obdano.hsp.auth.line2.LineLoginService",
			"com.obdano.hsp.auth.baidulogin.BaiduLoginService",
			"com.obdano.hsp.auth.toast360login.Toast360LoginService",
			"com.obdano.hsp.auth.milogin.MiLoginService",
			"com.obdano.hsp.auth._37login._37LoginService",
			"com.obdano.hsp.auth.uclogin.UcLoginService",
			"com.obdano.hsp.auth.bilibililogin.BiliBiliLoginService",
			"com.obdano.hsp.auth.weixinlogin.WeixinLoginService",
			"com.obdano.hsp.auth.weibologin.WeiboLoginService",
			"com.obdano.hsp.auth.flymelogin.FlymeLoginService",
			"com.obdano.hsp.auth.hanjp.emaillogin.HanEmailJpLoginService",
			"com.obdano.hsp.auth.hanjp.oauthlogin.IxrorioJpLoginService",
			"com.obdano.hsp.auth.huaweilogin.HuaweiLoginService",
			"com.obdano.hsp.auth.oppologin.OppoLoginService",
			"com.obdano.hsp.auth.lenovologin.LenovoLoginService",
			"com.obdano.hsp.auth.anzhilogin.AnzhiLoginService",
			"com.obdano.hsp.auth.wandoulogin.WandouLoginService",
			"com.obdano.hsp.auth.otakulogin.OtakuLoginService",
			"com.obdano.hsp.auth.kakaologin.KakaoLoginService",
			"com.obdano.hsp.auth.otakuchannellogin.OtakuChannelLoginService",
			"com.obdano.hsp.auth.vivologin.VivoLoginService",
			"com.obdano.hsp.auth.acfunlogin.AcFunLoginService",
			"com.obdano.hsp.auth.comicojplogin.ComicoJpLoginService",
			"com.obdano.hsp.auth.xindonglogin.XindongLoginService"
			);

	public static void initialize(Context context) {
		Log.d(TAG, "initialize");
		
		// Welcome login is switched off before any provider is set up. logout and withdrawAccount
		// switch it off again.
		HSPLoginService.setWelcomeLogin(false);
		
		// Registers ToastLoginWebView under the auth.login.webview key, with _gnbShow, _history
		// and _topbarShow all set to false.
		HSPUiFactory.registerUiUri("auth.login.webview", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
		
		// A class that is absent or fails to load is only logged, so a build can ship with any
		// subset of these providers.
		for (String idpClassNm: mIdpClassNmList) {
			createInstance(idpClassNm, context);
        }
		
		// The routing instance is installed only after every listed class has been tried.
		LoginService loginService = new ToastLoginService();
		
        setLoginService(loginService);
        
        Log.d(TAG, ToastLoginService.mIdpLoginMap.toString());
	}
	
	public static void createInstance(String className, Context context) {
		try {
			// Class.forName throws when the class is missing, and the cast throws when it is not
			// an IdpLoginServiceAbstract. Both land in the catch below, as does any failure in
			// newInstance or in the provider's initialize.
			Class<?> loginServiceClass = Class.forName(className);
			IdpLoginServiceAbstract abstractInst = (IdpLoginServiceAbstract)loginServiceClass.newInstance();
			abstractInst.initialize(context);
			Log.i(TAG, "there is class : " + className);
		} catch (Exception e) {
			// The same message is logged for any exception, not only for a missing class.
			Log.i(TAG, "there is no class : " + className);
		}
	}

	@Override
	public void appLogin(Activity activity, HSPAuthType hspAuthType, HSPResHandler hspResHandler) {
		// Always throws, so callers must use one of the login overloads instead.
		throw new RuntimeException("Not Supported Method: appLogin");
	}

	@Override
	public HSPResult login(Activity activity, boolean useWebview) {
		// This overload never consults the provider map and goes straight to silos login.
		return HSPSilosService.silosLogin(activity , useWebview);
	}

	@Override
	public HSPResult login(Activity activity, String loginType) {
		Log.d(TAG, "login : oAuthProvider : " + loginType);

		// The chosen provider is saved under login.oauthprovider before dispatch. getIdpData later
		// reads that key to pick the same provider service.
		PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), "login.oauthprovider", loginType);		
		
		IdpLoginServiceAbstract ilsa = mIdpLoginMap.get(loginType);

		// 소셜 인증 서비스 지원이 가능한 경우.........................
		if (ilsa != null) {
			return ilsa.login(activity, loginType);
		}

		//##################################################### 一般ID 接続
		return HSPSilosService.silosToastLoginAPI(activity, loginType);
	}

	@Override
	public HSPResult logout() {
		Log.d(TAG, "logout");		
		// Reads last.login.oauthprovider, a different key from the one login writes; this class
		// never writes it.
		String lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
		Log.d(TAG, "logout : lastLoginIdType : " + lastLoginIdType);
		IdpLoginServiceAbstract ilsa = mIdpLoginMap.get(lastLoginIdType);
		
		HSPLoginService.setWelcomeLogin(false);
		
		if (ilsa != null) {
			return ilsa.logout();
		}
		
		// With no matching provider service, logout reports success without further work.
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}

	@Override
	public HSPResult withdrawAccount() {
		String lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
		Log.d(TAG, "withdrawAccount : lastLoginIdType : " + lastLoginIdType);
		IdpLoginServiceAbstract ilsa = mIdpLoginMap.get(lastLoginIdType);
		
		HSPLoginService.setWelcomeLogin(false);
		
		if (ilsa != null) {
			return ilsa.withdrawAccount();
		}
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}

	@Override
	public String getUserId() {
		Log.d(TAG, "getUserId");		
		String lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
		Log.d(TAG, "getUserId : lastLoginIdType : " + lastLoginIdType);
		IdpLoginServiceAbstract ilsa = mIdpLoginMap.get(lastLoginIdType);
		if (ilsa != null) {
			return ilsa.getUserId();
		}
		// With no provider match, falls back to the member ID held by HSPCore.
		return HSPCore.getInstance().getMemberID();
	}

	@Override
	public IdpData getIdpData(String hspOAuthProvider, OAuthData oAuthData) {
		Log.d(TAG, "getIdpData : oAuthProvider : " + hspOAuthProvider + " oAuthData : " + oAuthData);
		// Chooses the service by the provider saved by login, not by the hspOAuthProvider
		// argument. The argument is only passed through.
		String curProvider = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("login.oauthprovider", "");
		Log.d(TAG, "getIdpData : curProvider : " + curProvider);
		IdpLoginServiceAbstract ilsa = mIdpLoginMap.get(curProvider);
		if (ilsa != null) {
			return ilsa.getIdpData(hspOAuthProvider, oAuthData);
		}
		return super.getIdpData(hspOAuthProvider, oAuthData);
	}
}
