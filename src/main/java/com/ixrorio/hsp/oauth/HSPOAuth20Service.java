package com.ixrorio.hsp.oauth;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Holds one provider's OAuth 2.0 settings and the token obtained through the implicit
 * (response_type=token) flow; state is per instance and not persisted.
 */
public class HSPOAuth20Service implements HSPOAuth20 {
	private static final String TAG = "HSPOAuth20";

	private String mServiceProvider = null;
	private String mConsumerKey = null;
	private String mConsumerSecret = null;

	private String mAuthorizeURL = null;
	private String mAccessTokenURL = null;
	private String mRedirectURL = null;
	private String mScope = null;

	private String mAccessToken = null;
	private String mAccessSecret = null;
	/**
	 * Boxed Boolean, so the constructor can store null and isUseFacebookGameApp can return null.
	 */
	private Boolean mIsUseFacebookGameApp = false;

	/***
	 * Constructor
	 * 
	 * @param serviceProvider
	 *            Identifier for a service provider.
	 * @param consumerKey
	 *            The consumer key. In case of Facebook, it's APP Id.
	 * @param consumerSecret
	 *            The consumer secret. In case of Facebook, it's Secret Key.
	 */
	public HSPOAuth20Service(String serviceProvider, String consumerKey, String consumerSecret,
			String authorizeURL, String accessTokenURL ,String redirectURL, String scope,Boolean isUseFacebookGameApp) {
		Log.d(TAG, "Constructor");
		mServiceProvider = serviceProvider;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mAuthorizeURL = authorizeURL;
		mAccessTokenURL = accessTokenURL;
		
		mRedirectURL = redirectURL;
		mScope = scope;
		mIsUseFacebookGameApp = isUseFacebookGameApp;
	}

	/**
	 * This method authenticates a member's profile against an SNS provider. On
	 * this method, the WebView will be opened with a login page of an SNS
	 * provider.
	 * 
	 * @param handler
	 *            A handler to process the authentication result.
	 */
	public synchronized  void auth(final HSPResHandler handler) {
		Log.d(TAG, "auth");
		
		HSPThreadPoolManager.execute(new Runnable() { 
			   
				public void run() { 
					ViewEventManager.CloseViewEventListener closeListener = null;
					try {
						Map<String,String> params = new HashMap<String,String>();
						// The query asks for the token directly in the redirect, so no
						// access-token exchange with mAccessTokenURL happens here.
						params.put("display", "touch");
						params.put("response_type", "token");
						params.put("client_id", mConsumerKey);
						params.put("redirect_uri", mRedirectURL);
						params.put("scope", mScope);
						
						String request = StringUtil.makeRequestURLString(mAuthorizeURL, params);
						Log.d(TAG, "Sns Auth URL ::" + request);
						
						final HSPUiUri uri = HSPUiFactory.getUiUri("sns.oauth.webview");
						uri.setParameter("idpCode", mServiceProvider);
						uri.setParameter("redirectUrl", mRedirectURL);
						uri.setParameter("weburl", request);
						uri.setParameter("_gnbShow", "false");
						// The listener is registered before launch so a close event cannot be
						// missed; it removes itself on first match, so each auth call reports
						// exactly one result through it.
						closeListener = new ViewEventManager.CloseViewEventListener() {
							@Override public void onCloseView(HSPUiUri closedUri) {
								// A null closedUri counts as a match, so a generic close also ends
								// this flow, always with the failure result because no token can
								// be read.
								if (closedUri == null || closedUri == uri) {
									Log.d(TAG, "CloseViewEvent.onCloseView: " + closedUri);
									ViewEventManager.removeCloseViewEventListener(this);
									
									// Only a non-null "accessToken" parameter on the closed view
									// counts as success; an absent one yields LOGINSERVICE 16389
									// and leaves the old mAccessToken untouched.
									String accessToken = null;
									if (closedUri != null) {
										accessToken = closedUri.getParameter("accessToken");
									}
		
									HSPResult result = null;
									
									if (accessToken == null) {
										result = HSPResult.getResult("LOGINSERVICE", 16389);
									} else {
										mAccessToken = accessToken;
										Log.d(TAG, "mAccessToken received");
										result = HSPResult.getSuccessResult("SNS");
									}
		
									HandlerDelegator.delegateEventHolder(handler, null, result);
								}
							}
						};
						ViewEventManager.addCloseViewEventListener(closeListener);
						// When offline the handler gets SNS 4098 here, and the listener is
						// removed so it cannot fire on a later unrelated close with a null
						// uri.
						if(NetworkUtil.isNetworkConnected()){ 
							HSPUiLauncher.getInstance().launch(uri);
						}else{
							Log.d(TAG, "Network is not Connected");
							ViewEventManager.removeCloseViewEventListener(closeListener);
							HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("SNS", 4098));
						}
					} catch (Exception e) {
						Log.e(TAG, "exception occurred in auth()", e);
						if (closeListener != null) {
							ViewEventManager.removeCloseViewEventListener(closeListener);
						}
						HandlerDelegator.delegateEventHolder(handler, null,  HSPResult.getResult("SNS", 61440, "HSPOAuth20 exception occurred in auth()"));
					}
				} 
			}); 

