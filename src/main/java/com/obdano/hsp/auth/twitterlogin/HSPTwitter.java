/*
 * Runs Twitter sign-in through OAuth and then exchanges the Twitter token for a service login.
 * getInstance builds the single instance, whose constructor reads the app key, secret and
 * redirection URL from the twitter IdP info and creates the shared consumer and provider. login
 * reuses a token cached in preferences through tokenLogin. Otherwise showOAuthLoginWebView gets a
 * request token and opens the authorization web view; when that view closes, it fetches the access
 * token, caches it and calls tokenLogin. Credentials live in static fields mirrored in
 * preferences, and failures go through stopInLoginProcess, which clears them.
 */
package com.obdano.hsp.auth.twitterlogin;

import java.net.HttpURLConnection;
import java.util.Map;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

public class HSPTwitter {
	public static final String TWITTER_DEFAULT_URL = "https://api.twitter.com/";
	public static final String TWITTER_REQUEST_URL = TWITTER_DEFAULT_URL + "oauth/request_token";
	public static final String TWITTER_ACCESS_TOKEN_URL = TWITTER_DEFAULT_URL + "oauth/access_token";
	public static final String TWITTER_AUTH_URL = TWITTER_DEFAULT_URL + "oauth/authorize";
	public static final String TWITTER_GET_VERIFY_URL = TWITTER_DEFAULT_URL + "1.1/account/verify_credentials.json";

	private static final String TAG = HSPTwitter.class.getSimpleName();

	//Response 차후 변경될수 있으니 아래 값 수정하라.
	private static final String TWITTER_RESPONSE_USER_ID = "user_id";
	private static final String TWITTER_RESPONSE_SCREEN_NAME = "screen_name";
	private static final int ERROR_TWITTER_RATE_LIMIT_EXCEEDED = 88;

	/**
	 * Shared by all calls; they stay null when the constructor returns early for a missing
	 * redirection URL, and the OAuth steps then stop at their null checks.
	 */
	private static OAuthProvider mProvider;
	private static OAuthConsumer mConsumer;
	private static LncIdpInfo mLncIdpInfo;

	private static String APP_ID;
	private static String APP_SECRET;
	private static String APP_REDIRECTION_URL;

	/**
	 * Current credentials and profile, written by cacheLoginParams or loaded from preferences in
	 * login, and read by tokenLogin and useProviderResources.
	 */
	private static String ACCESS_TOKEN;
	private static String ACCESS_SECRET;
	private static String PROFILE_NICKNAME;
	private static String PROFILE_USER_ID;

	private static HSPTwitter instance = null;

	private HSPTwitter() {
		Log.d(TAG, "HSPTwitter()");
		Log.d(TAG, "Thread : (" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")");

		instance = this;

		mLncIdpInfo = LncInfoManager.getIdpInfo("twitter");
		Log.d(TAG, "mLncIdpInfo : " + mLncIdpInfo);

		APP_ID = mLncIdpInfo.getId();
		APP_SECRET = mLncIdpInfo.getSecret();

		// Starts empty so that a bad reserved JSON or a missing redirectionUrl key ends in the
		// early return below instead of building the OAuth objects.
		APP_REDIRECTION_URL = "";
		try
		{
			JSONObject reservedJson = new JSONObject( mLncIdpInfo.getReserved());
			APP_REDIRECTION_URL = reservedJson.getString("redirectionUrl");
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception occurred : " + e.getMessage());
		}

		// Returning here leaves mConsumer and mProvider unset.
		if (APP_REDIRECTION_URL == null || APP_REDIRECTION_URL.isEmpty()) {
			Log.e(TAG, "APP_REDIRECTION_URL should not be null!");
			return;
		}

		// OAuth 관련
		mConsumer = new CommonsHttpOAuthConsumer(APP_ID, APP_SECRET);
		mProvider = new CommonsHttpOAuthProvider(twitterUrl(TWITTER_REQUEST_URL), twitterUrl(TWITTER_ACCESS_TOKEN_URL), twitterUrl(TWITTER_AUTH_URL));
	}

