/*
 * Drives the Facebook SDK login and turns its access token into a server token-login URL.
 * facebookSdkLogin stores the login type in LoginUtil's shared static state and reads the Facebook
 * app credentials from LncInfoManager. For non-plain logins it closes any existing session, then
 * opens a new one asking for email, friends and public profile. The status callback first sends
 * any pending publish or read permission request. Otherwise it builds the token URL and either
 * launches a login or mapping web view (Toast type) or calls loginByOAuthWithTokenUrl with a
 * FacebookCB.
 */
package com.obdano.hsp.auth.fblogin;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public final class FbLoginUtil {
    private static final String TAG = "FbLoginUtil";

    /**
     * The type goes into the shared LoginUtil.mLoginTp because the asynchronous session callback
     * reads that field, not this parameter, to pick the login or mapping screen; a later call
     * overwrites it.
     */
    public static void facebookSdkLogin(LoginUtil.LoginType loginType) {
    	LoginUtil.mLoginTp = loginType;
		Log.d(TAG, "facebookSdkLogin : " + LoginUtil.mLoginTp.toString());
		// The facebook entry is dereferenced without a null check. Its id becomes the Facebook
		// application id, and its client id is sent to the server as clientId.
		LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("facebook");
		final String fbConsumerKey = lncIdpInfo.getId();
		final String fbConsumerSecret = lncIdpInfo.getSecret();
		final String fbClientId = lncIdpInfo.getClientId();

		try {
			// Logs a Base64-encoded SHA digest of each signing certificate as a key hash. A
			// missing package or digest algorithm is only logged, and login carries on.
			PackageInfo info = ResourceUtil.getContext().getPackageManager().getPackageInfo(
				ResourceUtil.getActivity().getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.toString());
		}
		
    	// 일반 로그인이 아닌 경우에만 기존 Session을 닫는다.
    	if(loginType.getValue() != LoginUtil.LoginType.LOGIN.getValue()) {
			// For MAPPING and any other non-LOGIN type, the previous session's token is cleared
			// and the session closed before the new one is opened below.
			if (Session.getActiveSession() != null) {
				Log.d(TAG, "Session.getActiveSession():"
						+ Session.getActiveSession().toString());
				try {
					Session.getActiveSession().closeAndClearTokenInformation();
					Session.getActiveSession().close();
				} catch (Exception err) {
					Log.e(TAG, "logout error", err);
				}
			}
    	}
		
		final HSPConfiguration HspConfig = HSPConfiguration.getInstance(ResourceUtil.getContext());
		// This only switches the SDK setting on; nothing here switches it off when the
		// configuration flag is false.
		if (HspConfig.isEnforceApp2WebFacebook()) {
			Settings.setEnforceApp2WebFacebook(true);
		}
		// The application id has to be in place before openActiveSession runs below.
		Settings.setApplicationId(fbConsumerKey);
		// Passing true lets the SDK show its login UI. The callback runs on session state changes,
		// so each branch checks the session's current state.
		Session.openActiveSession(ResourceUtil.getActivity(), true,
				Arrays.asList("email", "user_friends", "public_profile"), new Session.StatusCallback() {

					@Override
					public void call(final Session session, SessionState state, Exception err) {
						Log.d(TAG, "SessionState::" + session);
						if (session.isOpened()) {
							// A pending publish request takes priority over a read request. Each
							// pending list is nulled once sent, so the callback after the
							// permission change goes on to the token login instead of asking
							// again.
							if (LoginUtil.mFBPublishPermissions != null) {
								Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
										ResourceUtil.getActivity(),
										LoginUtil.mFBPublishPermissions);
								newPermissionsRequest
										.setDefaultAudience(SessionDefaultAudience.EVERYONE);
								session.requestNewPublishPermissions(newPermissionsRequest);
								LoginUtil.mFBPublishPermissions = null;
							} else if (LoginUtil.mFBReadPermissions != null) {
								Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
										ResourceUtil.getActivity(),
										LoginUtil.mFBReadPermissions);
								newPermissionsRequest
										.setDefaultAudience(SessionDefaultAudience.EVERYONE);
								session.requestNewReadPermissions(newPermissionsRequest);
								LoginUtil.mFBReadPermissions = null;
							} else {
								DialogManager.showProgressDialog(false);
								Log.d(TAG, "@@@@ facebook consumerkey:" + fbConsumerKey
										+ " channelId:" + fbClientId);
								// The raw access token is saved under a fixed preference key
								// before the URL is built.
								PreferenceUtil.savePreference(
										"silos.login.facebook.accesstoken",
										session.getAccessToken());
								Map<String, Object> loginUrlMap = LncInfoManager.getLoginUrlMap();
								String tokenLoginUrl = (String)loginUrlMap.get("toastLoginUrl");
								// Only the access token is URL-encoded; the key, secret and client
								// id are appended as they are. If toastLoginUrl is absent, string
								// concatenation starts the URL with "null".
								tokenLoginUrl = tokenLoginUrl + "tokenLogin.nhn"
										+ "?snsCd=facebook"
										+ "&clientId=" + fbClientId
										+ "&snsClientId=" + fbConsumerKey
										+ "&snsClientSecret=" + fbConsumerSecret
										+ "&snsToken=" + StringUtil.getUrlEncodedString(session.getAccessToken());

		               			// 한국인 경우 returnType=JSON를 미 설정한다.
		            			if ("KR".equalsIgnoreCase(LocaleUtil.getCountry().toUpperCase()) 
		            					&& HspConfig.isToastType()) {
		            				// This applies only when the device country is KR and the app
		            				// is Toast type. Every other case, for example a KR device on
		            				// a non-Toast build, gets agreeYn=N plus returnType=JSON.
		            				tokenLoginUrl += "&agreeYn=Y";
		            			} else {
		            				tokenLoginUrl += "&agreeYn=N&returnType=JSON";
		            			}
								// Toast type shows the result in a web view. LOGIN opens
								// auth.login, MAPPING opens auth.mapping with overwrite N, and any
								// other type opens auth.mapping with overwrite Y.
								if (HspConfig.isToastType()) {
		               	        	HSPUiUri uri = null;
		               	        	if (LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.LOGIN.getValue()) {
		               	        		uri = HSPUiFactory.getUiUri("auth.login");
		            				} else if (LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.MAPPING.getValue()) {
		            					uri = HSPUiFactory.getUiUri("auth.mapping");
	            						uri.setParameter("mappingOverwriteYN", "N");
		            				} else {
		            					uri = HSPUiFactory.getUiUri("auth.mapping");
		            					uri.setParameter("mappingOverwriteYN", "Y");
		            				}
		                   	        // Every branch passes the same token URL and provider name,
		                   	        // and asks for the current view to be closed when the new one
		                   	        // opens.
		                   	        uri.setParameter("weburl", tokenLoginUrl);
			                   	    uri.setParameter("oAuthProviderName", "facebook");
		                   			uri.setParameter("_closecurrentview", "true");
		                   	        
		                   			DialogManager.closeAllProgressDialog();
									HSPUiLauncher.getInstance()
											.launch(uri);
								} else {
									// Non-Toast builds skip the web view and hand the token URL
									// straight to LoginUtil, with FacebookCB receiving its
									// callbacks.
									DialogManager.closeAllProgressDialog();
									
									LoginUtil.loginByOAuthWithTokenUrl(tokenLoginUrl, new FacebookCB());
								}
							}
						} else if (err != null) {
							// An error whose message starts with "Log in attempt" returns here,
							// without recording a result or showing an alert.
							Log.e(TAG, err.toString());
							if (err.getMessage() != null
									&& err.getMessage().startsWith(
											"Log in attempt")) {
								return;
							}
							// Other errors go into the shared result object with a fixed detail
							// code. Non-Toast builds report the result at once. Toast builds
							// report it only when the user taps OK on the alert, which then closes
							// the current view.
							LoginUtil.mResultObj.setDetail(err.getMessage());
							LoginUtil.mResultObj.setDetailCode(-2130653182);
							
							if(!HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
								HSPSilosService.setLoginResult(LoginUtil.mResultObj);
								LoginUtil.handleResult(LoginUtil.mResultObj);
							} else {
								DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.auth.facebook.login.fail.alert.title"),
										ResourceUtil.getString("hsp.auth.facebook.login.fail.alert"),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										HSPSilosService.setLoginResult(LoginUtil.mResultObj);
										HSPUiLauncher.getInstance().closeCurrentView();
									}
								});
							}
						}
					}
				});
    }
    
	/**
	 * Callback given to loginByOAuthWithTokenUrl. The OAuth-login hook only logs. The IdP-logout
	 * hook clears and closes the Facebook session, then closes every launched view.
	 */
	public static class FacebookCB extends LoginUtilCB {
		private static final String TAG = "FacebookCB";
		@Override
		protected void onOAuthLoginListener(HSPResult hspResult) {
			Log.d(TAG, "onOAuthLoginListener");
		}

		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");
			if (Session.getActiveSession() != null) {
				Log.d(TAG, "Session.getActiveSession():close"
						+ Session.getActiveSession().toString());
				Session.getActiveSession().closeAndClearTokenInformation();
				Session.getActiveSession().close();
			}
			HSPUiLauncher.getInstance().closeAllView();
		}
	}
}