		return;
	}



	/**
	 * This method unauthenticates a member's profile against an SNS provider.
	 * Unauthenticating allows to use a different account or an additional
	 * account.
	 * 
	 * @return Always <code>true</code>.
	 */
	public boolean unAuth() {
		Log.d(TAG, "HSPOAuth10A unAuth");

		
		mAccessToken = null;
		mAccessSecret = null;

		return true;
	}
	
	/**
	 * This method uses SNS provider's resources (API). Requests and responses
	 * will be sent or sent to an SNS provider.
	 * 
	 * @param requestBase
	 *            HttpRequestBase.
	 */
	public void useProviderResources(final HttpRequestBase requestBase, final HSPHttpResHandler resHandler) {
		HSPThreadPoolManager.execute(new Runnable() { @Override public void run() {
			HSPResult result = null;
			int statusCode = -1;
			String content = null;
			
			try {
				HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(requestBase, HttpUtil.ResponseType.STRING);
				if (httpResult != null) {
					statusCode = httpResult.getStatusCode();
					content = (String) httpResult.getContent();
					// Only exactly 200 is success; other codes, including other 2xx, become an SNS
					// result carrying that status and the body.
					if (statusCode == 200) {
						result = HSPResult.getSuccessResult("SNS");
					} else {
						result = HSPResult.getResult("SNS", statusCode, content);
					}
				} else {
					result = HSPResult.getResult("SNS", 4097, "HSPOAuth20 connection Fail!!");
				}
			} catch(Exception ex) {
				Log.e(TAG, ex.toString(),ex);
				// On exception the handler gets the exception message as content and keeps
				// statusCode -1.
				content = ex.getLocalizedMessage();
				result = HSPResult.getResult("SNS",
						61440, "HSPOAuth20 exception occurred in useProviderResources()");
			}
			HandlerDelegator.delegateEventHolder(resHandler, null, result, statusCode, content);
		} });
	}
	
	public void setAccessToken(String accessToken) {
		Log.d(TAG, "setAccessToken");
		mAccessToken = accessToken;
	}
	
	/**
	 * This method sets a access secret string for SNS authentication. This data
	 * is not persisted.
	 * 
	 * @param accessSecret
	 *            The key issued for a member.
	 */
	public void setAccessSecret(String accessSecret) {
		Log.d(TAG, "setAccessSecret");
		mAccessSecret = accessSecret;
	}
	
	/**
	 * This method returns a service provider's name.
	 */
	public String getServiceProvider() {
		return mServiceProvider;
	}

	

	

	/**
	 * This method returns the consumer key.
	 */
	public String getConsumerKey() {
		return mConsumerKey;
	}

	/**
	 * This method returns the consumer secret.
	 */
	public String getConsumerSecret() {
		return mConsumerSecret;
	}

	/**
	 * This method returns whether an access token exists or not.
	 * <code>true</code> returned if an access token exists, <code>false</code>
	 * when otherwise.
	 */
	public boolean hasAccessToken() {
		Log.d(TAG, "hasAccessToken");
		// True for any non-null token, including an empty string.
		return (mAccessToken != null) ? true : false;
	}

	/**
	 * This method returns an access token.
	 */
	public String getAccessToken() {
		Log.d(TAG, "getAccessToken");
		return mAccessToken;
	}

	public Boolean isUseFacebookGameApp(){
		Log.d(TAG, "useFacebookGameApp : " + mIsUseFacebookGameApp);
		return this.mIsUseFacebookGameApp;
	}

}