	/** The address on Twitter's API, or on the server that the hsp.twitter.url setting names instead. */
	private static String twitterUrl(String url) {
		// Keeps the path after the default base and appends it to the property value, so that
		// value needs its own trailing slash. For example, oauth/request_token is kept from
		// TWITTER_REQUEST_URL, and with no property set the input comes back unchanged.
		return System.getProperty("hsp.twitter.url", TWITTER_DEFAULT_URL) + url.substring(TWITTER_DEFAULT_URL.length());
	}

	/**
	 * Lazily creates the one instance; synchronized so two threads can't both run the constructor.
	 */
	public static synchronized HSPTwitter getInstance() {
		if (instance == null) {
			instance = new HSPTwitter();
		}
		return instance;
	}

	/**
	 * Ends a login attempt. Cached tokens are cleared first so a failed attempt leaves nothing for
	 * the next login to reuse; then the progress dialog closes and the result goes to
	 * HSPSilosService and LoginUtil.
	 */
	public static void stopInLoginProcess(HSPResult result) {
		HSPTwitter.twitterLogout();

		DialogManager.closeProgressDialog();

		HSPSilosService.setLoginResult(result);
		LoginUtil.handleResult(result);
		return;
	}

	// 로그에 토큰 값이 남지 않도록 가린다.
	private static String maskSecret(String value) {
		// Null and empty pass through, so logs still show whether a value exists without showing
		// it.
		return (value == null || value.isEmpty()) ? value : "****";
	}

	public synchronized void login() {
		Log.d(TAG, "HSPTwitter.login()");

		// LoginUtil.mLoginTp 값이 TYPE_LOGIN 이면, 로그아웃을 진행하지 않는다. 나머지 경우에는 로그아웃 진행
		if (LoginUtil.mLoginTp.getValue() != LoginUtil.LoginType.LOGIN.getValue()) {
			// The reads below then find the empty values just stored, so this path goes on to the
			// OAuth web view.
			twitterLogout();
		}

		// Single Sign On : LoginManager 내부적으로 로그인을 체크하지만, Sign On을 보장하기 위해서 로그인을 체크한다.
		ACCESS_TOKEN = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.accesstoken");
		ACCESS_SECRET = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.accesssecret");

		Log.d(TAG, "AccessToken  = " + maskSecret(ACCESS_TOKEN));
		Log.d(TAG, "AccessSecret = " + maskSecret(ACCESS_SECRET));

		// get nickname & user id
		if (!ACCESS_TOKEN.isEmpty() && !ACCESS_SECRET.isEmpty()) {
			PROFILE_NICKNAME = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.nickname");
			PROFILE_USER_ID = PreferenceUtil.getValPreferenceWithPackg("silos.login.twitter.userid");
			Log.d(TAG, "Nickname = " + PROFILE_NICKNAME);
			Log.d(TAG, "UserID   = " + PROFILE_USER_ID);

			if (!PROFILE_NICKNAME.isEmpty() && !PROFILE_USER_ID.isEmpty()) {
				TwitterLoginService.mTwitterProfileData.putIdpDataMap("nickname", PROFILE_NICKNAME);
				TwitterLoginService.mTwitterProfileData.putIdpDataMap(TWITTER_RESPONSE_USER_ID, PROFILE_USER_ID);
			}
			tokenLogin();
		} else {
			showOAuthLoginWebView();
		}
	}

