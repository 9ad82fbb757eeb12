/*
 * Builds URL strings for the sign-in web pages: agreement, welcome, member-info input, login,
 * account mapping and identity check. It also builds the authorize pages of outside login
 * providers. Each method takes a base URL from LncInfoManager, either the login server URL or an
 * entry of its login URL map. It appends a fixed path and query parameters such as the game ID and
 * platform version, logs the result and returns it. The private getLastLoginId helper supplies the
 * encoded last login ID that several pages add as "id". No state is kept between calls, so each
 * result reflects the HSPCore and LncInfoManager values at call time.
 */
package com.ixrorio.hsp.auth;

import android.text.TextUtils;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.api.GuestLoginDataManager;

import java.util.Map;

/**
 * @class AuthPageUrlUtil
 * @brief 로그인, 환영, 회원구분값 웹 전환 유틸
 *
 */
public final class AuthPageUrlUtil {
	/**
	 * Tag passed to Log.d, and every logged message also names its method.
	 */
	private static final String TAG = "AuthPageUrlUtil";

	/**
	 * All members are static, so the private constructor keeps the class from being instantiated.
	 */
	private AuthPageUrlUtil() {}

	/**
	 * 약관 동의 페이지 주소 생성.
	 * 
	 * @return String 약관 동의 페이지 주소.
	 */
	public static String getAgreementPageUrl() {
		// 토스트게임의 경우 별도의 서버 주소를 사용함.
		String serverUrl;
		// The isObdaNo case takes the base URL from the login URL map entry "ixrorioLoginUrl_JP"
		// rather than the login server URL. The cast assumes that map value is a String.
		if (HSPServiceDomain.isObdaNo()) {
			serverUrl = (String) LncInfoManager.getLoginUrlMap().get(
					"ixrorioLoginUrl_JP");
		} else {
			serverUrl = LncInfoManager.getLoginServerUrl();
		}
		
		// Example result: "<server>/hsp/agree.nhn?gid=<gameId>", plus "&id=<encoded>" when a last
		// login ID exists.
		StringBuffer pathBuffer = new StringBuffer().append(serverUrl);
		pathBuffer.append("/hsp/agree.nhn?")
			.append("gid=")
			.append(HSPCore.getInstance().getGameID());
		
		// 마지막 로그인 ID가 있는 경우
		String base64Id = getLastLoginId();
		// getLastLoginId returns null or an already URL-encoded value, so it is appended without
		// further encoding.
		if (!StringUtil.isEmpty(base64Id)) {
			pathBuffer.append("&id=").append(base64Id);
		}
		
		Log.d(TAG, "getAgreementPageUrl: " + pathBuffer.toString());
		
		return pathBuffer.toString();
	}

	/**
	 * 환영페이지 주소 생성
	 * 
	 * @return String 환영페이지 주소.
	 */
	public static String getWelcomePageUrl() {
		StringBuffer buffer = new StringBuffer().append(LncInfoManager.getLoginServerUrl());
		buffer.append("/hsp/welcome2.nhn?")
			.append("gid=")
			.append(HSPCore.getInstance().getGameID());
		
		// 마지막 로그인 ID가 있는 경우
		String base64Id = getLastLoginId();
		if (! StringUtil.isEmpty(base64Id)) {
			buffer.append("&id=").append(base64Id);
		}
		
		Log.d(TAG, "getWelcomePageUrl: " + buffer.toString());
		
		return buffer.toString();
	}
	/**
	 * 환영페이지 신버전 주소 생성
	 * @return String 신버전 환영페이지 주소
	 */
	public static String getNeoWelcomePageUrl() {
		StringBuffer buffer = new StringBuffer().append(LncInfoManager.getLoginServerUrl());
		// Same shape as getWelcomePageUrl but on welcometop.nhn, with the platform version added
		// as pver.
		buffer.append("/hsp/welcometop.nhn?")
		.append("gid=")
		.append(HSPCore.getInstance().getGameID())
		.append("&pver=")
		.append(HSPVersion.getHSPPlatformVersion());
		
		// 마지막 로그인 ID가 있는 경우
		String base64Id = getLastLoginId();
		if (! StringUtil.isEmpty(base64Id)) {
			buffer.append("&id=").append(base64Id);
		}
		
		Log.d(TAG, "getWelcomePageUrl: " + buffer.toString());
		
		return buffer.toString();
	}

