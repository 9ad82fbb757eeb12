/*
 * Connects the login layer to a mashup server. Each public operation fills a request message with
 * the service domain, game number, client ID, stored auto-login token and device BI data, then
 * sends it through HSPMashupService, either synchronously or through MashupMessageUtil with a
 * handler for the transfer-key calls. It loads the typed answer and turns its header status into a
 * HandleResponse or HSPResult. For the login-style calls, status 0 is the success case: it updates
 * the inherited loginInfo, saves the returned token through AuthDataManager and moves
 * HSPInternalState to mashup-online. The static silosBiData built by the constructor is sent by
 * the calls that carry BI data, and the guest UUID kept by GuestLoginDataManager links guest
 * logins to later mapping calls. Provider and client ID come from getOAuthProvider and
 * getClientId, which read the service domain and the stored "login.oauthprovider" preference that
 * mapByOAuth writes for NE games.
 */
package com.ixrorio.hspls.api;

import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.LoginReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;
import com.ixrorio.hspls.HandleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The static silosBiData is shared across instances. loginInfo and the m-prefixed fields read
 * below come from SilosConnectorApi.
 */
public class ToastSilosConnectorApi extends SilosConnectorApi {
    private static final String TAG = "ToastSilosConnectorApi";
    /**
     * Every instance shares this object, and each constructor call reassigns it. Requests hold a
     * reference to it, so a later setAdIdToBiData changes the reserved value that later requests
     * send.
     */
    private static ToastLoginReqBiData silosBiData = new ToastLoginReqBiData();

    /**
     * Builds a fresh snapshot of device, network and game details on each call with nothing
     * cached, so the network type and local IP reflect the moment of the call. The device
     * identifier repeats the UDID-based gameUUID, and reserved is not set here.
     */
    public static ToastLoginReqBiData getSilosBiData() {
        ToastLoginReqBiData _silosBiData = new ToastLoginReqBiData();
        _silosBiData.gameUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        _silosBiData.deviceIdentifier = _silosBiData.gameUUID;
        _silosBiData.deviceOS = Build.VERSION.RELEASE;
        _silosBiData.deviceModel = Build.MODEL;
        _silosBiData.telecom = NetworkUtil.getNetworkOperatorName();
        _silosBiData.gameClientVersion = HSPCore.getInstance().getGameVersion();
        _silosBiData.marketCode = HSPCore.getInstance().getConfiguration()
                .getMarketCode();
        _silosBiData.hspVersion = HSPUtil.getHSPVersion();
        _silosBiData.networkingType = DeviceInfoUtil
                .getNetworkType(ResourceUtil.getContext());
        _silosBiData.clientIP = NetworkUtil.getLocalIpAddress();
        _silosBiData.osNo = 2;
        _silosBiData.countryCode = LocaleUtil.getCountry();
        return _silosBiData;
    }

    /**
     * Calls HSPSilosService.getAdId and then replaces silosBiData with a new snapshot. If nothing
     * has filled the new snapshot's reserved field, it is seeded at once with the stored external
     * device ID through setAdIdToBiData(null).
     */
    private void initSilosBiData() {
        Log.i(TAG, "initSilosBiData: ");
        HSPSilosService.getAdId();
        silosBiData = getSilosBiData();
        if (silosBiData.reserved == null) {
            setAdIdToBiData(null);
        }
    }

    @Override
    public void setAdIdToBiData(HashMap<String, Object> resultData) {
        Log.i(TAG, "setAdIdToBiData: " + resultData);
        if(resultData == null || resultData.get("EXTERNAL_DEVICEID") == null) {
            String externalDevice = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
            if(resultData == null) {
                resultData = new HashMap<>();
            }
            resultData.put("EXTERNAL_DEVICEID", externalDevice);
        }
        silosBiData.reserved = SimpleJsonParser.map2Json(resultData);
    }

    /**
     * Returns the stored guest UUID, or null when none is saved, so requests from an account that
     * never used guest login send no client UUID.
     */
    private String getGuestUUID() {
        return GuestLoginDataManager.hasGuestLoginUUID() ? GuestLoginDataManager
                .loadGuestLoginUUIDNeo() : null;
    }

    /**
     * Each construction rebuilds the static BI data, so creating another instance replaces the
     * object that earlier instances send.
     */
    public ToastSilosConnectorApi(){
        initSilosBiData();
    }