	/**
	 * Hands the cached Twitter token to the service's tokenLogin.nhn endpoint; the outcome arrives
	 * in TwitterLoginCB.
	 */
	public void tokenLogin() {
		Log.d(TAG, "tokenLogin()");
		Log.d(TAG, "Thread : (" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")");

		String mClientId = LncInfoManager.getIdpClientId();
		String mSnsClientId = APP_ID;
		String mSnsClientSecret = APP_SECRET;

		Map<?, ?> mLoginUrlMap = LncInfoManager.getLoginUrlMap();
		String mLoginUrl = (String) mLoginUrlMap.get("toastLoginUrl");

		// Only the token and secret are URL-encoded; the client ids and app secret are inserted as
		// they are.
		String mLoginParam = String.format("tokenLogin.nhn?agreeYn=%s&returnType=%s&snsCd=twitter&clientId=%s&snsClientId=%s&snsClientSecret=%s&snsToken=%s&snsTokenSecret=%s",
				"N",
				"JSON",
				mClientId,
				mSnsClientId,
				mSnsClientSecret,
				StringUtil.getSafeUrlEncodedString(ACCESS_TOKEN),
				StringUtil.getSafeUrlEncodedString(ACCESS_SECRET)
		);
		String mTokenUrl = mLoginUrl + mLoginParam;
		// Logs only the endpoint, leaving out the query that carries the token and secret.
		Log.d(TAG, "tokenLogin : tokenUrl=" + mLoginUrl + "tokenLogin.nhn");

		DialogManager.showProgressDialog(false);

		LoginUtil.loginByOAuthWithTokenUrl(mTokenUrl, new TwitterLoginCB());
	}

	/**
	 * Logging out means storing four empty strings, in memory and in preferences; no request goes
	 * to Twitter.
	 */
	public static synchronized void twitterLogout() {
		cacheLoginParams("", "", "", "");
	}