	/**
	 * 회원정보 입력화면 주소 생성
	 * @return String 회원정보입력 주소.
	 */
	public static String getChangeMemberNoPageUrl() {
		// This uses the String constructor, not append as the sibling methods do.
		// StringBuffer(String) throws NullPointerException on a null server URL, where append
		// would write "null".
		StringBuffer buffer = new StringBuffer(LncInfoManager.getLoginServerUrl());
		buffer.append("/hsp/input.nhn?")
			.append("gid=")
			.append(HSPCore.getInstance().getGameID())
			.append("&pver=")
			.append(HSPVersion.getHSPPlatformVersion());

		// When no guest UUID is stored, devicekey is still sent, with an empty value.
		String uuid = "";

		if (GuestLoginDataManager.hasGuestLoginUUID()) {
			uuid = GuestLoginDataManager.loadGuestLoginUUIDNeo();
		}
		
		// Only the ticket is URL-encoded here; the member number, device key and UDID are appended
		// as they come.
		StringBuffer queryBuffer = new StringBuffer("&currentsno=")
			.append(HSPCore.getInstance().getMemberNo())
			.append("&devicekey=")
			.append(uuid)
			.append("&deviceidentifier=")
			.append(DeviceInfoUtil.getUdid(ResourceUtil.getContext()))
			.append("&ticket=") // add ticket
			.append(StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
		
		buffer.append(queryBuffer);

		Log.d(TAG, "getChangeMemberNoPageUrl: " + buffer.toString());

		return buffer.toString();
	}
	
	/**
	 * LNC server로 접근하기 위한 로그인 URL생성 <br>
	 * 로그인 화면이 보여짐
	 * @return String 로그인 웹 페이지 URL.
	 */
	public static String getLoginPageUrl() {
		StringBuffer buffer = new StringBuffer().append(LncInfoManager.getLoginServerUrl());
		
		buffer.append("/hsp/login.nhn?")
			.append("gid=")
			.append(HSPCore.getInstance().getGameID());
		
		// 마지막 로그인 ID가 있는 경우
		String base64Id = getLastLoginId();
		if (! StringUtil.isEmpty(base64Id)) {
			buffer.append("&id=").append(base64Id);
		}

		// readonly=N always comes last, after the optional id parameter.
		buffer.append("&readonly=N");
		
		Log.d(TAG, "getLoginPageUrl: " + buffer.toString());
		
		return buffer.toString();
	}
	
	/**
	 * 로그인 웹 페이지 URL을 생성한다.
	 * @param String type 로그인 타입에 따른 URL을 표준명으로 전달
	 * @return String 로그인 웹 페이지 URL.
	 */
	public static String getLoginPageUrl(String OAuthProvider) {
		// A provider other than "ixrorio" or "naver" leaves this empty string, which is logged and
		// returned rather than null. Matching is case-sensitive.
		String loginPageURL = "";
		
		if ("ixrorio".equals(OAuthProvider)) {
			loginPageURL = getLoginPageUrl();
		}
		
		else if ("naver".equals(OAuthProvider)) {
			
			StringBuffer buf = new StringBuffer();
			
			/* 네이버로그인 redirect_uri */
			String relURI = "http://auth.example/api/psCheckNaver.nhn";
			/* 네이버로그인 redirect_uri (받기전에 인코딩) */
			String relURL_encoded = StringUtil.getUrlEncodedString(relURI);

			// Standard OAuth 2.0 authorization-code request: client_id, response_type=code, the
			// encoded redirect_uri and a fixed state value.
			buf.append("https://nid.naver.com/oauth2.0/authorize?");
			buf.append("client_id=" + "YOUR_NAVER_CLIENT_ID");
			buf.append("&response_type=code");
			buf.append("&redirect_uri="+relURL_encoded);
			buf.append("&state=absced");
			
			loginPageURL = buf.toString();
		}
				
		Log.d(TAG, "getLoginPageUrl: " + loginPageURL);
		
		return loginPageURL;
	}
	
	/**
	 * LNC server로 접근하기 위한 로그인 URL생성 (일본 provider 별)<br>
	 * @return String 로그인 웹 페이지 URL. 알 수 없는 provider이면 null.
	 */
	public static String getLoginIxrorioJpPageUrl(String pProviderId) {
		
		// Provider matching here uses equalsIgnoreCase, so "Facebook" also matches. Unknown
		// providers return null, unlike getLoginPageUrl(String), which returns an empty string.
		StringBuffer loginURL = new StringBuffer("");
		
		if ("facebook".equalsIgnoreCase(pProviderId)) {
			loginURL.append("http://www.facebook.com/dialog/oauth/?");
			// Facebook's implicit flow is requested with response_type=token, display=touch and
			// two comma-separated scopes.
			loginURL.append("scope=email,user_birthday");
			loginURL.append("&client_id=" + LncInfoManager.getSnsConsumerKey("facebook"));
			loginURL.append("&redirect_uri=" + LncInfoManager.getSnsRedirectionUrl("facebook"));
			loginURL.append("&display=touch");
			loginURL.append("&response_type=token");
			
		} else if ("ixrorio".equalsIgnoreCase(pProviderId)) {
			Map<String, Object> loginAccessUrlMap = LncInfoManager.getLoginUrlMap();
			String clientId = LncInfoManager.getIdpClientId("hangamejp");
			String oauthUrl =(String)loginAccessUrlMap.get("ixrorioOAuthUrl");
			// nexturl has the form
			// "<ixrorioOAuthUrl>/authorize.nhn?response_type=code&client_id=<id>&scope=r_profile"
			// and is appended as built.
			String nexturl =  oauthUrl + "/authorize.nhn?" + "response_type=code&client_id=" + clientId + "&scope=r_profile";
			
			loginURL.append("http://touch.portal.example/spweb/login/index.nhn?");
			loginURL.append("nexturl=" + nexturl);
		} else if ("email".equalsIgnoreCase(pProviderId)) {
			Map<String, Object> loginAccessUrlMap = LncInfoManager.getLoginUrlMap();
			// The email flow differs from the ixrorio flow in its client ID key, its OAuth URL map
			// key and its prefix, which is the login server URL plus "/egm/login.nhn?".
			String clientId = LncInfoManager.getIdpClientId("hangamejp_email");
			String oauthUrl =(String)loginAccessUrlMap.get("ixrorioEmailOAuthUrl");
			String nexturl =   oauthUrl + "/authorize.nhn?" + "response_type=code&client_id=" + clientId + "&scope=r_profile";
			
			loginURL.append(LncInfoManager.getLoginServerUrl());
			loginURL.append("/egm/login.nhn?");
			loginURL.append("nexturl=" + nexturl);
		} else {
			return null;
		}
		
		return loginURL.toString();
	}
	/**
	 * Toast LNC server를 접근하기 위한 로그인 URL생성<br>
	 * 서비스내부 provider에 따라 로그인 전환 url 생성
	 * @return String 로그인 웹 페이지 URL.
	 */
	public static String getToastLoginPageUrl(String pProviderId) {
		Map<String, Object> loginAccessUrlMap = LncInfoManager.getLoginUrlMap();
		// "login.nhn?" is appended directly with no separator, so any slash between base and page
		// must come from the map value.
		String toastLoginUrl = (String) loginAccessUrlMap.get("toastLoginUrl");
		
		StringBuffer buffer = new StringBuffer("");

		/**
		 * 행겜 회원 로그인
		 */
		if ("ixrorio".equals(pProviderId)) {
			// In the ixrorio branches the two domain cases differ only in clientType: APP when
			// isObdaNo is true, OAUTH otherwise.
			if (HSPServiceDomain.isObdaNo()) {
				buffer.append(toastLoginUrl).append("login.nhn?");
				buffer.append("snsCd=ixrorio");
				buffer.append("&clientId=" + LncInfoManager.getIdpClientId(pProviderId));
				buffer.append("&clientType=APP");
				buffer.append("&svcUrl=");
				buffer.append("&viewType=mobile_app");
				
			} else {
				buffer.append(toastLoginUrl).append("login.nhn?");
				buffer.append("snsCd=ixrorio");
				buffer.append("&clientId=" + LncInfoManager.getIdpClientId(pProviderId));
				buffer.append("&clientType=OAUTH");
				buffer.append("&svcUrl=");
				buffer.append("&viewType=mobile_app");
			}
			
			/**
			 * neID 로그인
			 */
		} else if ("neid".equals(pProviderId)) {
			// For neid, the isObdaNo case uses the "toast" client ID and adds smsAuthInfoYn=Y;
			// otherwise it uses the "ixrorio" client ID.
			if (HSPServiceDomain.isObdaNo()) {
				buffer.append(toastLoginUrl).append("login.nhn?");
				buffer.append("snsCd=neid");
				buffer.append("&clientId=" + LncInfoManager.getIdpClientId("toast"));
				buffer.append("&smsAuthInfoYn=Y");
				buffer.append("&clientType=OAUTH");
				buffer.append("&svcUrl=");
				buffer.append("&viewType=mobile_app");
				
			} else {
				buffer.append(toastLoginUrl).append("login.nhn?");
				buffer.append("snsCd=neid");
				buffer.append("&clientId=" + LncInfoManager.getIdpClientId("ixrorio"));
				buffer.append("&clientType=OAUTH");
				buffer.append("&svcUrl=");
				buffer.append("&viewType=mobile_app");
			}
			
			/**
			 * 페이스북 로그인
			 */
		} else if ("facebook".equals(pProviderId)) {
			buffer.append(toastLoginUrl).append("login.nhn?");
			buffer.append("snsCd=facebook");
			buffer.append("&clientId=" + LncInfoManager.getIdpClientId(pProviderId));
			buffer.append("&clientType=OAUTH");
			buffer.append("&svcUrl=");
			// The facebook and google branches send viewType=mobile, whereas ixrorio and neid send
			// mobile_app.
			buffer.append("&viewType=mobile");
			
			/**
			 * 구글 로그인
			 */
		} else if ("google".equals(pProviderId)) {
			buffer.append(toastLoginUrl).append("login.nhn?");
			buffer.append("snsCd=google");
			buffer.append("&clientId=" + LncInfoManager.getIdpClientId(pProviderId));
			buffer.append("&clientType=OAUTH");
			buffer.append("&svcUrl=");
			buffer.append("&viewType=mobile");
			
			/**
			 * COMICO Japan 로그인
			 * 
			 */
		} else if ("comicojp".equals(pProviderId)) {
			buffer.append(toastLoginUrl).append("login.nhn?");
			buffer.append("snsCd=comicojp");
			buffer.append("&clientId=" + LncInfoManager.getIdpClientId(pProviderId));
			// The comicojp branch sends neither svcUrl nor viewType.
			buffer.append("&clientType=APP");
			
		}

		// Providers are matched case-sensitively; an unmatched one leaves the buffer empty, so an
		// empty string is returned.
		Log.d(TAG, "getToastLoginPageUrl: " + buffer.toString());

		return buffer.toString();
	}
	

	/**
	 * 계정 매핑 페이지 주소 생성<br>
	 * 
	 * @param nickname
	 * 
	 * @return String 계정 매핑 페이지 주소. 로그인 서버 주소가 없으면 null.
	 */
	public static String getMappingPageUrl(String nickname) {
		String loginServerUrl = LncInfoManager.getLoginServerUrl();
		// An empty login server URL makes the whole result null, so callers must handle null.
		if (StringUtil.isEmpty(loginServerUrl)) {
			return null;
		}

		// 닉네임이 Blank인 경우도 체크하여 Base64 Encoding을 수행함.
		String encodeNickname = "";

		// A null or empty nickname leaves malias empty, without an exception.
		if (! StringUtil.isEmpty(nickname)) {
			// The Base64 text can contain '+', '/' and '=', which is why it is URL-encoded again
			// when added as malias.
			encodeNickname = Base64.encodeToString(nickname.getBytes(),
					Base64.NO_WRAP);
		}
		
		Log.d(TAG, "Nickname : " + encodeNickname);
		
		String mappingPath;
		
		// Japan under the ixrorio domain uses co.nhn and adds pver; every other case uses
		// mappingDeviceToHID.nhn without pver.
		if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
			// JP
			mappingPath = new StringBuffer(loginServerUrl)
					.append("/hsp/co.nhn?gbnUI=2012&malias=")
					.append(StringUtil.getUrlEncodedString(encodeNickname))
					.append("&gid=")
					.append(StringUtil.getUrlEncodedString(HSPCore.getInstance()
							.getGameID())).append("&pver=")
					.append(HSPVersion.getHSPPlatformVersion()).toString();
		} else{
			// 그 외
			mappingPath = new StringBuffer(loginServerUrl)
					.append("/hsp/mappingDeviceToHID.nhn?gbnUI=2012&malias=")
					.append(StringUtil.getUrlEncodedString(encodeNickname))
					.append("&gid=")
					.append(StringUtil.getUrlEncodedString(HSPCore.getInstance()
							.getGameID())).toString();
		}

		Log.d(TAG, "getMappingPageUrl: " + mappingPath);

		return mappingPath;
	}
	
