/*
 * Wraps Facebook access behind one lazily configured OAuth 2.0 object, mHspOAuth20. getInstance
 * builds it from one of three credential sources, and the logout and account-reset listeners set
 * it back to null. Nearly every public operation checks that object and then runs
 * verifyAuthentication, which confirms the access token with a Graph API "me" request, loading a
 * server-held ticket first when no token is held. When the check fails, an operation either falls
 * back to the web OAuth flow in requestOAuth20 or passes the decision to a UI screen. The real
 * work is then done as Graph API posts and uploads, as web dialogs tracked through close-view
 * listeners and AppBundle flags, or as two-stage Mashup lookups that turn Facebook ids into member
 * numbers and friend flags. The operations return void and report through the callback objects
 * they are given.
 */
package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.facebook.Session;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPDetailedProfile.HSPIDPCode;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSns;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.oauth.HSPOAuth20Service;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookFeedByUICB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookFeedCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookGetMyFriendListCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookLoginCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookLogoutCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookQueryHSPMemberNosCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookRequestUserNameCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookSendAppRequestCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookUploadImageByUICB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookUploadImageCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookVerifyAuthenticationCB;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByGameIdpIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByIdpIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByGameIdpIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByIdpIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 페이스북 서비스를 구현한 클래스.
 *
 */
final class HSPFacebookService {

	private static final String TAG = "HSPFacebookService";

	/**
	 * Base of the Graph API URLs below. The access-token, verify, feed and photo constants append
	 * a path to it, and requestUserName appends a Facebook id.
	 */
	private static final String FACEBOOK_DEFAULT_GRAPH_URL = "https://graph.facebook.com/";
	private static final String FACEBOOK_AUTHORIZE_URL = "https://www.facebook.com/dialog/oauth";
	private static final String FACEBOOK_ACCESS_TOKEN_URL = FACEBOOK_DEFAULT_GRAPH_URL + "oauth" + "/" + "access_token";
	/**
	 * Graph "me" endpoint used by verifyAuthentication; its JSON answer supplies the "id" that
	 * requestOAuth20 reports with the token.
	 */
	private static final String FACEBOOK_GET_VERIFY_URL = FACEBOOK_DEFAULT_GRAPH_URL + "me";
	private static final String FACEBOOK_POST_FEED_URL = FACEBOOK_DEFAULT_GRAPH_URL + "me/feed";
	private static final String FACEBOOK_POST_IMAGE_URL = FACEBOOK_DEFAULT_GRAPH_URL + "me/photos";
	private static final String FACEBOOK_APPREQUEST_URL = "https://www.facebook.com/dialog/apprequests";

	private static final String FACEBOOK_PARAM_ACESSTOKEN = "access_token";

	/**
	 * OAuth scope passed to HSPOAuth20Service in all three getInstance branches.
	 */
	private static final String FACEBOOK_SCOPE = "email,user_birthday,publish_stream";

	/**
	 * File name attached to the JPEG part in requestUploadImage; the bytes are built in memory and
	 * no file is written here.
	 */
	private static final String FACEBOOK_TEMP_FILENAME = "feedImage.jpg";
	private static final String FACEBOOK_PARAM_SOURCE = "source";
	private static final String FACEBOOK_PARAM_LOCALE = "locale";

    /**
     * Publish permission checked only in the first getInstance branch; if the open SDK session
     * lacks any entry, a new publish-permission request is made from the game activity.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Redirect URI given to the OAuth service only in the isObdaNo branch of getInstance.
     * sendAppRequestView repeats the same literal for the dialog redirect and for its close-match
     * condition.
     */
    private static final String FB_REDIRECT_URI = "fbconnect://success";

	/**
	 * Shared OAuth state for all operations. It is null until getInstance finds usable
	 * credentials, and it returns to null after logout or account reset. For this reason the
	 * public operations check it first and report SNS code 61446 when it is absent.
	 */
	private HSPOAuth20Service mHspOAuth20;

	/**
	 * Guards the lazy build of mHspOAuth20 in getInstance. Any object can serve as a monitor, so
	 * the zero-length array works as a plain lock.
	 */
	private static final Object sInstanceLock = new Object[0];
	/**
	 * Created eagerly when the class loads, so the constructor and its listener registration run
	 * once. Only the OAuth object inside it is built lazily.
	 */
	private static final HSPFacebookService sInstance = new HSPFacebookService();

	/**
	 * Registers two HSPCore listeners that drop the OAuth object after logout or account reset.
	 * The next getInstance call then rebuilds it from whatever credentials are configured at that
	 * time.
	 */
	private HSPFacebookService() {
		mHspOAuth20 = null;

		HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {

			@Override
			public void onAfterLogout() {
				mHspOAuth20 = null;
			}

		});

		HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {

			@Override
			public void onAfterResetAccount() {
				mHspOAuth20 = null;
			}
		});
	}

	/** SNS 서비스를 위한 단일 오브젝트를 반환한다.
	 * @return HSPFacebookService
	 */
	static HSPFacebookService getInstance() {
		// The null check and the build happen under one lock, so concurrent callers cannot each
		// build an object. If no branch produces one, the same instance is still returned with
		// mHspOAuth20 null, and its operations then fail with 61446.
		synchronized (sInstanceLock) {
			if (sInstance.mHspOAuth20 == null) {
				String idp = HSPDetailedProfile.HSPIDPCode.HSP_IDP_FACEBOOK.getName();
				String consumerkey;
				String consumerSecret;
				String redirectionUrl;

				// The first branch needs all three conditions: the isGlobalGameCN domain, Facebook
				// as the current HSP login type, and "facebook" as the configured login IdP. Its
				// OAuth object gets the IdP-info id and secret, a null redirect URI and the
				// game-app flag false.
				if (HSPServiceDomain.isGlobalGameCN()
						&& HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK == HSPCore.getInstance().loginType()
						&& HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook")){
					// 聯運
					LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp());
					consumerkey = idpInfo.getId();
					consumerSecret = idpInfo.getSecret();
							sInstance.mHspOAuth20 = new HSPOAuth20Service(
									HSPIDPCode.HSP_IDP_FACEBOOK
											.getName(), consumerkey,
									consumerSecret,
									FACEBOOK_AUTHORIZE_URL,
									FACEBOOK_ACCESS_TOKEN_URL,
                                    null, FACEBOOK_SCOPE,
									false);
					// When the Facebook SDK already has an open session, its access token is
					// copied into the OAuth object, so verifyAuthentication can check it without a
					// web login. If the session lacks the publish permission, that permission is
					// requested first.
					Session session = Session.getActiveSession();

					if(session != null && session.isOpened()){
						List<String> chkPermissions = session.getPermissions();
						if(!isSubsetOf(PERMISSIONS, chkPermissions)){
							session.requestNewPublishPermissions(new Session
									.NewPermissionsRequest
									(HSPCore.getInstance().getGameActivity(), PERMISSIONS));
						}
						sInstance.mHspOAuth20.setAccessToken(session.getAccessToken());
					}
				} else if(HSPServiceDomain.isObdaNo()) {
					// toast
					LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("facebook");
					// In the isObdaNo branch, the credentials come from the IdP info stored under
					// "facebook", the redirect is FB_REDIRECT_URI and the game-app flag is false.
					// Unlike the first branch, it copies no SDK session token.
					consumerkey = idpInfo.getId();
					consumerSecret = idpInfo.getSecret();

					sInstance.mHspOAuth20 = new HSPOAuth20Service(
							HSPIDPCode.HSP_IDP_FACEBOOK
									.getName(), consumerkey,
							consumerSecret,
							FACEBOOK_AUTHORIZE_URL,
							FACEBOOK_ACCESS_TOKEN_URL,
							FB_REDIRECT_URI, FACEBOOK_SCOPE,
							false);

				} else {
					// In the default branch, the key, secret and redirect URL come from
					// LncInfoManager for the Facebook IdP name. The game-app flag also comes from
					// LncInfoManager; it later selects the game variant of the member-number
					// requests and is passed with ticket loads and reports.
					consumerkey = LncInfoManager.getSnsConsumerKey(idp);
					consumerSecret = LncInfoManager.getSnsConsumerSecret(idp);
					redirectionUrl = LncInfoManager.getSnsRedirectionUrl(idp);
					// All three values must be non-null. If any is missing, mHspOAuth20 stays null
					// and only a debug line is logged, so the whole check repeats on each later
					// getInstance call.
					if (consumerkey != null && consumerSecret != null && redirectionUrl != null)
						sInstance.mHspOAuth20 = new HSPOAuth20Service(
								HSPIDPCode.HSP_IDP_FACEBOOK.getName(),
								consumerkey, consumerSecret,
								FACEBOOK_AUTHORIZE_URL,
								FACEBOOK_ACCESS_TOKEN_URL, redirectionUrl,
								FACEBOOK_SCOPE, LncInfoManager.isUseFacebookGameApp(idp));
					else
						Log.d(TAG, "consumerkey, consumerSecret, redirectionUrl!!!!!!!!!!!!!!! info null ");
				}
			}
			return sInstance;
		}
	}

	/**
	 * Returns true when every element of subset occurs in superset, so an empty subset always
	 * gives true. Example: [publish_actions] checked against [email, user_birthday] returns false
	 * at the first element.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns an error-code string taken from AppBundle into an int and maps anything unparseable to
	 * 0. Integer.parseInt also throws NumberFormatException for null, so a missing code becomes 0
	 * as well. "190" gives 190, and "abc" gives 0.
	 */
	private static int parseErrorCode(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 페이스북 로그인.
	 * @param useWebView	false로 설정하면 페이스북에 로그인이 되어 있는 상태일 때 로그인 페이지를 생략하고 로그인 과정을 진행한다.
	 * 						true로 설정하면 로그인 과정이 시작될 때 무조건 로그인 페이지를 표시한다.
	 * @param callback	로그인 결과를 받을 콜백
	 */
	public synchronized void login(boolean useWebView, final HSPFacebookLoginCB callback) {

		Log.d(TAG, "HSPFacebook Login");
		// Without an OAuth object no flow can start, so the callback gets SNS 61446 at once.
		if (mHspOAuth20 == null) {
			callback.onLogin(HSPResult.getResult("SNS", 61446));
			return;
		}
		// With useWebView true, the OAuth web flow always opens. Otherwise the current token is
		// verified first, and the web flow runs only when that check fails, so a valid token
		// completes login with no page shown.
		if (useWebView) {
			requestOAuth20(callback);
		} else {
			verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

				@Override
				public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
					if (result.isSuccess()) {
						Log.d(TAG, "verifyAuthentication is Success!! " + result);
						callback.onLogin(result);
					} else {
						Log.d(TAG, "verifyAuthentication Faill!! " + result);

						requestOAuth20(callback);
					}

				}

			});
		}
	}

	/**
	 * 페이스북 로그아웃
	 * @param callback 로그아웃 결과를 전달할 콜백
	 */
	public synchronized void logout(final HSPFacebookLogoutCB callback) {

		Log.d(TAG, "HSPFacebook logout");

		if (mHspOAuth20 == null) {
			callback.onLogout(HSPResult.getResult("SNS", 61446));
			return;
		}

		// Local credentials are dropped through unAuth only after the server accepts the report.
		// On failure the OAuth object keeps its token, but the callback still receives the result.
		HSPUiResHandler handler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object token, HSPResult result, byte[] body) {
				if (result.isSuccess()) {
					Log.d(TAG, "mashup Logout success!! ");
					mHspOAuth20.unAuth();
				}
				callback.onLogout(result);
			}
		};

		// Logout reports an empty id and an empty token as the Facebook auth ticket, together with
		// the OAuth object's game-app flag.
		HSPSns.reportIdpAuthTicket(HSPIDPCode.HSP_IDP_FACEBOOK.getName(), "", "", mHspOAuth20.isUseFacebookGameApp(), handler);
	}


	/**
	 * 생성된 페이스북 엑세스 토큰의 인증을 확인한다.
	 * @param callback 인증을 확인한 이후 호출되는 것으로, 인증한 결과를 callbackHandler를 등록하면 된다.
	 */
	public synchronized void verifyAuthentication(final HSPFacebookVerifyAuthenticationCB callback) {
		Log.d(TAG, "HSPFacebook verifyAuthentication");
		if (mHspOAuth20 == null) {
			callback.onAuthenticationVerify(null, HSPResult.getResult("SNS", 61446));
			return;
		}
		// Shared by both verification paths. On success, the JSON body of the "me" response
		// becomes the verifyData map, whose "id" requestOAuth20 reads. On failure, the map is null
		// and the failed result is passed on unchanged.
		final HSPHttpResHandler verifyResHandler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object token, HSPResult result, int statusCode, Object body) {
				if (result.isSuccess()) {
					String verifyResData = (String) body;
					Log.d(TAG, verifyResData);
					Map<String, Object> verifyData = SimpleJsonParser.json2Map(verifyResData);
					callback.onAuthenticationVerify(verifyData, result);
				} else {
					callback.onAuthenticationVerify(null, result);
				}
			}
		};
		// A null or empty token takes the ticket path below; any non-empty token is checked
		// directly in the else branch.
		if (mHspOAuth20.getAccessToken() == null || mHspOAuth20.getAccessToken().length() <= 0) {
			// 액세스 토큰이 없으면 IdP 인증 티켓("아이디 토큰")을 불러와 토큰을 설정한 뒤 확인한다.
        
			HSPUiResHandler handler = new HSPUiResHandler() {

				@Override
				public void onReceive(Object token, HSPResult result, byte[] body) {
					// The ticket body is expected to hold the Facebook id and the access token
					// joined by one space. Example: "123 abc" splits into two parts, giving id
					// "123" and token "abc". "abc" alone, or "1 2 3", splits into a different
					// count and ends with SNS 4105.
					String authTicket = new String(body);
					if (result.isSuccess()) {
						Log.d(TAG, "idpAuthTicket[" + authTicket + "]");
						// Successfully loaded

						if (authTicket.split(" ").length == 2) {

							String id = "";
							Map<String, Object> verifyData = new HashMap<String, Object>();
							id = authTicket.split(" ")[0];
							verifyData.put("id", id);
							// The loaded token is stored in the shared OAuth object before the
							// request is sent, so later operations take the direct path without
							// loading the ticket again.
							mHspOAuth20.setAccessToken(authTicket.split(" ")[1]);

							Map<String, String> params = new HashMap<String, String>();						

							params.put(FACEBOOK_PARAM_ACESSTOKEN, mHspOAuth20.getAccessToken());

							// Locale rule: a Korean UI language sends "ko", Japanese sends "ja"
							// (the toString of Locale.JAPANESE), and any other language sends
							// "en_US". The token-present branch and requestUserName use the same
							// rule.
							if (LocaleUtil.getLocale().getLanguage()
									.equals(Locale.KOREAN.getLanguage())) {
								params.put(FACEBOOK_PARAM_LOCALE, Locale.KOREAN.getLanguage());
							} else if (LocaleUtil.getLocale().getLanguage()
									.equals(Locale.JAPANESE.getLanguage())) {
								params.put(FACEBOOK_PARAM_LOCALE, Locale.JAPANESE
										.toString());
							} else {
								params.put(FACEBOOK_PARAM_LOCALE, Locale.US.toString());
							}

							// locale값을 알맞게 세팅;
							String verifyURL = StringUtil.makeRequestURLString(FACEBOOK_GET_VERIFY_URL, params);
							HttpGet httpGet = new HttpGet(verifyURL);
							// The answer goes to verifyResHandler, which calls the caller's
							// callback; this ticket handler reports nothing itself on this path.
							mHspOAuth20.useProviderResources(httpGet, verifyResHandler);
						} else {
							Log.d(TAG, "authTicket is empty!!");
							callback.onAuthenticationVerify(null, HSPResult.getResult("SNS", 4105));
						}
					} else {
						Log.d(TAG, "onIdpAuthTicketLoad fail!! " + result);
						callback.onAuthenticationVerify(null, result);
					}
				}
			};

			// The ticket load is keyed by the Facebook IdP name and the game-app flag, which
			// matches how requestOAuth20 reports the ticket after a web login.
			HSPSns.loadIdpAuthTicket(HSPIDPCode.HSP_IDP_FACEBOOK.getName(), mHspOAuth20.isUseFacebookGameApp(), handler);
		}else {

			// A token is already held, so the "me" request goes out at once with the same
			// access_token and locale parameters.
			Map<String, String> params = new HashMap<String, String>();			

			params.put(FACEBOOK_PARAM_ACESSTOKEN, mHspOAuth20.getAccessToken());

			if (LocaleUtil.getLocale().getLanguage()
					.equals(Locale.KOREAN.getLanguage())) {
				params.put(FACEBOOK_PARAM_LOCALE, Locale.KOREAN.getLanguage());
			} else if (LocaleUtil.getLocale().getLanguage()
					.equals(Locale.JAPANESE.getLanguage())) {
				params.put(FACEBOOK_PARAM_LOCALE, Locale.JAPANESE.toString());
			} else {
				params.put(FACEBOOK_PARAM_LOCALE, Locale.US.toString());
			}
			
			// locale값을 알맞게 세팅;
			String verifyURL = StringUtil.makeRequestURLString(FACEBOOK_GET_VERIFY_URL, params);
			HttpGet httpGet = new HttpGet(verifyURL);
			mHspOAuth20.useProviderResources(httpGet, verifyResHandler);
		}

	}

	/**
	 * 페이스북 글쓰기.
	 * @param doAuthentication	true이면 페이스북 인증을 받지 않았을 때 가능하면 자동으로 페이스북 인증을 시도하고 false이면 인증하지 않는다.
	 * @param message	페이스북 글쓰기에 사용될 메시지 (필수)
	 * @param picture	이미지의 URL (선택)
	 * @param name		링크된 URL의 이름 (선택)
	 * @param link		링크된 URL을 지정 (선택)
	 * @param caption	링크에 대한 설명 (선택)
	 * @param description	글쓰기에 대한 설명 (선택)
	 * @param callback	글쓰기 결과를 받을 콜백.
	 */
	public synchronized void feed(final boolean doAuthentication, final String message, final String picture, final String name, final String link, final String caption,
			final String description, final HSPFacebookFeedCB callback) {
		Log.d(TAG, "HSPFacebook feed");

		if (mHspOAuth20 == null) {
			callback.onFeed(HSPResult.getResult("SNS", 61446));
			return;
		}

		// Order is verify, then post. If the check fails and doAuthentication is true, the web
		// login runs and the post happens only if that login succeeds. If doAuthentication is
		// false, the verification failure goes straight to the callback and nothing is posted.
		verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

			@Override
			public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
				if (result.isSuccess()) {
					Log.d(TAG, "verifyAuthentication is Success!!");
					requestFeed(message, picture, name, link, caption, description, callback);
				} else {

					Log.d(TAG, "verifyAuthentication Faill!! " + result);

					if (doAuthentication) {

						// login(true) goes straight to the web flow; that flow verifies and
						// reports the new token before onLogin fires.
						login(true, new HSPFacebookLoginCB() {

							@Override
							public void onLogin(HSPResult result) {
								if (result.isSuccess()) {
									requestFeed(message, picture, name, link, caption, description, callback);
								} else {
									callback.onFeed(result);
								}
							}

						});
					} else {
						callback.onFeed(result);
					}
				}

			}

		});
	}

	/**
	 * 페이스북 친구들의 HSP MemberNo 찾기.
	 *
	 * @param fbIdList	 HSP MemberNo를 찾고자하는 페이스북친구들의 페이스북 아이디 리스트
	 * @param callback	HSP MemberNo를 받을 콜백.
	 */
	public synchronized void queryHSPMemberNos( final List<String> fbIdList, final HSPFacebookQueryHSPMemberNosCB callback){

        Log.d(TAG, "HSPFacebook getMyFriendList");

        if (mHspOAuth20 == null) {
            callback.onHSPMemberNosReceive(null, HSPResult.getResult("SNS", 61446));
            return;
        }

        // Unlike feed, this method has no doAuthentication flag. Any verification failure starts
        // the web login, and the member-number query runs only after that login succeeds.
        verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

            @Override
            public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "verifyAuthentication is Success!!");
                    requestQueryHSPMemberNosList( fbIdList , callback);
                } else {

                    Log.d(TAG, "verifyAuthentication Faill!! " + result);

                    login(true, new HSPFacebookLoginCB() {

                        @Override
                        public void onLogin(HSPResult result) {
                            if (result.isSuccess()) {
                                requestQueryHSPMemberNosList( fbIdList , callback);
                            } else {
                                callback.onHSPMemberNosReceive(null, result);
                            }
                    }

                });
            }

            }

        });


    }

    /**
     * Two Mashup requests run in sequence. The first maps the Facebook ids to member numbers; the
     * second fetches the relation list between the current member and those numbers. The second is
     * sent from inside the first handler, so a failure at either step ends the chain with a null
     * list.
     */
    public synchronized void requestQueryHSPMemberNosList(final List<String> fbIdList, final HSPFacebookQueryHSPMemberNosCB callback ) {

        Log.d(TAG, "requestGetMyFriendList");
        if (mHspOAuth20 == null) {
            callback.onHSPMemberNosReceive(null, HSPResult.getResult("SNS", 61446));
            return;
        }

        HSPUiResHandler resHandler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object token, HSPResult result, byte[] body) {

                // With a null callback, the whole response chain does nothing: no answer is parsed
                // and the relation request is never sent.
                if (callback != null) {
                    if (result.isSuccess()) {
                        AnsHeader header;
                        HashMap<String, Long> memberNoMap;
                        // The answer type must match the request type chosen at the end of this
                        // method, so the same game-app flag selects the parser here.
                        if (mHspOAuth20.isUseFacebookGameApp()) {
                            AnsGetMemberNoListByGameIdpIdList res = new AnsGetMemberNoListByGameIdpIdList();
                            MashupMessageUtil.load(res, body);
                            header = res.header;
                            memberNoMap = res.memberNoMap;
                        } else {
                            AnsGetMemberNoListByIdpIdList res = new AnsGetMemberNoListByIdpIdList();
                            MashupMessageUtil.load(res, body);
                            header = res.header;
                            memberNoMap = res.memberNoMap;
                        }

                        // Header status 0 is the only value treated as success. Any other status
                        // is returned as a MASHUP result with a null list.
                        if (header.status == 0) {
                            // The copy into a LinkedHashMap keeps the answer map's iteration order
                            // for the relation targets. Ids that the server did not map have no
                            // entry.
                            final Map<String/* idpid */, Long/* membno */> idpIdMemberNoMap = new LinkedHashMap<String, Long>(memberNoMap);

                            HSPUiResHandler resHandler = new HSPUiResHandler() {

                                @Override
                                public void onReceive(Object token, HSPResult result, byte[] body) {
                                    if (callback != null) {
                                        if (result.isSuccess()) {
                                            AnsGetBothRelationList res = new AnsGetBothRelationList();
                                            MashupMessageUtil.load(res, body);

                                            if (res.header.status == 0) {
                                                Map<Long, Byte> friendRelationMap = new LinkedHashMap<Long, Byte>(res.forwardRelationTypeMap);
                                                List<HSPFacebookProfile> friendList = new ArrayList<HSPFacebookProfile>();
                                                Long idpIdLong;
                                                Byte isFriend;
                                                Boolean isMyFriend;

                                                // One profile is built per input id, in the caller's
                                                // order, not per mapped member. Example: ids [a, b]
                                                // where only a maps to 7, and the relation map holds
                                                // 7 with byte 49, give a(7, true) and b(null,
                                                // false). The null member number finds no relation.
                                                for (int i = 0; i < fbIdList.size(); i++) {
                                                    String idpId = fbIdList.get(i);

                                                    idpIdLong = idpIdMemberNoMap.get(idpId);
                                                    isFriend = friendRelationMap.get(idpIdLong);
                                                    // Only a relation byte equal to 49 counts as a
                                                    // friend; a missing entry or any other byte gives
                                                    // false.
                                                    isMyFriend = isFriend != null && isFriend == 49;

                                                    HSPFacebookProfile profile = new HSPFacebookProfile();
                                                    profile.mFacebookId = idpId;
                                                    profile.mMemberNo = idpIdLong;
                                                    profile.mIsMyFriend = isMyFriend;
                                                    friendList.add(profile);
                                                }

                                                // Success is reported as a MASHUP result built from
                                                // the status-0 header, not as a plain success
                                                // result.
                                                callback.onHSPMemberNosReceive(friendList, HSPResult.getResult("MASHUP", res.header.status));
                                            } else {
                                                callback.onHSPMemberNosReceive(null, HSPResult.getResult("MASHUP", res.header.status));
                                            }

                                        } else {
                                            callback.onHSPMemberNosReceive(null, result);
                                        }
                                    }
                                }
                            };

                            // The relation request covers every mapped member number on behalf of
                            // the current HSP member. If nothing was mapped, the request is still
                            // sent with an empty target list.
                            ReqGetBothRelationList req = new ReqGetBothRelationList();
                            MashupMessageUtil.makeHeader(req.header);
                            req.memberNo = HSPCore.getInstance().getMemberNo();
                            req.targetMemberNoList.addAll(idpIdMemberNoMap.values());
                            MashupMessageUtil.request(req, resHandler);

                        }  else {
                            callback.onHSPMemberNosReceive(null, HSPResult.getResult("MASHUP", header.status));
                        }
                    } else {
                        callback.onHSPMemberNosReceive(null, result);
                    }
                }
            }
        };

        // The game-app flag selects the game-keyed request variant. Both variants carry the IdP
        // code "facebook", the game number and every id in fbIdList, in order.
        if (mHspOAuth20.isUseFacebookGameApp()) {
            ReqGetMemberNoListByGameIdpIdList req = new ReqGetMemberNoListByGameIdpIdList();
            MashupMessageUtil.makeHeader(req.header);
            req.idpCode = "facebook";
            req.gameNo = HSPCore.getInstance().getGameNo();
            req.idpIdList.addAll(fbIdList);
            MashupMessageUtil.request(req, resHandler);
        } else {
            ReqGetMemberNoListByIdpIdList req = new ReqGetMemberNoListByIdpIdList();
            MashupMessageUtil.makeHeader(req.header);
            req.idpCode = "facebook";
            req.gameNo = HSPCore.getInstance().getGameNo();
            req.idpIdList.addAll(fbIdList);
            MashupMessageUtil.request(req, resHandler);
        }
    }


    /**
	 * 페이스북 친구 초대하기.
	 *
	 * @param fbIdList 친구 초대할 페이스북친구들의 페이스북 아이디 리스트
	 * @param message	메시지 (선택)
	 * @param callback	글쓰기 결과를 받을 콜백.
	 */
	public synchronized void sendAppRequest( final List<String> fbIdList, final String message, final HSPFacebookSendAppRequestCB callback){

        Log.d(TAG, "HSPFacebook inviteApp");

        if (mHspOAuth20 == null) {
            callback.onAppRequestSend(HSPResult.getResult("SNS", 61446));
            return;
        }

        // This follows the same verify-then-login pattern as queryHSPMemberNos. The dialog opens
        // after a successful check, or after a successful web login when the check fails.
        verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

            @Override
            public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "verifyAuthentication is Success!!");
                    sendAppRequestFn( fbIdList, message, callback);
                } else {

                    Log.d(TAG, "verifyAuthentication Faill!! " + result);

                    login(true, new HSPFacebookLoginCB() {

                        @Override
                        public void onLogin(HSPResult result) {
                            if (result.isSuccess()) {
                                sendAppRequestFn( fbIdList, message, callback);
                            } else {
                                callback.onAppRequestSend(result);
                            }
                    }

                });
            }

            }

        });


    }

    /**
     * Passes the HSPResHandler result of sendAppRequestView on to the invite callback; the
     * response body is ignored.
     */
    private void sendAppRequestFn( final List<String> fbIdList, final String message, final HSPFacebookSendAppRequestCB callback){

        Log.d(TAG, "requestFeedInFriend");
        sendAppRequestView(fbIdList, message, new HSPUiResHandler() {

            @Override
            public void onReceive(Object token, HSPResult result, byte[] body) {
                callback.onAppRequestSend(result);
            }
        });
    }


    /**
	 * 페이스북 앱 요청 팝업.
	 *
	 * @param message	메시지 (선택)
	 * @param callback	결과를 받을 콜백.
	 */
	public synchronized void sendAppRequestView(final List<String> fbIdList, final String message, final HSPResHandler callback) {
		// Builds and opens the Facebook app-request dialog on a pool thread, so the body runs
		// outside this method's lock. The result comes back later through HandlerDelegator: either
		// when the popup closes, or at once when there is no network or an exception occurs.
		Log.d(TAG, "fbWebView");
		HSPThreadPoolManager.execute(new Runnable() {

			@Override
			public void run() {

				try {
					String targetURL = FACEBOOK_APPREQUEST_URL;

					Map<String, String> targetURLParams = new HashMap<String, String>();
					// Both app_id and client_id carry the consumer key. The redirect URI set here
					// is also given to the popup below as its close-match condition.
					targetURLParams.put("app_id", mHspOAuth20.getConsumerKey());
					targetURLParams.put("client_id", mHspOAuth20.getConsumerKey());
					targetURLParams.put("message", message);
					targetURLParams.put("redirect_uri", "fbconnect://success");
					targetURLParams.put("display", "touch");
                    targetURLParams.put("type", "user_agent");
                    // The list's toString is stripped of its brackets to give a comma-separated
                    // value; for example, [111, 222] becomes "111, 222". A null list leaves out
                    // the "to" parameter.
                    if(fbIdList != null)
                        targetURLParams.put("to", fbIdList.toString().toString().replace("[","").replace("]",""));

					String requestURLString = StringUtil.makeRequestURLString(targetURL, targetURLParams);

                    Log.d(TAG, "Sns fbWebView URL ::"+requestURLString);

					final HSPUiUri uri = HSPUiFactory.getUiUri("sns.popup.webview");
					uri.setParameter("weburl", requestURLString);
					// The popup title is one of two literal strings, chosen by
					// LncInfoManager.isObdaNo.
					if(LncInfoManager.isObdaNo() == false){
						uri.setParameter("_title", "IXRORIO");
					} else {
						uri.setParameter("_title", "TOAST");
					}
					uri.setParameter("idpCode", "facebook");
                    uri.setParameter("urlmatchConditionClose", "fbconnect://success");

					// Registered before the launch. It reacts to a close of this exact uri, or to
					// a close reported with a null uri. It removes itself at once, so it handles a
					// single close, and it maps the flags left in AppBundle to a result.
					final ViewEventManager.CloseViewEventListener closeListener = new ViewEventManager.CloseViewEventListener() {

						@Override
						public void onCloseView(HSPUiUri hspUiUri) {
							if (hspUiUri == null || hspUiUri == uri) {
								Log.d(TAG, "CloseViewEvent.onCloseView: " + hspUiUri);
								ViewEventManager.removeCloseViewEventListener(this);

								HSPResult result;
								// Flag precedence is as follows. feedSuccess true gives success.
								// feedSuccess false gives a FACEBOOKSERVICE result built from
								// error_code (parsed, 0 if absent or not a number) and error_msg.
								// userCancel or topbarClose gives SNS 16389. None of these gives
								// SNS 61440. The flags a branch reads are removed, so a later
								// dialog does not see stale values.
								if (AppBundle.getBundle("feedSuccess") != null && (Boolean)AppBundle.getBundle("feedSuccess")) {
									AppBundle.removeBundle("feedSuccess");
									result = HSPResult.getSuccessResult("SNS");
								}else if (AppBundle.getBundle("feedSuccess") != null && !(Boolean)AppBundle.getBundle("feedSuccess")) {
									AppBundle.removeBundle("feedSuccess");
									result = HSPResult.getResult("FACEBOOKSERVICE", parseErrorCode((String) AppBundle.getBundle("error_code")), (String)AppBundle.getBundle("error_msg"));
                                    AppBundle.removeBundle("error_code");
                                    AppBundle.removeBundle("error_msg");
								} else if(AppBundle.getBundle("userCancel") != null || AppBundle.getBundle("topbarClose") != null){
									result = HSPResult.getResult("SNS", 16389);
									AppBundle.removeBundle("userCancel");
									AppBundle.removeBundle("topbarClose");
								}else{
									result = HSPResult.getResult("SNS", 61440);
								}

								// Delivered through HandlerDelegator with a null token and no
								// body.
								HandlerDelegator.delegateEventHolder(callback, null, result);
							}
						}

					};
					ViewEventManager.addCloseViewEventListener(closeListener);

					// The stale topbarClose flag is removed just before launch. With no network
					// the dialog is never shown, and the listener registered above is removed.
					if(NetworkUtil.isNetworkConnected()){
						AppBundle.removeBundle("topbarClose");
						HSPUiLauncher.getInstance().launch(uri);
					}else{
						Log.d(TAG,"Network is not Connected");
						ViewEventManager.removeCloseViewEventListener(closeListener);
						HandlerDelegator.delegateEventHolder(callback, null, HSPResult.getResult("SNS", 4098));
					}
				} catch (Exception e) {
					// Any exception while building or launching the dialog is caught here and
					// reported as SNS 61440 with a fixed message.
					Log.e(TAG, "exception occurred in auth()", e);
					HandlerDelegator.delegateEventHolder(callback, null,
							HSPResult.getResult("SNS", 61440, "HSPOAuth20 exception occurred in auth()"));
				}
			}
		});
	}
	
	/**
	 * 앨범에 페이스북 이미지 올리기.
	 * @param doAuthentication	true이면 페이스북 인증을 받지 않았을 때 가능하면 자동으로 페이스북 인증을 시도하고 false이면 인증하지 않는다.
	 * @param message	이미지에 추가할 메시지 (선택)
	 * @param image 이미지 (필수)
	 * @param callback	이미지 업로드 결과를 받을 콜백.
	 */
	public synchronized void uploadImage(final boolean doAuthentication, final String message, final Bitmap image,
			final HSPFacebookUploadImageCB callback) {
		Log.d(TAG, "HSPFacebook uploadImageToAlbum");

		if (mHspOAuth20 == null) {
			callback.onImageUpload(HSPResult.getResult("SNS", 61446));
			return;
		}

		// The bitmap is also stored in AppBundle under "picture" before verification.
		// requestUploadImage clears that entry only after a successful upload, so it remains after
		// a failure.
		AppBundle.setBundle("picture", image);

		// Verification decides the path. On success the upload runs at once. On failure with
		// doAuthentication true, the web login runs and the upload happens only if it succeeds.
		// With doAuthentication false, the verification failure is returned.
		verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

			@Override
			public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
				if (result.isSuccess()) {
					Log.d(TAG, "verifyAuthentication is Success!!");
					requestUploadImage(message, image, callback);
				} else {
					Log.d(TAG, "verifyAuthentication Faill!! " + result);

					if (doAuthentication) {
						login(true, new HSPFacebookLoginCB() {

							@Override
							public void onLogin(HSPResult result) {
								if (result.isSuccess()) {
									requestUploadImage(message, image, callback);
								} else {
									callback.onImageUpload(result);
								}
							}

						});
					} else {
						callback.onImageUpload(result);
					}
				}

			}

		});
	}
	
	
	/**
	 * Posts through the SNS feed screen instead of a direct Graph post. Verification only chooses
	 * the flag handed to the screen. On success the screen opens with doAuthentication false. On
	 * failure it opens with true when the caller asked for authentication; otherwise the failure
	 * is reported and no screen opens.
	 */
	public synchronized void feedByUI(final boolean doAuthentication, final String message, final String picture, final String name, final String link, final String caption,
			final String description, final HSPFacebookFeedByUICB callback) {
		Log.d(TAG, "HSPFacebook feedByUIDialog");

		if (mHspOAuth20 == null) {
			callback.onFeed(HSPResult.getResult("SNS", 61446));
			return;
		}
		
		// Clears any bitmap that an earlier image call left under "picture"; this path passes its
		// picture as a URL string in the screen parameters instead.
		AppBundle.setBundle("picture", null);
		
		verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

			@Override
			public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
				if (result.isSuccess()) {
					Log.d(TAG, "verifyAuthentication is Success!!");
					requestFeedByUI(false, message, picture, name, link, caption, description, callback);
				} else {
					Log.d(TAG, "verifyAuthentication Faill!! " + result);

					if (doAuthentication) {
						requestFeedByUI(true, message, picture, name, link, caption, description, callback);
						
					} else {
						callback.onFeed(result);
					}
				}

			}

		});
	}
	
	/**
	 * Image counterpart of feedByUI. The bitmap reaches the screen path only through the "picture"
	 * AppBundle entry, and verification only sets the doAuthentication flag passed to the screen.
	 */
	public synchronized void uploadImageByUI(final boolean doAuthentication, final String message, final Bitmap image,
			final HSPFacebookUploadImageByUICB callback) {
		Log.d(TAG, "HSPFacebook uploadImageToAlbum");

		if (mHspOAuth20 == null) {
			callback.onImageUpload(HSPResult.getResult("SNS", 61446));
			return;
		}

		AppBundle.setBundle("picture", image);

		verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

			@Override
			public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
				if (result.isSuccess()) {
					Log.d(TAG, "verifyAuthentication is Success!!");
					requestUploadImageByUI(false, message, image, callback);
				} else {
					Log.d(TAG, "verifyAuthentication Faill!! " + result);

					if (doAuthentication) {
						requestUploadImageByUI(true, message, image, callback);
					} else {
						callback.onImageUpload(result);
					}
				}

			}

		});
	}
	

	/**
	 * 페이스북 ID로부터 screen name 받아오기.
	 * @param facebookID	screen name을 알고자 하는 계정의 facebookID
	 * @param callback	screen name을 받아볼 콜백
	 */
	public synchronized void requestUserName(String facebookID, final HSPFacebookRequestUserNameCB callback) {
		Log.d(TAG, "getScreenName");
		if (mHspOAuth20 == null) {
			callback.onUserNameReceive(null, HSPResult.getResult("SNS", 61446));
			return;
		}
		// userName stays null unless the call succeeds and the JSON holds a non-empty "name". The
		// result is passed in every case, so a success can arrive with a null name.
		HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object token, HSPResult result, int statusCode, Object body) {
				String userName = null;
				if (result.isSuccess()) {
					String data = (String) body;
					Log.d(TAG, data);
					Map<String, Object> jsonData = SimpleJsonParser.json2Map(data);
					Object nameObj = jsonData.get("name");
					if (nameObj != null) {
						String name = nameObj.toString();
						if (name.length() != 0) {
							userName = name;
						}

					}

				}

				callback.onUserNameReceive(userName, result);
			}

		};


		// Only the locale parameter is put in the query here. Unlike the verify request, no
		// access_token is added; the request still goes through useProviderResources like the
		// others.
		Map<String, String> params = new HashMap<String, String>();

		if (LocaleUtil.getLocale().getLanguage()
				.equals(Locale.KOREAN.getLanguage())) {
			params.put(FACEBOOK_PARAM_LOCALE, Locale.KOREAN.getLanguage());
		} else if (LocaleUtil.getLocale().getLanguage()
				.equals(Locale.JAPANESE.getLanguage())) {
			params.put(FACEBOOK_PARAM_LOCALE, Locale.JAPANESE.toString());
		} else {
			params.put(FACEBOOK_PARAM_LOCALE, Locale.US.toString());
		}

		// The Graph object path is the base URL followed by the given id; the locale query is then
		// appended to it.
		String facebookIDURL = FACEBOOK_DEFAULT_GRAPH_URL + facebookID;

		// locale값을 알맞게 세팅;
		String verifyURL = StringUtil.makeRequestURLString(facebookIDURL, params);
		HttpGet httpGet = new HttpGet(verifyURL);
		mHspOAuth20.useProviderResources(httpGet, handler);
	}

	/**
	 * Returns the current OAuth object without building it. It can be null before getInstance has
	 * found credentials, or after logout or account reset.
	 */
	public HSPOAuth20 getOAuthInfo() {
		return mHspOAuth20;
	}

	/**
	 * Web login runs in three steps. auth runs the OAuth flow. verifyAuthentication then checks
	 * the token the OAuth object holds and reads the Facebook id from the "me" answer. Finally,
	 * reportIdpAuthTicket sends the id and token to the server. onLogin receives the first
	 * failure, or else the result of the report.
	 */
	private void requestOAuth20(final HSPFacebookLoginCB callback) {
		Log.d(TAG, "requestOAuth20 login webview");
		if (mHspOAuth20 == null) {
			callback.onLogin(HSPResult.getResult("SNS", 61446));
			return;
		}

		final HSPUiResHandler handler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object token, HSPResult result, byte[] body) {
				if (result.isSuccess()) {

					verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

						@Override
						public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
							if (result.isSuccess()) {
								HSPUiResHandler resHandler = new HSPUiResHandler() {

									@Override
									public void onReceive(Object token, HSPResult result, byte[] body) {
										callback.onLogin(result);
									}
								};
								String id = verifyData.get("id").toString();
								Log.d(TAG, "id : " + id);
								Log.d(TAG, "AccessToken() : " + mHspOAuth20.getAccessToken());
								// verifyAuthentication's ticket path later expects this pair back
								// as the id and the token separated by one space. The game-app
								// flag keeps the report and the later load matched.
								HSPSns.reportIdpAuthTicket(HSPIDPCode.HSP_IDP_FACEBOOK.getName(), id, mHspOAuth20.getAccessToken(), mHspOAuth20.isUseFacebookGameApp(), resHandler);
							} else {
								callback.onLogin(result);
							}
						}
					});
				} else {
					callback.onLogin(result);
				}
			}
		};

		mHspOAuth20.auth(handler);
	}

	private void requestFeed(final String message, final String picture, final String name, final String link, final String caption, final String description,
			final HSPFacebookFeedCB callback) {
		Log.d(TAG, "requestFeed");
		
		if (mHspOAuth20 == null) {
			callback.onFeed(HSPResult.getResult("SNS", 61446));
			return;
		}
		// Sends a form-encoded UTF-8 POST to the feed endpoint. access_token and message are
		// always sent. picture, name, link, caption and description are added only when they are
		// non-null and non-empty, so an empty string behaves like null.
		HttpPost httpPost = new HttpPost(FACEBOOK_POST_FEED_URL);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(FACEBOOK_PARAM_ACESSTOKEN, mHspOAuth20.getAccessToken()));
		nameValuePairs.add(new BasicNameValuePair("message", message));

		if (picture != null && picture.length() > 0) {
			nameValuePairs.add(new BasicNameValuePair("picture", picture));
		}

		if (name != null && name.length() > 0) {
			nameValuePairs.add(new BasicNameValuePair("name", name));
		}

		if (link != null && link.length() > 0) {
			nameValuePairs.add(new BasicNameValuePair("link", link));
		}

		if (caption != null && caption.length() > 0) {
			nameValuePairs.add(new BasicNameValuePair("caption", caption));
		}

		if (description != null && description.length() > 0) {
			nameValuePairs.add(new BasicNameValuePair("description", description));
		}

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {

				@Override
				public void onReceive(Object token, HSPResult result, int statusCode, Object body) {
					String data = (String)body;
					Log.d(TAG, data);

					// The callback gets the HTTP result unchanged; the response body is only
					// logged.
					callback.onFeed(result);
				}
			};

			mHspOAuth20.useProviderResources(httpPost, handler);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);

			callback.onFeed(HSPResult.getResult("SNS", 61440, "Twitter exception occurred in feed()"));
		}

	}

	private void requestFeedByUI(final boolean doAuthentication, final String message, final String picture, final String name, final String link, final String caption,
			final String description, final HSPFacebookFeedByUICB callback) {
		if (mHspOAuth20 == null) {
			callback.onFeed(HSPResult.getResult("SNS", 61446));
			return;
		}

		// Opens the "sns.feed" screen with every feed field as a URI parameter, null values
		// included, and the doAuthentication flag as "true" or "false". The close listener is
		// added after the launch and reacts only to this uri or to a null one.
		final HSPUiUri uri = HSPUiFactory.getUiUri("sns.feed");

		Map<String, String> params = new HashMap<String, String>();
		params.put("idpCode","facebook");
		params.put("doAuthentication", String.valueOf(doAuthentication));
		params.put("message", message);
		params.put("picture", picture);
		params.put("name", name);
		params.put("link", link);
		params.put("caption", caption);
		params.put("description", description);
		
		uri.setParameter(params);
		
		HSPUiLauncher.getInstance().launch(uri);
		
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			
			@Override
			public void onCloseView(HSPUiUri hspUiUri) {
				if (hspUiUri == null || hspUiUri == uri) {
					Log.d(TAG, "CloseViewEvent.onCloseView: " + hspUiUri);
					ViewEventManager.removeCloseViewEventListener(this);
					HSPResult result;
					// The result mapping here checks only two flags. feedSuccess true gives
					// success, userCancel gives SNS 16389, and anything else, including
					// feedSuccess false or topbarClose, gives SNS 61440.
					if (AppBundle.getBundle("feedSuccess") != null && (Boolean)AppBundle.getBundle("feedSuccess")) {
						AppBundle.removeBundle("feedSuccess");
						result = HSPResult.getSuccessResult("SNS");
					} else if(AppBundle.getBundle("userCancel") != null) {
						result = HSPResult.getResult("SNS", 16389);
						AppBundle.removeBundle("userCancel");
					}else{
						result = HSPResult.getResult("SNS", 61440);
					}
					callback.onFeed(result);
				}
			}
			
		});
	}

	private void requestUploadImage(final String message, final Bitmap image, final HSPFacebookUploadImageCB callback) {
		if (mHspOAuth20 == null) {
			callback.onImageUpload(HSPResult.getResult("SNS", 61446));
			return;
		}
		
		// Uploads the bitmap directly. The access token goes in the URL query, and the body is a
		// browser-compatible multipart form.
		Map<String, String> params = new HashMap<String, String>();
		params.put(FACEBOOK_PARAM_ACESSTOKEN, mHspOAuth20.getAccessToken());
		
		
		String uploadImageURL = StringUtil.makeRequestURLString(FACEBOOK_POST_IMAGE_URL, params);
		
		HttpPost httpPost = new HttpPost(uploadImageURL);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The image is compressed to JPEG at quality 100, entirely in memory, before the request
		// is built. The resulting byte array becomes the "source" part with file name
		// feedImage.jpg.
		image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] byteArray = bos.toByteArray();

		MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		ByteArrayBody byteArrayBody = new ByteArrayBody(byteArray, FACEBOOK_TEMP_FILENAME);
		mpEntity.addPart(FACEBOOK_PARAM_SOURCE, byteArrayBody);

		try {

			// message
			if (message != null) {
				// The message part is added only when the message is non-null. An empty string is
				// still sent, unlike in requestFeed, which skips empty fields.
				mpEntity.addPart("message", new StringBody(message, Charset.forName("UTF-8")));
			}

			httpPost.setEntity(mpEntity);

			HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {

				@Override
				public void onReceive(Object token, HSPResult result, int statusCode, Object body) {

					String data = (String)body;
					Log.d(TAG, data);

					if (result.isSuccess()) {
						// A successful upload clears the "picture" entry that uploadImage set; a
						// failure leaves it in place.
						AppBundle.setBundle("picture", null);
					}

					callback.onImageUpload(result);

				}
			};

			mHspOAuth20.useProviderResources(httpPost, handler);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			callback.onImageUpload(HSPResult.getResult("SNS", 61440, "Facebook exception occurred in Upload Image()"));
		}
	}
	
	private void requestUploadImageByUI(final boolean doAuthentication, final String message, final Bitmap image, final HSPFacebookUploadImageByUICB callback) {
		if (mHspOAuth20 == null) {
			callback.onImageUpload(HSPResult.getResult("SNS", 61446));
			return;
		}
		
		// Only idpCode, doAuthentication and message go into the URI. This path never reads the
		// bitmap argument; the image is available only through the "picture" AppBundle entry set
		// by uploadImageByUI.
		final HSPUiUri uri = HSPUiFactory.getUiUri("sns.feed");

		Map<String, String> params = new HashMap<String, String>();
		params.put("idpCode","facebook");
		params.put("doAuthentication", String.valueOf(doAuthentication));
		params.put("message", message);

		
		
		
		uri.setParameter(params);
		
		HSPUiLauncher.getInstance().launch(uri);
		
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			
			@Override
			public void onCloseView(HSPUiUri hspUiUri) {
				if (hspUiUri == null || hspUiUri == uri) {
					Log.d(TAG, "CloseViewEvent.onCloseView: " + hspUiUri);
					ViewEventManager.removeCloseViewEventListener(this);
					HSPResult result;
					// Same flag mapping as requestFeedByUI, reported through onImageUpload.
					if (AppBundle.getBundle("feedSuccess") != null && (Boolean)AppBundle.getBundle("feedSuccess")) {
						AppBundle.removeBundle("feedSuccess");
						result = HSPResult.getSuccessResult("SNS");
					} else if(AppBundle.getBundle("userCancel") != null) {
						result = HSPResult.getResult("SNS", 16389);
						AppBundle.removeBundle("userCancel");
					}else{
						result = HSPResult.getResult("SNS", 61440);
					}
					callback.onImageUpload(result);
				}
			}
			
		});
	}

	/**
	 * Same two-stage lookup as requestQueryHSPMemberNosList: ids to member numbers, then the
	 * relation list. Results are reported through onFriendListReceive of the friend-list callback.
	 */
	public synchronized void requestGetMyFriendMnoList( final List<String> fbIdList, final HSPFacebookGetMyFriendListCB callback ) {

		Log.d(TAG, "requestGetMyFriendList");
		if (mHspOAuth20 == null) {
			callback.onFriendListReceive(null, HSPResult.getResult("SNS", 61446));
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object token, HSPResult result, byte[] body) {

				if (callback != null) {
					if (result.isSuccess()) {
						AnsHeader header;
						HashMap<String, Long> memberNoMap;
						if (mHspOAuth20.isUseFacebookGameApp()) {
							AnsGetMemberNoListByGameIdpIdList res = new AnsGetMemberNoListByGameIdpIdList();
							MashupMessageUtil.load(res, body);
							header = res.header;
							memberNoMap = res.memberNoMap;
						} else {
							AnsGetMemberNoListByIdpIdList res = new AnsGetMemberNoListByIdpIdList();
							MashupMessageUtil.load(res, body);
							header = res.header;
							memberNoMap = res.memberNoMap;
						}

						if (header.status == 0) {
							final Map<String/* idpid */, Long/* membno */> idpIdMemberNoMap = new LinkedHashMap<String, Long>(memberNoMap);

							HSPUiResHandler resHandler = new HSPUiResHandler() {

								@Override
								public void onReceive(Object token, HSPResult result, byte[] body) {
									if (callback != null) {
										if (result.isSuccess()) {
											AnsGetBothRelationList res = new AnsGetBothRelationList();
											MashupMessageUtil.load(res, body);

											if (res.header.status == 0) {
												Map<Long, Byte> friendRelationMap = new LinkedHashMap<Long, Byte>(res.forwardRelationTypeMap);
												List<HSPFacebookProfile> friendList = new ArrayList<HSPFacebookProfile>();
												Long idpIdLong;
												Byte isFriend;
												Boolean isMyFriend;

												// One profile per input id, in input order. Ids
												// without a member number get a null number and
												// false.
												for (int i = 0; i < fbIdList.size(); i++) {
													String idpId = fbIdList.get(i);

													idpIdLong = idpIdMemberNoMap.get(idpId);
													isFriend = friendRelationMap.get(idpIdLong);
													isMyFriend = isFriend != null && isFriend == 49;

													HSPFacebookProfile profile = new HSPFacebookProfile();
													profile.mFacebookId = idpId;
													profile.mMemberNo = idpIdLong;
													profile.mIsMyFriend = isMyFriend;
													friendList.add(profile);
												}

												callback.onFriendListReceive(friendList, HSPResult.getResult("MASHUP", res.header.status));
											} else {
												callback.onFriendListReceive(null, HSPResult.getResult("MASHUP", res.header.status));
											}

										} else {
											callback.onFriendListReceive(null, result);
										}
									}
								}
							};

							ReqGetBothRelationList req = new ReqGetBothRelationList();
							MashupMessageUtil.makeHeader(req.header);
							req.memberNo = HSPCore.getInstance().getMemberNo();
							// Every mapped member number becomes a relation target, in the answer
							// map's order.
							req.targetMemberNoList.addAll(idpIdMemberNoMap.values());
							MashupMessageUtil.request(req, resHandler);

						}  else {
							callback.onFriendListReceive(null, HSPResult.getResult("MASHUP", header.status));
						}
					} else {
						callback.onFriendListReceive(null, result);
					}
				}
			}
		};

		// The request variant follows the game-app flag, which the response handler reads again to
		// choose the matching parser.
		if (mHspOAuth20.isUseFacebookGameApp()) {
			ReqGetMemberNoListByGameIdpIdList req = new ReqGetMemberNoListByGameIdpIdList();
			MashupMessageUtil.makeHeader(req.header);
			req.idpCode = "facebook";
			req.gameNo = HSPCore.getInstance().getGameNo();
			req.idpIdList.addAll(fbIdList);
			MashupMessageUtil.request(req, resHandler);
		} else {
			ReqGetMemberNoListByIdpIdList req = new ReqGetMemberNoListByIdpIdList();
			MashupMessageUtil.makeHeader(req.header);
			req.idpCode = "facebook";
			req.gameNo = HSPCore.getInstance().getGameNo();
			req.idpIdList.addAll(fbIdList);
			MashupMessageUtil.request(req, resHandler);
		}
	}

    /**
     * Overload that takes the friend-list callback. Any verification failure triggers the web
     * login before requestGetMyFriendMnoList runs.
     */
    public synchronized void queryHSPMemberNos( final List<String> fbIdList, final HSPFacebookGetMyFriendListCB callback){

        Log.d(TAG, "HSPFacebook getMyFriendList");

        if (mHspOAuth20 == null) {
            callback.onFriendListReceive(null, HSPResult.getResult("SNS", 61446));
            return;
        }

        verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

            @Override
            public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
                if (result.isSuccess()) {
                    Log.d(TAG, "verifyAuthentication is Success!!");
                    requestGetMyFriendMnoList( fbIdList , callback);
                } else {

                    Log.d(TAG, "verifyAuthentication Faill!! " + result);

                    login(true, new HSPFacebookLoginCB() {

                        @Override
                        public void onLogin(HSPResult result) {
                            if (result.isSuccess()) {
                                requestGetMyFriendMnoList( fbIdList , callback);
                            } else {
                                callback.onFriendListReceive(null, result);
                            }
                    }

                });
            }

            }

        });


    }

	/**
	 * Invite overload that reports through a feed callback. It follows the same verify-then-login
	 * path and opens the app-request dialog via requestFeedInFriend.
	 */
	public synchronized void sendAppRequest( final List<String> fbIdList, final String message, final HSPFacebookFeedCB callback){

		Log.d(TAG, "HSPFacebook inviteApp");

		if (mHspOAuth20 == null) {
			callback.onFeed(HSPResult.getResult("SNS", 61446));
			return;
		}

		verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {

			@Override
			public void onAuthenticationVerify(Map<String, Object> verifyData, HSPResult result) {
				if (result.isSuccess()) {
					Log.d(TAG, "verifyAuthentication is Success!!");
					requestFeedInFriend( fbIdList, message, callback);
				} else {

					Log.d(TAG, "verifyAuthentication Faill!! " + result);

					login(true, new HSPFacebookLoginCB() {

						@Override
						public void onLogin(HSPResult result) {
							if (result.isSuccess()) {
								requestFeedInFriend( fbIdList, message, callback);
							} else {
								callback.onFeed(result);
							}
						}

					});
				}

			}

		});


	}

	/**
	 * Passes only the dialog result on to onFeed; the body from sendAppRequestView is ignored.
	 */
	private void requestFeedInFriend( final List<String> fbIdList, final String message, final HSPFacebookFeedCB callback){

		Log.d(TAG, "requestFeedInFriend");
		sendAppRequestView(fbIdList, message, new HSPUiResHandler() {

			@Override
			public void onReceive(Object token, HSPResult result, byte[] body) {
				callback.onFeed(result);
			}
		});
	}


}