	public synchronized void showOAuthLoginWebView() {
		Log.d(TAG, "HSPTwitter.login()");

		if (mConsumer == null || mProvider == null) {
			Log.e(TAG, "mConsumer or mProvider sould not be null!");
			return;
		}

		// Runs on a pool thread because retrieveRequestToken makes an HTTP request.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				try {

					// Fetches a request token into mConsumer and returns the authorization page
					// address, with the redirection URL as callback.
					String authUrl = mProvider.retrieveRequestToken(mConsumer, APP_REDIRECTION_URL);

					Log.d(TAG, "Twitter Auth URL = " + authUrl);

					// TwitterLoginService.initialize registers this URI name to
					// TwitterOAuthWebView.
					final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.twitter.oauth.webview");
					uri.setParameter("weburl", authUrl);
					uri.setParameter("_gnbShow", "false");

					ViewEventManager.CloseViewEventListener CloseViewEventListener = new ViewEventManager.CloseViewEventListener() {

						@Override
						public void onCloseView(HSPUiUri sender) {
							// Handles a close of this web view, or a close event with no sender,
							// and ignores other views. The listener removes itself so it runs
							// once.
							if (sender == null || sender == uri) {
								Log.d(TAG, "CloseViewEvent.onCloseView: " + sender);
								ViewEventManager.removeCloseViewEventListener(this);

								String pinCode = null, accessVerifier = null;

								if (sender != null) {
									pinCode = sender.getParameter("pinCode");
									accessVerifier = sender.getParameter("accessVerifier");
								}

								// The web view leaves pinCode or accessVerifier on the URI, and
								// pinCode wins if both are set. With neither, including a null
								// sender, the attempt stops with code 16389.
								if (pinCode != null || accessVerifier != null) {
									try {
										if (pinCode != null) {
											// Exchanges the verifier for the access token, which
											// signpost stores in mConsumer, and keeps the response
											// parameters on the provider.
											mProvider.retrieveAccessToken(mConsumer, pinCode);
										} else if (accessVerifier != null) {
											mProvider.retrieveAccessToken(mConsumer, accessVerifier);
										}

										String screenName = mProvider.getResponseParameters().getFirst(TWITTER_RESPONSE_SCREEN_NAME);
										String userId = mProvider.getResponseParameters().getFirst(TWITTER_RESPONSE_USER_ID);

										// Stores the new token, secret and profile in preferences
										// so the next login can skip the web view.
										cacheLoginParams(mConsumer.getToken(), mConsumer.getTokenSecret(), screenName, userId);

										if (null != screenName) {
											TwitterLoginService.mTwitterProfileData.putIdpDataMap("nickname", screenName);
										}
										if (null != userId) {
											TwitterLoginService.mTwitterProfileData.putIdpDataMap(TWITTER_RESPONSE_USER_ID, userId);
										}

										tokenLogin();
									} catch (Exception e) {
										Log.e(TAG, e.toString(), e);
										stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 61440, "Twitter retrieveAccessToken Exception"));
									}
								} else {
									stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 16389));
								}
							}
						}
					};

					ViewEventManager.addCloseViewEventListener(CloseViewEventListener);
					HSPUiLauncher.getInstance().launch(uri);

				} catch (OAuthCommunicationException exception) {
					// A failure to reach Twitter while getting the request token ends with code
					// 4098; any other failure here ends with code 61440.
					Log.e(TAG, "HttpHostConnectException in auth()", exception);
					stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 4098));
				} catch (Exception exception) {
					Log.e(TAG, "exception occurred in auth()", exception);
					stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 61440, "Exception occurred in showOAuthLoginWebView()"));
				}
			}
		});
	}

	/**
	 * The single place that writes all four credential values, both in memory and in the package
	 * preferences. Null arguments are stored as empty strings, so login's isEmpty checks never
	 * meet a null written from here.
	 */
	private static synchronized void cacheLoginParams(String accessToken, String accessSecret, String nickname, String userId) {
		final String nullStr = "";

		accessToken = (accessToken == null) ? nullStr : accessToken;
		accessSecret = (accessSecret == null) ? nullStr : accessSecret;
		nickname = (nickname == null) ? nullStr : nickname;
		userId = (userId == null) ? nullStr : userId;

		ACCESS_TOKEN = accessToken;
		ACCESS_SECRET = accessSecret;
		PROFILE_NICKNAME = nickname;
		PROFILE_USER_ID = userId;

		Log.d(TAG, "AccessToken  = " + maskSecret(ACCESS_TOKEN));
		Log.d(TAG, "AccessSecret = " + maskSecret(ACCESS_SECRET));
		Log.d(TAG, "Nickname  = " + PROFILE_NICKNAME);
		Log.d(TAG, "UserID = " + PROFILE_USER_ID);

		PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesstoken", ACCESS_TOKEN);
		PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.accesssecret", ACCESS_SECRET);
		PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.nickname", PROFILE_NICKNAME);
		PreferenceUtil.savePreferenceWithPackg("silos.login.twitter.userid", PROFILE_USER_ID);
	}

	/**
	 * Checks the cached token with the verify_credentials call before running tokenLogin. Without
	 * a consumer, provider, token or secret, it only logs and returns, reporting no result.
	 */
	public synchronized void verifyAuthentication() {
		Log.d(TAG, "HSPTwitter.verifyAuthentication()");

		if (mConsumer == null || mProvider == null || ACCESS_TOKEN == null || ACCESS_TOKEN.length() < 1 || ACCESS_SECRET == null || ACCESS_SECRET.length() < 1) {
			Log.e(TAG, "mConsumer and mProvider and ACCESS_TOKEN and ACCESS_SECRET sould not be null!");
			return;
		}

		HttpRequestBase requestBase = new HttpGet(twitterUrl(TWITTER_GET_VERIFY_URL));

		useProviderResources(true, requestBase, new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object sender, HSPResult result, int httpResCode, Object returnObject) {
				if (result.isSuccess()) {
					try {
						// Any body that parses as a JSON object counts as valid; a parse failure
						// ends the login with code 4103.
						JSONObject jo = new JSONObject((String) returnObject);
						Log.d(TAG, "verify_credentials result : " + jo);
						tokenLogin();
					} catch (Exception e) {
						stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 4103));
					}
				} else {
					stopInLoginProcess(result);
				}
			}
		});
	}

	/**
	 * Sends requestBase on a pool thread, signing it with the cached token first when mustAuth is
	 * set. It answers through resultHandler with a result, the HTTP status and the body. If the
	 * consumer or provider is null, it returns without calling the handler.
	 */
	public void useProviderResources(final boolean mustAuth, final HttpRequestBase requestBase, final HSPHttpResHandler resultHandler) {
		Log.d(TAG, "HSPTwitter.useProviderResources( " + mustAuth + " , " + requestBase.toString() + " , " + resultHandler.toString() + " )");

		if (mConsumer == null || mProvider == null) {
			Log.e(TAG, "mConsumer or mProvider sould not be null!");
			return;
		}

		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				String responseData = null;
				// Stays -1 when no HTTP result arrived or an exception was thrown.
				int resultErrCode = -1;
				HSPResult result = null;
				try {
					if (mustAuth) {
						// Loads the cached token into the shared consumer and adds the OAuth
						// signature to the request.
						mConsumer.setTokenWithSecret(ACCESS_TOKEN, ACCESS_SECRET);
						mConsumer.sign(requestBase);
					}

					HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(requestBase, HttpUtil.ResponseType.STRING);
					if (httpResult != null) {
						resultErrCode = httpResult.getStatusCode();
						responseData = (String) httpResult.getContent();

						if (resultErrCode == HttpURLConnection.HTTP_OK) {
							result = HSPResult.getSuccessResult("LOGINSERVICE");
						} else {
							// A non-200 status defaults to code 61440 and is refined from the
							// body. For example, {"errors":[{"code":88}]} gives 61449, and a body
							// without such JSON gives 4103. An empty body keeps 61440.
							result = HSPResult.getResult("LOGINSERVICE", 61440);
							if (responseData != null && responseData.length() > 0) {
								try {
									Log.d(TAG, "responseData : " + responseData);
									JSONObject obj = new JSONObject(responseData);
									JSONArray arrErr = obj.getJSONArray("errors");
									// Stops at the first rate-limit entry; other Twitter error
									// codes leave 61440 in place.
									for (int i=0; i < arrErr.length(); i++)
									{
										JSONObject objErr = arrErr.getJSONObject(i);
										int errCode = objErr.getInt("code");

										if (errCode == ERROR_TWITTER_RATE_LIMIT_EXCEEDED) {
											result = HSPResult.getResult("LOGINSERVICE", 61449, "Twitter rate limit exceeded");
											break;
										}
									}
								} catch (Exception e) {
									result = HSPResult.getResult("LOGINSERVICE", 4103);
								}
							}
						}
					} else {
						result = HSPResult.getResult("LOGINSERVICE", 4097, "HttpUtil.queryRESTurl connection Fail!!");
					}
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);

					responseData = e.getLocalizedMessage();
					result = HSPResult.getResult("LOGINSERVICE", 61440, "Exception occurred in useProviderResources()");
				}

				// Reached on every path through run, so the handler is called exactly once per
				// request.
				HandlerDelegator.delegateEventHolder(resultHandler, null, result, resultErrCode, responseData);
			}
		});
	}

	/**
	 * Receives the outcome of loginByOAuthWithTokenUrl from tokenLogin. A success records twitter
	 * as the last provider; a failure clears the cached tokens unless its code is 1310829.
	 */
	public class TwitterLoginCB extends LoginUtilCB
	{
		private final String TAG = TwitterLoginCB.class.getSimpleName();

		@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");

			DialogManager.showProgressDialog(false);

			if (result.isSuccess()) {
				Log.d(TAG, "lastLoginOAuthProvider : twitter");
				PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "twitter");
			} else if (result.getCode() != 1310829) {
				twitterLogout();
			}
		}

		/**
		 * Closes the progress dialog and drops the cached Twitter credentials.
		 */
		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");

			DialogManager.closeProgressDialog();

			twitterLogout();
		}
	}
}