	/**
	 * TOAST 이메일 계정 전용 매핑 화면 주소
	 * @param pNickName 게스트 계정 전환 별칭(이메일)
	 * @return String 이메일 계정 매핑 페이지 주소.
	 */
	public static String getMappingEmailPageUrl(String pNickName) {
		Map<String, Object> loginAccessUrlMap = LncInfoManager.getLoginUrlMap();
		String emailMappingUrl = (String) loginAccessUrlMap.get("emailIxrorioMappingUrl");
		
		// Unlike getMappingPageUrl, the nickname is not checked here, so a null pNickName throws
		// NullPointerException at getBytes.
		String encodeNickname = Base64.encodeToString(pNickName.getBytes(), Base64.NO_WRAP);
	
		StringBuffer buffer = new StringBuffer("");
		buffer.append(emailMappingUrl);
		// The query starts with "?" here, so the map value is used as a bare page URL with no
		// query of its own.
		buffer.append("?gbnUI=2012");
		buffer.append("&malias=").append(StringUtil.getUrlEncodedString(encodeNickname));
		buffer.append("&gid=").append(StringUtil.getUrlEncodedString(HSPCore.getInstance().getGameID()));

		Log.d(TAG, "getMappingEmailPageUrl: " + buffer.toString());
		
		return buffer.toString();
	}

