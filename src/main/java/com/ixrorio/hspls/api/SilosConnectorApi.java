/*
 * Abstract base for login connectors: subclasses implement each server operation (device, guest,
 * OAuth login, mapping, reset, withdrawal) and return a HandleResponse, while the base keeps the
 * state they share. At construction it captures the context, service domain, game number, device
 * identifiers and client id as final fields, and it owns one LoginInfo record holding the member
 * info, session id, AES key and IV, and login status. The status is stored as an enum ordinal;
 * isLoggedIn and getLoginType read that record to derive state. getErrorMessage turns a caught
 * exception into a response with a result code, and the constants at the end are shared key
 * strings.
 */
package com.ixrorio.hspls.api;

import XDR.XDRException;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.response.LoginAnsEncryptData;
import com.ixrorio.hspls.HandleResponse;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class SilosConnectorApi {
    
    protected final static String END_POINT = "client";
    
    /**
     * Instance initializers run in declaration order when a subclass is constructed, so mContext
     * is set before the DeviceInfoUtil calls below that use it; every value here is read once and
     * not refreshed afterwards.
     */
    protected final Context mContext = ResourceUtil.getContext();
    protected final String mServiceDomain = HSPServiceDomain.getServiceDomain();
    protected final int mGameNo = HSPCore.getInstance().getGameNo();
    protected final String mMachineID = DeviceInfoUtil.getUdid(mContext);
    protected final String mMacAddress = DeviceInfoUtil.getMacAddress(mContext);
    protected final String mDeviceId = DeviceInfoUtil.getDeviceId(mContext);    
    protected final String mClientId = LncInfoManager.getIdpClientId();
    
    protected static final String TAG = "SilosConnectorApi";
    
    /**
     * Mutable per-connector session record; it starts with no member info, session id 0, no key or
     * IV, and status NotExistSession.
     */
    protected static class LoginInfo {
        protected LoginMemberInfo loginMemberInfo = null;
        protected LoginAnsEncryptData loginEncryptData = null;
        protected long sessionId = 0;
        protected byte[] sessionKey;
        protected byte[] sessionIv;
        protected int sequence = 0;
        protected int loginType;
        /**
         * The default ordinal 0 makes isLoggedIn false on a freshly built connector.
         */
        protected int loginStatus = LogInStatus.Status_NotExistSession.ordinal();
        protected String lastLoginIDPUserID = null;
        protected String defaultNickname = null;
        protected String extraData = null;
        protected String oAuthAccessToken = null;
        
        /**
         * The argument must be non-null; the session id, IV and key are all replaced together from
         * one server answer, while sequence and loginStatus are left unchanged.
         */
        protected void setLoginEncryptData(LoginAnsEncryptData loginEncryptData) {
            this.loginEncryptData = loginEncryptData;
            this.sessionId = loginEncryptData.sessionID;
            this.setIv(loginEncryptData.aesIv);
            this.setKey(loginEncryptData.aesKey);
        }

        /**
         * Copies the vector element by element into a new array, so later changes to the vector do
         * not affect sessionKey; each element must be a Byte, or the cast or unboxing throws.
         * Example: a 16-element vector gives a 16-byte key, an empty vector an empty array.
         */
        public void setKey(Vector key) {
            sessionKey = new byte[key.size()];
            for (int i = 0; i < sessionKey.length; ++i) {
                sessionKey[i] = (Byte) key.get(i);
            }
        }

        /**
         * Same conversion as setKey, writing into sessionIv.
         */
        public void setIv(Vector iv) {
            sessionIv = new byte[iv.size()];
            for (int i = 0; i < sessionIv.length; ++i) {
                sessionIv[i] = (Byte) iv.get(i);
            }
        }
        
        // DeviceLogIn 상태로는 변경하지 않는다.
        protected void setLoginStatus(int status) {
            // Example: passing 3 (Status_DeviceLogIn) leaves the old status in place, while 6
            // (Status_GuestLogIn) is stored; a direct write to the field bypasses this check.
            if (status != LogInStatus.Status_DeviceLogIn.ordinal()) {
                this.loginStatus = status;
            }
        }
    }
    
    /**
     * Statuses are kept as ordinals (NotExistSession 0 up to GuestLogIn 6), so reordering or
     * inserting constants changes the meaning of stored ints and of the isLoggedIn checks.
     */
    protected enum LogInStatus {
        Status_NotExistSession,
        Status_Reset,
        Status_NotLogIn,
        Status_DeviceLogIn,
        Status_IDPLogIn,
        Status_IDPAutoLogIn,
        Status_GuestLogIn
    }
    /**
     * 기기 로그인
     */
    abstract public HandleResponse deviceLogin();
    
    /**
     * SDK 이용을 종료한다.
     */
    abstract public HandleResponse logout();
    
    /**
     * 해당 기기가 로그인 가능한 상태인지 또는 세션이 유효한지 확인한다.
     */
    abstract public HandleResponse checkLoginStatus(Map<String, String> result);
    
    /**
     * 기기 계정의 로그인 정책을 리셋한다.
     */
    abstract public HandleResponse resetDevice();
    
    /**
     * 게임개발자 액세스 토큰을 입력하고 해당 토큰의 유효성 체크를 한다.
     */
    abstract public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oauthData);
    
    /**
     * 기기 계정의 로그인 IDPLogIn을 리셋한다.
     */
    abstract public HandleResponse releaseDevice();
    
    /**
     * IDP계정에 외부 계정을 추가해준다.
     */
    abstract public HandleResponse importByOAuth(String oAuthProvider, OAuthData oauthData);
    /**
     * 비로그인 상태에서 로그인을 시도한다.
     * 
     * @param oAuthProvider
     * @param oauthData
     * @param map
     */
    abstract public HandleResponse loginByOAuth(String oAuthProvider, OAuthData oauthData, Map<String, String> map);
    
    
    /**
     * 게스트 로그인
     * 
     * @return
     */
    abstract public HandleResponse guestLogin();

    /**
     * 추천 로그인 타입을 조회한다.
     * @return
     */
    abstract public HandleResponse getRecommendLoginType();
 
    /**
     * 해당 게임에 접속한 계정을 탈퇴 처리한다.
     */
    abstract public HandleResponse withdrawAccount();
    
    /**
     * BI로그를 서버에 전송하기위한 값 변환
     */
    abstract public String getSessionAuthData();
    
    /**
     * GuestLogin AuthData 값 존재 유무를 체크한다.
     */    
    abstract public boolean hasGuestLoginAuthData();

    /**
     * GuestLogin AuthData 를 삭제한다.
     */
    public void deleteGuestLoginAuthData() {}
    
    /**
     * 해당 이용자가 복구가능한 로그인 데이터가 존재하는지 여부를 체크한다. 
     */    
    abstract public boolean hasLoginAuthData();
    
    /**
     * ExG 상태의 device 로그인 처리
     */
    abstract public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData authData);
    
    /**
     * 기기 계정의 로그인 정책을 보고 적절한 로그인을 처리힌다.
     */
    abstract public HandleResponse updateLoginStatus(Map<String, String> result);

    /**
     * IDP계정에 외부 계정을 매핑한다.
     */
    abstract public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oauthData);
    
    abstract public DefaultMemberResult getDefaultMemberResult(boolean nolog);
    
    /**
     * 릴레이 로그인 전용 mapByOAuth 재정의
     */
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oauthData, String guestMapping) {return null;}
    /**
     * 전체 로그인을 위한 mapByOAuth 재정의
     */
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oauthData, String guestMapping, LoginService.IdpData idpData) {return null;}
    /**
     * IDP 자동 로그인. 기본 구현은 null을 리턴한다.
     */
    public HandleResponse idpAutoLogin(Map<String, String> result) {return null;}
    
    
    /**
     * Works by exclusion: true for any status other than NotLogIn, NotExistSession and Reset.
     * Example: status 4 (IDPLogIn) gives true, status 1 (Reset) gives false, and an int matching
     * no ordinal also gives true.
     */
    public boolean isLoggedIn() {
        return (this.loginInfo.loginStatus != SilosConnectorApi.LogInStatus.Status_NotLogIn.ordinal() &&
                this.loginInfo.loginStatus != SilosConnectorApi.LogInStatus.Status_NotExistSession.ordinal() && 
                this.loginInfo.loginStatus != SilosConnectorApi.LogInStatus.Status_Reset.ordinal());
    }
    
    /**
     * Provider names are compared with case-sensitive equals, so "Facebook" falls through to
     * UNKNOWN; an empty provider counts as a guest, and with no member info yet the result is
     * UNKNOWN.
     */
    public HSPCore.HSPLoginType getLoginType() {
        if (loginInfo != null && loginInfo.loginMemberInfo != null) {
            if ("gsquare".equals(loginInfo.loginMemberInfo.oAuthProvider)) {
                return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GSQAURE;
            } else if ("facebook".equals(loginInfo.loginMemberInfo.oAuthProvider)) {
                return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
            } else if(StringUtil.isEmpty(loginInfo.loginMemberInfo.oAuthProvider)) {
                return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST;
            } else {
                return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
            }
        } else {
            return HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
        }
    }
    
    /**
     * Returns null until a subclass has stored member info in loginInfo.
     */
    public LoginMemberInfo getLoginMemberInfo() {
        return loginInfo.loginMemberInfo;
    }
    
    /**
     * This and the getters below return whatever a subclass last wrote, or null before any login
     * stored them.
     */
    public String getLastLoginId() {
        return loginInfo.lastLoginIDPUserID;
    }
    
    public String getDefaultNickname() {
        return loginInfo.defaultNickname;
    }
    
    public String getExtraData() {
        return loginInfo.extraData;
    }
    
    public String getOAuthAccessToken() {
        return loginInfo.oAuthAccessToken;
    }
    
    /**
     * No-op default: the callback is never invoked unless a subclass overrides it, and the same
     * holds for transferAccount.
     */
    public void getTransferkey(HSPCore.HSPTransferkeyCB callback) {}
	
    public void transferAccount(HSPCore.HSPTransferkeyCB callback, String transferkey) {}
    
    /**
     * Final and created with the connector, so the getters above can dereference it without a null
     * check.
     */
    protected final LoginInfo loginInfo = new LoginInfo();

    abstract public HSPResult setOnline();
    
    /**
     * No-op default; bi_data is left unchanged unless a subclass overrides it.
     */
    public void setAdIdToBiData(HashMap<String, Object> bi_data) {}
    
    /**
     * IxrorioJP Business Logic Constant Value - start
     */
    
    public static final String IXRORIO_JP_LOGIN_TYPE_KEY = "logintype";    
    
    /**
     * Key strings only; the shown code defines them here without reading or writing them.
     */
    public static final String IXRORIO_JP_LOGIN_MAPPING_KEY = "isMapping";
    public static final String IXRORIO_JP_GUEST_MAPPING_KEY = "guestMapping";
   
    public static final String IXRORIO_JP_WIFI_UPPER_CASE = "wifiUpperCase";
    
    public static final String IXRORIO_JP_LOGIN_ACCESS_TOKEN = "login.accesstoken";
    public static final String IXRORIO_JP_LOGIN_ACCESS_SECRET = "login.accesssecret";
    
    public static final String PREF_KEY = "hsp.ixrorio.jp.pref";
    
    /**
     * Provider token keys follow the pattern silos.login.<provider>.<field>; a new provider should
     * keep that shape so its keys cannot collide with another provider's.
     */
    public static final String LOGIN_OPPO_ACCESS_TOKEN = "silos.login.oppo.accesstoken";
	public static final String LOGIN_LINE_ACCESS_TOKEN = "silos.login.line.accesstoken";
    public static final String LOGIN_HUAWEI_ACCESS_TOKEN = "silos.login.huawei.accesstoken";
    public static final String LOGIN_BAIDU_ACCESS_TOKEN = "silos.login.baidu.accesstoken";
    public static final String LOGIN_FLYME_ACCESS_TOKEN = "silos.login.flyme.accesstoken";
    public static final String LOGIN_ANZHI_ACCESS_TOKEN = "silos.login.anzhi.accesstoken";
	public static final String LOGIN_WANDOU_ACCESS_TOKEN = "silos.login.wandou.accesstoken";
	public static final String LOGIN_FACEBOOK_ACCESS_TOKEN = "silos.login.facebook.accesstoken";
	public static final String LOGIN_TWITTER_ACCESS_TOKEN = "silos.login.twitter.accesstoken";
	public static final String LOGIN_TWITTER_ACCESS_SECRET = "silos.login.twitter.accesssecret";
	public static final String LOGIN_TWITTER_PROFILE_NICKNAME = "silos.login.twitter.nickname";
	public static final String LOGIN_TWITTER_PROFILE_USER_ID = "silos.login.twitter.userid";
	public static final String LOGIN_IXRORIO_ACCESS_TOKEN = "silos.login.ixrorio.accesstoken";
	public static final String LOGIN_HANGAMEJP_EMAIL_ACCESS_TOKEN = "silos.login.hangamejp.email.accesstoken";
	public static final String LOGIN_HANGAMEJP_OAUTH_ACCESS_TOKEN = "silos.login.hangamejp.oauth.accesstoken";
	public static final String LOGIN_WEIBO_ACCESS_TOKEN = "silos.login.weibo.accesstoken";
	public static final String LOGIN_NAVER_ACCESS_TOKEN = "silos.login.naver.accesstoken";
	public static final String LOGIN_OTAKU_ACCESS_TOKEN = "silos.login.otaku.accesstoken";
	public static final String LOGIN_OTAKU_CHANNEL_ACCESS_TOKEN = "silos.login.otaku.channel.accesstoken";
    /**
     * Generic token key with no provider segment, distinct from every provider-specific key in
     * this block.
     */
    public static final String LOGIN_ACCESS_TOKEN = "silos.login.accesstoken";
	public static final String LOGIN_QQ_ACCESS_TOKEN = "silos.login.qq.accesstoken";
	public static final String LOGIN_360_ACCESS_TOKEN = "silos.login.360.accesstoken";
	public static final String LOGIN_37_ACCESS_TOKEN = "silos.login.37.accesstoken";
	public static final String LOGIN_ACFUN_ACCESS_TOKEN = "silos.login.acfun.accesstoken";
	public static final String LOGIN_BILIBILI_ACCESS_TOKEN = "silos.login.bilibili.accesstoken";
    public static final String LOGIN_DANGLE_ACCESS_TOKEN = "silos.login.dangle.accesstoken" ;
    public static final String LOGIN_MI_ACCESS_TOKEN = "silos.login.mi.accesstoken";
    public static final String LOGIN_GOOGLE_ACCESS_TOKEN = "silos.login.google.accesstoken";
    public static final String LOGIN_UC_ACCESS_TOKEN = "silos.login.uc.accesstoken";
    public static final String LOGIN_VIVO_ACCESS_TOKEN = "silos.login.vivo.accesstoken";
	/**
	 * Stores a user id rather than a token, under the same naming pattern.
	 */
	public static final String LOGIN_MI_UID = "silos.login.mi.uid";
	public static final String LOGIN_FLYME_UID = "silos.login.flyme.uid";
	public static final String LOGIN_LENOVO_ACCESS_TOKEN = "silos.login.lenovo.accesstoken";
	public static final String LOGIN_XINDONG_ACCESS_TOKEN = "silos.login.xindong.accesstoken"; 
    public static final String LOGIN_PAYCO_ACCESS_TOKEN = "silos.login.payco.accesstoken";
	public static final String LOGIN_WEIXIN_ACCESS_TOKEN = "silos.login.weixin.accesstoken";
	public static final String LOGIN_WEIXIN_REFRESH_TOKEN = "silos.login.weixin.refreshtoken";
	/**
	 * Weixin keeps access token, refresh token and expiry under three separate keys; Weibo below
	 * uses the same layout plus a uid key.
	 */
	public static final String LOGIN_WEIXIN_EXPRIRETIME = "silos.login.weixin.expiretime";
	public static final String LOGIN_WEIBO_REFRESH_TOKEN = "silos.login.weibo.refreshtoken";
	public static final String LOGIN_WEIBO_EXPRIRETIME = "silos.login.weibo.expiretime";
	public static final String LOGIN_WEIBO_UID = "silos.login.weibo.uid";
    
    /**
     * LOGIN 
     */
    public static final String LOGIN_OAUTH_PROVIDER = "login.oauthprovider";
    /**
     * Provider-name keys: one for the login in progress and one for the last completed login, held
     * under separate names.
     */
    public static final String APP_BUNDLE_KEY_CURRENT_LOGIN_OAUTH_PROVIDER = "app.bundle.current.login.oauthprovider";
    public static final String LAST_LOGIN_OAUTH_PROVIDER = "last.login.oauthprovider";
    public static final String IXRORIO_NAVER_VIRTUAL_ID = "ixrorio.naver.virtualid";   
    
    /**
     * IxrorioJP Business Logic Constant Value - end
     */
    
    // 예외 종류에 따라 결과 코드를 지정한 응답을 만든다.
    protected HandleResponse getErrorMessage(Exception e) {
        // A new response is built on each call; nothing from loginInfo is copied into it.
        HandleResponse handleResponse = new HandleResponse();
        
        // The order of these checks matters: SocketTimeoutException and EOFException are both
        // subclasses of IOException, so testing IOException first would give them the generic I/O
        // code.
        if( e instanceof SocketTimeoutException )
        {
            handleResponse.setResultCode( -2147434495 );
        }
        else if( e instanceof EOFException )
        {
            // Shares its code with the final fallback branch, so a caller cannot tell an EOF from
            // an unrecognised exception by the code alone.
            handleResponse.setResultCode( 9991 );
        }
        else if( e instanceof IOException )
        {
            handleResponse.setResultCode( 9998 );
        }
        else if( e instanceof XDRException )
        {
            // Checked only after the IOException branches, so an exception matching both would get
            // the I/O code.
            handleResponse.setResultCode( 9997 );
        }
        else
        {
            // Catch-all for runtime and other checked exceptions. A null argument also lands here,
            // because instanceof is false for null, and then throws NullPointerException at
            // getMessage below.
            handleResponse.setResultCode( 9991 );
        }
        
        // getMessage can be null for exceptions created without a message, so callers must not
        // assume a non-null result string.
        handleResponse.setResultString(e.getMessage());
        
        return handleResponse;
    }
}