    @Override
    public HandleResponse idpAutoLogin(Map<String, String> uiResData) {

        Log.i(TAG, "idpAutoLoginToast: " + uiResData);
        HandleResponse result = null;

        try {

            result = new HandleResponse();
            // The matching endTimeMeasure runs only after a response has been handled; the
            // no-token branch and exceptions skip it.
            ProfilingManager.startTimeMeasure("idpAutoLogin");
            ReqToastAutoLogin req = new ReqToastAutoLogin();
            HSPMashupService.makeHeader(req.header);
            // Auto login needs a saved token. loadLoginAuthDataNeo is called again on the next
            // line to read it.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();

                // Passing nulls asks LoginService for the IdP data it already holds. The profile
                // is attached only when the result code is zero or more, so a failed lookup sends
                // the request without a profile.
                LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
                if (idpData != null && idpData.getResultCode() >= 0) {
                    Map<String, String> tempMap = idpData.getIdpDataMap();
                    ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                    oAuthProfile.userID = tempMap.get("user_id");
                    oAuthProfile.nickname = tempMap.get("nickname");
                    oAuthProfile.profileImageURL = tempMap.get("profile_image_url");

                    req.oAuthProfile = oAuthProfile;
                }

                req.serviceDomain = mServiceDomain;
                req.clientID = getClientId();
                req.gameNo = mGameNo;
                req.endpoint = "client";
                req.clientUUID = getGuestUUID();
                req.biData = silosBiData;
                req.oAuthProvider = getOAuthProvider();

                byte[] response = HSPMashupService.requestSync(req.Save());
                AnsToastAutoLogin res = new AnsToastAutoLogin();
                res.Load(response, 0);
                // Only status 0 changes login status, token and online state. Other codes reach
                // the caller through the result code below.
                if (res.header.status == 0) {
                    loginInfo.loginStatus = LogInStatus.Status_IDPAutoLogIn.ordinal();
                    loginInfo.loginType = 3;
                    loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);
                    loginInfo.lastLoginIDPUserID = res.memberData.oAuthUserID;

                    AuthDataManager.saveLoginAuthDataNeo(res.token);

                    if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                        HSPInternalState
                                .setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                    }

                } else if (res.header.status == -2130706321
                        || res.header.status == 1310831) {
                    // For these two codes the member info is rebuilt from the answer, but login
                    // status, token and internal state stay as they were.
                    loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);
                }

                // Clearing happens only for accounts without a guest UUID; guest accounts keep
                // their token after a failed auto login.
                if (!GuestLoginDataManager.hasGuestLoginUUID()) {
                    if (res.header.status != 0) {
                        Log.v(TAG, "AuthDataManager.clearLoginAuthData()");
                        AuthDataManager.clearLoginAuthData();
                    }
                }
                result.setResultCode(res.header.status);
                result.setResultString(res.returnMessage);
                // memberData is read whatever the status. If the answer has none, the dereference
                // throws and the catch returns getErrorMessage's response.
                result.setResultData(res.memberData.memberNo);
                ProfilingManager.endTimeMeasure("idpAutoLogin");
            } else {
                result.setResultCode(16385);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            // Failures in building, sending or loading the message end here, and the caller
            // receives getErrorMessage's response instead of an exception.
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse checkLoginStatus(Map<String, String> uiResData) {
        Log.i(TAG, "checkLoginStatusToast: " + uiResData);

        HandleResponse result = null;
        try {
            result = new HandleResponse();

            ReqToastCheckLoginStatus req = new ReqToastCheckLoginStatus();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.clientUUID = getGuestUUID();
            // The token is sent only when one is stored; otherwise the request goes out without it
            // and the server's answer decides the outcome.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }
            req.oAuthProvider = getOAuthProvider();

            Log.i(TAG, "checkLoginStatusNeo oAuthProvider : " + req.oAuthProvider);

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastCheckLoginStatus res = new AnsToastCheckLoginStatus();
            res.Load(response, 0);
            // Any code other than these two leaves local login data unchanged but is still passed
            // to the caller.
            if(res.header.status == 0
                    || res.header.status == -2130702317 ) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
            result.setResultData(isLoggedIn());

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse updateLoginStatus(Map<String, String> uiResData) {
        Log.i(TAG, "updateLoginStatusToast: " + uiResData);
        HandleResponse result = null;

        try {
            result = new HandleResponse();

            ReqToastUpdateLoginStatus req = new ReqToastUpdateLoginStatus();
            HSPMashupService.makeHeader(req.header);
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> tempMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = tempMap.get("user_id");
                oAuthProfile.nickname = tempMap.get("nickname");
                oAuthProfile.profileImageURL = tempMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            req.clientUUID = getGuestUUID();
            req.oAuthProvider = getOAuthProvider();

            Log.i(TAG, "updateLoginStatusToast oAuthProvider : "
                    + req.oAuthProvider);
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.biData = silosBiData;
            req.memberNo = loginInfo.loginMemberInfo.memberNo;

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastUpdateLoginStatus res = new AnsToastUpdateLoginStatus();
            res.Load(response, 0);
            if(res.header.status == 0
                    || res.header.status == -2130702317 ) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse guestLogin() {
        Log.i(TAG,"guestLoginToast()");
        HandleResponse result = null;
        try {
            result = new HandleResponse();
            ReqToastGuestLogin req = new ReqToastGuestLogin();
            HSPMashupService.makeHeader(req.header);
            // NE games send the "guest" provider and all other domains send "toast"; the other
            // requests in this class take the provider from getOAuthProvider instead.
            if(HSPServiceDomain.isNeGame()) {
                req.oAuthProvider = "guest";
            } else {
                req.oAuthProvider = "toast";
            }
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.biData = silosBiData;

            if (GuestLoginDataManager.hasGuestLoginUUID()) {
                req.clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();
            } else {
                // Global GameRoyal and Ixrorio Toast games use the device UDID as the guest UUID;
                // all other domains use a generated guest UUID.
                if (HSPServiceDomain.isGlobalGameRoyal() ||
                        (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo())) {
                    // This branch reuses the device UDID, so repeated guest logins on the same
                    // device send the same UUID even after the stored one is deleted.
                    req.clientUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
                } else {
                    req.clientUUID = DeviceInfoUtil.getGuestUUID();
                }
                GuestLoginDataManager.saveLoginAuthData(req.clientUUID);
            }
            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastGuestLogin res = new AnsToastGuestLogin();
            res.Load(response, 0);
            // The two listed non-zero codes below refresh member info only; the token, the
            // last-provider preference and the state change only on status 0.
            if (res.header.status == 0) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);
                loginInfo.loginStatus = LogInStatus.Status_DeviceLogIn.ordinal();
                loginInfo.loginType = 1;

                AuthDataManager.saveLoginAuthDataNeo(res.token);
                Log.i(TAG, "guestLogin() : lastLoginIdType : " + loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg(
                        "last.login.oauthprovider",
                        loginInfo.loginMemberInfo.idType);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState
                            .setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }

            } else if (res.header.status == -2130706321
                    || res.header.status == 1310831) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);
            }

            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
            result.setResultData(res.memberData.memberNo);

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse loginByOAuth(String provider, OAuthData oauthData, Map<String, String> idpData) {
        Log.i(TAG, "loginByOAuthToast: " + provider + "|oauthData : " + oauthData);
        Log.i(TAG, "idpDataMap2 : " + idpData);
        HandleResponse result = null;

        try {
            result = new HandleResponse();
            ReqToastLoginByOAuth req = new ReqToastLoginByOAuth();
            // "ixrorioEx" is treated as "ixrorio" both for looking up IdP info and for fetching
            // profile data.
            if("ixrorioEx".equals(provider)) {
                provider = "ixrorio";
            }
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(provider);

            // The profile comes from the normalized provider and the given OAuth data, and is sent
            // only when the lookup's result code is zero or more.
            LoginService.IdpData idpDatas = LoginService.getLoginService().getIdpData(provider, oauthData);
            if (idpDatas != null && idpDatas.getResultCode() >= 0) {
                Map<String, String> tempMap = idpDatas.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = tempMap.get("user_id");
                oAuthProfile.nickname = tempMap.get("nickname");
                oAuthProfile.profileImageURL = tempMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            // By branch: "toast" sends consumer key and secret with token, token secret and
            // expiry. "band" sends key, secret and token only. "neid" adds the refresh token and
            // expiry. "ixrorio" sends key and token and replaces the profile. A provider matching
            // none of these, including null, sends no oAuthData.
            String fimalOAuthProvider = getOAuthProvider();
            if (("toast").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;
                oAuthData.tokenSecret = oauthData.oauthTokenSecret;
                oAuthData.tokenExpireTime = oauthData.oauthTokenExpireTime;

                req.oAuthData = oAuthData;
            } else if (("band").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;
                req.oAuthData = oAuthData;

            } else if (("neid").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;
                oAuthData.refreshToken = oauthData.oauthRefreshToken;
                oAuthData.tokenExpireTime = oauthData.oauthTokenExpireTime;

                req.oAuthData = oAuthData;
            } else if (("ixrorio").equals(fimalOAuthProvider)) {

                // Replaces any profile attached from the IdpData lookup above, so only
                // oauthData.extra is sent as the user ID.
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = oauthData.extra;

                req.oAuthProfile = oAuthProfile;

                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;

                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.token = oauthData.oauthToken;

                req.oAuthData = oAuthData;
            }
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = fimalOAuthProvider;
            req.biData = silosBiData;

            HSPMashupService.makeHeader(req.header);

            byte[] msgResponse = req.Save();
            ProfilingManager.startTimeMeasure("Login");
            byte[] response = HSPMashupService.requestSync(msgResponse);
            ProfilingManager.endTimeMeasure("Login");
            // Stores the Login measurement minus the LH entry back under Login. Example: 500
            // measured with 120 recorded under LH leaves 380.
            ProfilingManager.getProfileData().put("Login", ProfilingManager.getProfileData().get("Login") - ProfilingManager.getProfileData().get("LH"));

            AnsToastLoginByOAuth res = new AnsToastLoginByOAuth();
            res.Load(response, 0);
            if (res.header.status == 0) {
                //사용자가 게스트 로그인후 idp 로그인 하게 된 경우 , 게스트 로그인 정보를 삭제한다.
                deleteGuestLoginAuthData();
                // LOGINBYOAUTH makes createInfoByLoginTp copy reserved from the answer, which the
                // other rebuild paths leave unchanged.
                loginInfo.loginMemberInfo =  createLoginMemberInfoOfLoginByOAuth(res.memberData);
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;
                loginInfo.lastLoginIDPUserID = res.memberData.oAuthUserID;

                // Prefers the provider stored under "login.oauthprovider" in package preferences.
                // If reading it fails or it is empty, the answer's idType is used. Example: a
                // stored "band" saves "band" as the last provider; with nothing stored, the
                // member's idType is saved.
                String lastLoginIdType = "";
                try {
                    lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("login.oauthprovider", "");
                } catch (Exception e) {
                    Log.e(TAG,"Exception from get LOGIN_OAUTH_PROVIDER. ERROR : "+ e.getMessage());
                }

                if(lastLoginIdType.isEmpty()) {
                    lastLoginIdType = loginInfo.loginMemberInfo.idType;
                }

                Log.i(TAG, "loginByOAuth() : lastLoginIdType : " + lastLoginIdType);
                PreferenceUtil.savePreferenceWithPackg(
                        "last.login.oauthprovider", lastLoginIdType);

                // The access token is kept only in loginInfo, while the auto-login token on the
                // next line goes to persistent storage.
                loginInfo.oAuthAccessToken = res.oAuthAccessToken;

                AuthDataManager.saveLoginAuthDataNeo(res.token);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState
                            .setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if (res.header.status == -2130706321
                    || res.header.status == 1310831) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);
            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
            result.setResultData(res.memberData.memberNo);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse mapByOAuth(String provider, OAuthData oauthData) {
        Log.i(TAG, "mapByOAuthToast()");

        HandleResponse result = null;
        try {
            result = new HandleResponse();

            ReqToastMappingByOAuth req = new ReqToastMappingByOAuth();

            HSPMashupService.makeHeader(req.header);

            if("ixrorioEx".equals(provider)) {
                provider = "ixrorio";
            }
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(provider);
            String fimalOAuthProvider  = provider;
            if (HSPServiceDomain.isObdaNo()) {
                fimalOAuthProvider = "toast";
            }

            // The profile lookup uses the normalized argument even when the provider sent has been
            // forced to "toast".
            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(provider, oauthData);
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> tempMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = tempMap.get("user_id");
                oAuthProfile.nickname = tempMap.get("nickname");
                oAuthProfile.profileImageURL = tempMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            // The oAuthData branches match loginByOAuth's, but here they are keyed by the provider
            // chosen above rather than by getOAuthProvider().
            if (("toast").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;
                oAuthData.tokenSecret = oauthData.oauthTokenSecret;
                oAuthData.tokenExpireTime = oauthData.oauthTokenExpireTime;

                req.oAuthData = oAuthData;
            } else if (("band").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;

                req.oAuthData = oAuthData;
            } else if (("neid").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;
                oAuthData.refreshToken = oauthData.oauthRefreshToken;
                oAuthData.tokenExpireTime = oauthData.oauthTokenExpireTime;

                req.oAuthData = oAuthData;
            } else if (("ixrorio").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = oauthData.extra;

                req.oAuthProfile = oAuthProfile;

                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;

                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.token = oauthData.oauthToken;

                req.oAuthData = oAuthData;
            }
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = fimalOAuthProvider;

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }
            req.biData = silosBiData;

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastMappingByOAuth res = new AnsToastMappingByOAuth();
            res.Load(response, 0);
            // On success the guest UUID is deleted after the token is saved, so the account is
            // from then on reached through the IdP token alone.
            if (res.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;

                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);

                loginInfo.lastLoginIDPUserID = res.memberData.oAuthUserID;

                AuthDataManager.saveLoginAuthDataNeo(res.token);

                GuestLoginDataManager.deleteGuestLoginUUID();

                if (HSPServiceDomain.isNeGame()) {
                    // Written with savePreference, while loginByOAuth reads "login.oauthprovider"
                    // through the package-named preferences.
                    PreferenceUtil.savePreference("login.oauthprovider", fimalOAuthProvider);
                }

                Log.i(TAG, "mapByOAuth() : lastLoginIdType : " + loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg(
                        "last.login.oauthprovider",
                        loginInfo.loginMemberInfo.idType);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState
                            .setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }

            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
            result.setResultData(res.memberData.memberNo);
            // This is applied after the server result is copied, so on Ixrorio, "already mapped"
            // codes get a localized message. Exception results are not changed.
            result = replaceIxrorioErrorMessage(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse mapByOAuth(String provider, OAuthData oauthData, String overwriteYNParam) {
        Log.i(TAG, "mapByOAuthToast() overwriteYN : " + overwriteYNParam);

        HandleResponse result = null;
        try {
            result = new HandleResponse();

            ReqToastReMappingByOAuth req = new ReqToastReMappingByOAuth();

            HSPMashupService.makeHeader(req.header);

            // Unlike the two-argument overload, "ixrorioEx" is not normalized here, and only the
            // "toast" provider gets oAuthData.
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(provider);
            String fimalOAuthProvider  = provider;
            if (HSPServiceDomain.isObdaNo()) {
                fimalOAuthProvider = "toast";
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(provider, oauthData);
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> tempMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = tempMap.get("user_id");
                oAuthProfile.nickname = tempMap.get("nickname");
                oAuthProfile.profileImageURL = tempMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            if (("toast").equals(fimalOAuthProvider)) {
                ToastLoginReqOAuthData oAuthData = new ToastLoginReqOAuthData();
                oAuthData.version = 2;
                oAuthData.consumerKey = idpInfo.getId();
                oAuthData.consumerKeySecret = idpInfo.getSecret();
                oAuthData.token = oauthData.oauthToken;
                oAuthData.tokenSecret = oauthData.oauthTokenSecret;
                oAuthData.tokenExpireTime = oauthData.oauthTokenExpireTime;

                req.oAuthData = oAuthData;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = fimalOAuthProvider;

            // A null or empty value falls back to "N"; any other value is sent as given, without
            // checking it.
            if (StringUtil.isEmpty(overwriteYNParam)) {
                req.overwriteYN = "N";
            } else {
                req.overwriteYN = overwriteYNParam;
            }
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }
            req.biData = silosBiData;

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastReMappingByOAuth res = new AnsToastReMappingByOAuth();
            res.Load(response, 0);

            // As in the two-argument form, a non-zero status leaves local login data as it was,
            // and only the result fields and the message replacement apply.
            if (res.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();
                loginInfo.loginType = 3;

                loginInfo.loginMemberInfo = createLoginMemberInfo(res.memberData);
                loginInfo.lastLoginIDPUserID = res.memberData.oAuthUserID;

                Log.i(TAG, "mapByOAuth() : lastLoginIdType : " + loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg(
                        "last.login.oauthprovider",
                        loginInfo.loginMemberInfo.idType);

                AuthDataManager.saveLoginAuthDataNeo(res.token);

                GuestLoginDataManager.deleteGuestLoginUUID();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState
                            .setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }

            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
            result.setResultData(res.memberData.memberNo);
            result = replaceIxrorioErrorMessage(result);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    // On Ixrorio, replaces the message for "already mapped" results with a localized one.
    private HandleResponse replaceIxrorioErrorMessage(HandleResponse result) {
        if (HSPServiceDomain.isIxrorio()) {
            // Only these four codes are rewritten; any other code, including 0, keeps the server's
            // message.
            if (result.getResultCode() == 1310823 ||
                    result.getResultCode() == 5229 ||
                    result.getResultCode() == 69655 ||
                    result.getResultCode() == 1310829) {

                // LncInfoManager.isObdaNo picks which resource key to use. Its string replaces the
                // message, while the code and result data stay as they were.
                if (LncInfoManager.isObdaNo()) {
                    result.setResultString(ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped"));
                } else {
                    result.setResultString(ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped"));
                }
            }
        }

        return result;

    }

    @Override
    public HandleResponse logout() {
        Log.i(TAG, "logoutNeo()");
        HandleResponse result = null;

        try {
            result = new HandleResponse();

            ReqToastLogout req = new ReqToastLogout();

            HSPMashupService.makeHeader(req.header);

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            if(HSPServiceDomain.isNeGame()) {
                req.oAuthProvider = "neid";
            }

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }

            req.biData = silosBiData;

            req.oAuthProvider = getOAuthProvider();

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastLogout res = new AnsToastLogout();
            res.Load(response, 0);
            if (res.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;

                AuthDataManager.clearLoginAuthData();
            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    /**
     * NE games use the stored "login.oauthprovider", falling back to "band" when band login is
     * enabled and to "neid" otherwise. Ixrorio Toast and Toast games use "toast". All other
     * domains return null.
     */
    private String getOAuthProvider() {
        // The ixrorio-with-isObdaNo check and the plain isObdaNo check give the same "toast";
        // domains matching neither return null.
        String oAuthProvider = null;
        if (HSPServiceDomain.isNeGame()) {
            oAuthProvider = PreferenceUtil.getPreferences().getString(
                    "login.oauthprovider",
                    null);
            if (StringUtil.isEmpty(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    oAuthProvider = "band";
                } else {
                    oAuthProvider = "neid";
                }
            }
        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
            oAuthProvider =  "toast";
        }else if (HSPServiceDomain.isObdaNo()) {
            oAuthProvider =  "toast";
        }

        return oAuthProvider;
    }

    /**
     * The client ID follows the same provider choice as getOAuthProvider. The one difference is
     * that a stored "guest" on NE games resolves to the band or ixrorio client ID.
     */
    private String getClientId() {
        String clientId = null;
        if (HSPServiceDomain.isNeGame()) {
            // Reads the same "login.oauthprovider" key as getOAuthProvider, so a value stored by
            // mapByOAuth changes both the provider and the client ID sent.
            String lastLoginOAuthProvider = PreferenceUtil.getPreferences().getString(
                    "login.oauthprovider", null);

            if (StringUtil.isEmpty(lastLoginOAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    clientId = LncInfoManager.getIdpClientId("band");
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.BAND) :" + clientId);
                } else {
                    clientId = LncInfoManager.getIdpClientId("neid");
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.NEID) :" + clientId);
                }
            } else if ("guest".equals(lastLoginOAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    clientId = LncInfoManager.getIdpClientId("band");
                    Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.BAND) :" + clientId);
                } else {
                    clientId = LncInfoManager.getIdpClientId("ixrorio");
                    Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.IXRORIO) :" + clientId);
                }
            } else {
                // Any other stored provider name is passed to LncInfoManager as it is; for
                // example, a stored "neid" gives the neid client ID.
                clientId = LncInfoManager.getIdpClientId(lastLoginOAuthProvider);

            }
        } else if(HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
            // This throws if no "ixrorio" IdP info is registered.
            clientId = LncInfoManager.getIdpInfo("ixrorio").getClientId();
        } else if(HSPServiceDomain.isObdaNo()) {
            clientId = LncInfoManager.getIdpInfo("toast").getClientId();
        }

        return clientId;
    }

    @Override
    public HandleResponse withdrawAccount() {
        Log.i(TAG, "withdrawAccountToast()");
        HandleResponse result = null;
        try {
            result = new HandleResponse();

            ReqToastWithdrawAccount req = new ReqToastWithdrawAccount();

            HSPMashupService.makeHeader(req.header);

            String oAuthProvider = getOAuthProvider();
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.oAuthProvider = oAuthProvider;
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo()
                        .getAutoLoginToken();
            }

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastWithdrawAccount res = new AnsToastWithdrawAccount();
            res.Load(response, 0);

            // The default nickname is cleared here as well as in resetDevice, but not in logout.
            if (res.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;

                AuthDataManager.clearLoginAuthData();
            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public String getDefaultNickname() {

        DefaultMemberResult defaultMemberResult = getDefaultMemberResult(false);
        if(defaultMemberResult != null) {
            return defaultMemberResult.defaultNickname;
        } else {
            return null;
        }
    }

    @Override
    public DefaultMemberResult getDefaultMemberResult(boolean isAndroidId) {
        Log.i(TAG, "getDefaultMemberResult() => " + isAndroidId);

        DefaultMemberResult _defaultMember = null;
        try {
            ReqToastGetDefaultMemberNo req = new ReqToastGetDefaultMemberNo();

            HSPMashupService.makeHeader(req.header);
            String oAuthProvider = getOAuthProvider();
            req.serviceDomain = mServiceDomain;
            req.oAuthProvider = oAuthProvider;
            req.gameNo = mGameNo;
            req.machineID = DeviceInfoUtil.getUdid(
                    ResourceUtil.getContext(), isAndroidId);
            req.mac = DeviceInfoUtil.getMacAddress(
                    ResourceUtil.getContext(), isAndroidId);
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());

            Log.i(TAG,
                    "machineID : " + req.machineID + " |mac : " + req.mac
                            + " |udid : " + req.udid);

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastGetDefaultMemberNo res = new AnsToastGetDefaultMemberNo();
            res.Load(response, 0);
            if (res.header.status == 0) {
                _defaultMember = new DefaultMemberResult();
                _defaultMember.defaultMemberNo = res.defaultMemberNo;
                _defaultMember.defaultNickname = res.defaultNickname;
                _defaultMember.isMapping = res.isMapping;
                _defaultMember.returnMessage = res.returnMessage;
                _defaultMember.reserved = res.reserved;

            } else {
                _defaultMember = null;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return _defaultMember;
    }

    @Override
    public String getSessionAuthData() {

        Log.i(TAG, "getSessionAuthData()");
        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            if (HSPServiceDomain.isNeGame()) {
                return "neo" + "^"
                        + mClientId
                        + "^"
                        + AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            } else {
                return "toast" + "^"
                        + mClientId
                        + "^"
                        + AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
        }
        return "";
    }

    @Override
    public boolean hasLoginAuthData() {

        // Reports only whether an auto-login token is stored, not whether the server still accepts
        // it; checkLoginStatus asks the server.
        return AuthDataManager.hasLoginAuthDataNeo();
    }

    @Override
    public boolean hasGuestLoginAuthData() {

        // True while a guest UUID is stored, which guestLogin sets and which mapByOAuth,
        // loginByOAuth and resetDevice remove on success.
        return GuestLoginDataManager.hasGuestLoginUUID();
    }

    @Override
    public void deleteGuestLoginAuthData() {

        GuestLoginDataManager.deleteGuestLoginUUID();

    }

    @Override
    public HandleResponse deviceLogin() {
        // Runs the same request and state changes as guestLogin.
        return guestLogin();
    }

    @Override
    public HandleResponse resetDevice() {
        Log.i(TAG, "resetDevice()");
        HandleResponse result = null;
        try {
            result = new HandleResponse();
            ReqToastResetDevice req = new ReqToastResetDevice();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.gameNo = mGameNo;
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsToastResetDevice res = new AnsToastResetDevice();
            res.Load(response, 0);
            if (res.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = LogInStatus.Status_Reset.ordinal();
                loginInfo.loginType = 0;
                AuthDataManager.clearLoginAuthData();
                GuestLoginDataManager.deleteGuestLoginUUID();
            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    @Override
    public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    @Override
    public HandleResponse releaseDevice() {
        return null;
    }

    @Override
    public HandleResponse getRecommendLoginType() {
        Log.i(TAG, "getRecommendLoginType()");
        HandleResponse result = null;
        try {
            result = new HandleResponse();
            ReqGetRecommendLoginType req = new ReqGetRecommendLoginType();
            HSPMashupService.makeHeader(req.header);
            setCommonData(req.commonData);

            byte[] response = HSPMashupService.requestSync(req.Save());
            AnsGetRecommendLoginType res = new AnsGetRecommendLoginType();
            res.Load(response, 0);
            if (res.header.status == 0) {
                loginInfo.sessionId = res.sessionID;
                loginInfo.loginType = res.loginTypeRecommendedByServer;
                loginInfo.lastLoginIDPUserID = res.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = res.defaultNickname;

            }
            result.setResultCode(res.header.status);
            result.setResultString(res.returnMessage);
            result.setResultData(res.loginTypeRecommendedByServer);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = getErrorMessage(e);
        }

        return result;
    }

    /**
     * Copies the session ID kept from an earlier getRecommendLoginType answer into the request,
     * together with the inherited device and game identifiers; osNo is the same value the BI data
     * sends.
     */
    private void setCommonData(LoginReqCommonData data) {
        data.sessionID = loginInfo.sessionId;
        data.serviceDomain = mServiceDomain;
        data.machineID = mMachineID;
        data.mac = mMacAddress;
        data.udid = mDeviceId;
        data.gameNo = mGameNo;
        data.osNo = 2;
    }

    @Override
    public String getExtraData() {
        // Returns the stored auto-login token, or an empty string when none is saved.
        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            return AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        return "";
    }

    @Override
    public HSPResult setOnline() {
        Log.d(TAG, "requestOnlineToast");
        ReqToastSetOnline req = new ReqToastSetOnline();
        AnsToastSetOnline res = new AnsToastSetOnline();

        HSPMashupService.makeHeader(req.header);
        req.serviceDomain = HSPServiceDomain.getServiceDomain();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.endpoint = "client";
        req.clientID = LncInfoManager.getIdpClientId();

        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            req.token = AuthDataManager.loadLoginAuthDataNeo()
                    .getAutoLoginToken();
        }
        req.biData = silosBiData;
        try {
            byte[] response = HSPMashupService.syncCall(req.Save());
            // A null response is treated as a timeout and reported before any load is attempted.
            if (response == null) {
                Log.e(TAG, "HSP Server timeout login failed");
                return HSPResult.getResult("MASHUP",
                        4098);
            }

            res.Load(response, 0);
            Log.d(TAG,
                    "ansOnline.header.status : "
                            + Integer.toHexString(res.header.status));
        } catch (Exception e) {
            Log.e(TAG, "login failed", e);
            return HSPResult.getResult("MASHUP",
                    4097);
        }

        return HSPResult.getResult("MASHUP",
                res.header.status);
    }

    @Override
    public void getTransferkey(final HSPCore.HSPTransferkeyCB callback) {
        Log.i(TAG, "getTransferkey()");

        int transferKeyValidTime = HSPConfiguration.getInstance(
                ResourceUtil.getContext()).getTransferKeyValidTime();
        // Caps the configured lifetime: a setting of 90000 is sent as 86000, while 3600 is sent
        // unchanged.
        if (transferKeyValidTime > 86000) {
            transferKeyValidTime = 86000;
        }
        Log.d(TAG, "Configuration valideTime : " + transferKeyValidTime);

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object reqObj, HSPResult result,
                                  byte[] responseData) {
                // isSuccess reflects the delivery of the response; the server's own status is read
                // from the loaded answer.
                if (result.isSuccess()) {
                    AnsGetTransferKey res = new AnsGetTransferKey();
                    MashupMessageUtil.load(res, responseData);
                    if (callback != null) {
                        // The key from the answer is passed with whatever server status came back,
                        // so callers decide from the result whether to use it. When delivery
                        // fails, the delivery code is reported with a null key.
                        callback.onTransferkeyResult(HSPResult.getResult(
                                "MASHUP",
                                res.header.status), res.transferKey);
                    }
                } else {
                    if (callback != null) {
                        callback.onTransferkeyResult(HSPResult.getResult(
                                "MASHUP", result.getCode()),
                                null);
                    }
                }

            }
        };

        ReqGetTransferKey req = new ReqGetTransferKey();
        MashupMessageUtil.makeHeader(req.header);

        req.memberNo = loginInfo.loginMemberInfo.memberNo;
        req.gameNo = mGameNo;
        req.validTime = transferKeyValidTime;
        req.reserved = "";

        Log.d(TAG, "getTransferkey send data (" + req.memberNo + ","
                + req.gameNo + "," + req.validTime + ")");

        MashupMessageUtil.request(req, handler);
    }

    @Override
    public void transferAccount(final HSPCore.HSPTransferkeyCB callback, final String transferKey) {
        Log.i(TAG, "transferAccount()");

        int transferKeyValidTime = HSPConfiguration.getInstance(
                ResourceUtil.getContext()).getTransferKeyValidTime();
        if (transferKeyValidTime > 86000) {
            transferKeyValidTime = 86000;
        }
        Log.d(TAG, "Configuration valideTime : " + transferKeyValidTime);

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object reqObj, HSPResult result,
                                  byte[] responseData) {
                Log.d(TAG, "onReceive result : " + result);
                if (result.isSuccess()) {
                    AnsTransferAccount res = new AnsTransferAccount();
                    MashupMessageUtil.load(res, responseData);

                    if (res.header.status == 0) {
                        // Changes the shared member info object in place. Fields other than
                        // memberNo keep their earlier values until a later call rebuilds them.
                        loginInfo.loginMemberInfo.memberNo = res.memberData.memberNo;
                        printLoginInfo(">>> after::: ", loginInfo.loginMemberInfo);
                    }
                    if (callback != null) {
                        callback.onTransferkeyResult(HSPResult.getResult(
                                "MASHUP", res.header.status,
                                res.returnMessage), transferKey);
                    }
                } else {
                    if (callback != null) {
                        callback.onTransferkeyResult(HSPResult.getResult(
                                "MASHUP", result.getCode()), null);
                    }
                }

            }
        };

        ReqTransferAccount req = new ReqTransferAccount();
        HSPMashupService.makeHeader(req.header);

        req.memberNo = loginInfo.loginMemberInfo.memberNo;
        req.gameNo = mGameNo;
        req.endpoint = "client";
        req.biData = silosBiData;
        req.transferKey = transferKey;

        // The previous and after log lines bracket the transfer, so the member numbers before and
        // after can be compared in the debug log.
        printLoginInfo(">>> previous::: ", loginInfo.loginMemberInfo);
        Log.d(TAG, "transeferAccount send data (" + req.memberNo + ","
                + req.gameNo + "," + req.endpoint + "," + req.biData + "," + req.transferKey + ")");

        MashupMessageUtil.request(req, handler);

    }

    /**
     * Logs every member field on one debug line, and expects a non-null member info.
     */
    public void printLoginInfo(String title, LoginMemberInfo loginMemberInfo) {
        Log.d(TAG, title + "memberNo:" + loginMemberInfo.memberNo + ", displayName:" + loginMemberInfo.displayName + ", idType:" + loginMemberInfo.idType + ", oAuthProvider:" + loginMemberInfo.oAuthProvider + ", oAuthUserID:" + loginMemberInfo.oAuthUserID + ", oAuthUserNickName:" + loginMemberInfo.oAuthUserNickName + ", photoURL:" + loginMemberInfo.photoURL + ", token:" + loginMemberInfo.token);
    }

    /**
     * Rebuild used by every path except the success branch of loginByOAuth; it keeps the reserved
     * value already stored.
     */
    public LoginMemberInfo createLoginMemberInfo(ToastLoginAnsMemberData memberData) {
        return createInfoByLoginTp(memberData, ServerLoginType.UPDATE);
    }

    public LoginMemberInfo createLoginMemberInfoOfLoginByOAuth(ToastLoginAnsMemberData memberData) {
        return createInfoByLoginTp(memberData, ServerLoginType.LOGINBYOAUTH);
    }

    /**
     * Writes the answer's fields into the existing loginInfo.loginMemberInfo when there is one, so
     * the returned object is that same instance and anyone holding it sees the change. A new
     * object is made only when none exists. Fields not copied here, such as token, keep their old
     * values.
     */
    public LoginMemberInfo createInfoByLoginTp(ToastLoginAnsMemberData memberData, ServerLoginType loginTp) {
        LoginMemberInfo loginMemberInfo = new LoginMemberInfo();

        if (null != loginInfo.loginMemberInfo) {
            loginMemberInfo = loginInfo.loginMemberInfo;
        }

        loginMemberInfo.memberNo = memberData.memberNo;
        loginMemberInfo.birth = memberData.birth;
        loginMemberInfo.oAuthProvider = memberData.oAuthProvider;
        loginMemberInfo.oAuthUserID = memberData.oAuthUserID;
        loginMemberInfo.oAuthUserNickName = memberData.nickname;
        loginMemberInfo.photoURL = memberData.photoURL;
        loginMemberInfo.thumbnailURL = memberData.thumbnailURL;
        loginMemberInfo.idType = memberData.idType;
        loginMemberInfo.displayName = memberData.displayName;

        Log.d(TAG, "LoginTp : " + loginTp.getValue() + " reseved : " + memberData.reserved);
        // reserved is only replaced on a login by OAuth; otherwise the existing value is kept.
        if (loginTp.getValue() == ServerLoginType.LOGINBYOAUTH.getValue()) {
            loginMemberInfo.reserved = memberData.reserved;

        }

        return loginMemberInfo;
    }

    /**
     * Tags the reason member info is being built. Only the numeric value is compared, and only
     * LOGINBYOAUTH changes behaviour in createInfoByLoginTp.
     */
    public enum ServerLoginType {

        AUTO(1),
        UPDATE(2),
        LOGINBYOAUTH(3)
        ;

        private final int mValue;

        ServerLoginType(int val) {
            mValue = val;
        }

        public int getValue() {
            return mValue;
        }
    }

}