	/**
	 * 연령/회원정보 유효성 검사/최신화 페이지 주소 생성.
	 * 
	 * @return String 연령/회원정보 유효성 검사/최신화 페이지 주소.
	 */
	public static String getAuthIndentityPageUrl() {
		StringBuffer buffer = new StringBuffer().append(LncInfoManager.getLoginServerUrl());
		
		// This page sends a fixed m=loginform and, unlike the other pages, no gid.
		buffer.append("/hsp/authIdentity.nhn?m=loginform");
		
		// 마지막 로그인 ID가 있는 경우
		String base64Id = getLastLoginId();
		if (! StringUtil.isEmpty(base64Id)) {
			buffer.append("&id=").append(base64Id);
		}
		
		Log.d(TAG, "getAuthIndentityPage: " + buffer.toString());
		
		return buffer.toString();
	}
	
	
	// private methods.
	private static String getLastLoginId() {
		String lastLoginId = HSPLoginService.getLastLoginId();
		String base64Id = null;
		if (! TextUtils.isEmpty(lastLoginId)) {
			// Example: last login ID "ab" becomes Base64 "YWI=", then URL encoding gives "YWI%3D".
			base64Id = StringUtil.getUrlEncodedString(Base64.encodeToString(lastLoginId.getBytes(), Base64.NO_WRAP));
		}
		// This is null when there is no last login ID, which each caller checks before adding
		// "&id=".
		return base64Id;
	}

}
