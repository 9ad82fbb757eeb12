/*
 * Routes account and login operations to one SilosConnectorApi implementation. initialize picks it
 * by service domain, locale and the stored "login.oauthprovider" preference, and creates it by
 * reflection. Most methods check that connector, forward the call to it, and turn its
 * HandleResponse into a "LOGINSERVICE" HSPResult through getHSPResult; a missing connector gives
 * code 4101. Interactive flows launch a web auth view and block the calling thread on
 * mManualLoginlock until setLoginResult stores a result, either from login code elsewhere or from
 * the view's close listener. getLoginResult then returns that result and clears the shared pair,
 * so the order is initLoginResult, launch, lock, getLoginResult.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.GoogleAd;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;
import com.ixrorio.hspls.api.SilosConnectorApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

/**
 * Static-only holder: the private constructor prevents instances, and all state lives in static
 * fields shared by every caller.
 */
public final class HSPSilosService {
    private static final String TAG = "HSPSilosService";

    /**
     * Connector used by every delegating method. It is null until initialize runs, and also when
     * reflection fails; checkSilosConnector reports that as not initialized.
     */
    private static SilosConnectorApi mSilosConnectorApi;
    /**
     * Fully qualified class names that createInstance loads; each name has its own cached instance
     * field below.
     */
    private static final String NEO_CLASS_NM = "com.ixrorio.hspls.api.NeoSilosConnectorApi";
    private static final String TOAST_CLASS_NM = "com.ixrorio.hspls.api.ToastSilosConnectorApi";
    private static final String IXRORIO_CLASS_NM = "com.ixrorio.hspls.api.IxrorioKRSilosConnectorApi";
    /**
     * One cached instance per connector class, so repeated initialize calls reuse an object
     * instead of building another. A failed creation leaves the field null, and the next
     * initialize tries again.
     */
    private static SilosConnectorApi mNeoSilosConnectorApi;
    private static SilosConnectorApi mToastSilosConnectorApi;
    private static SilosConnectorApi mIxrorioSilosConnectorApi;
    /**
     * Key shared by the advertising-id map and the package preference that holds the last id seen.
     */
    public static final String ADID_KEY = "EXTERNAL_DEVICEID";
    /**
     * Advertising-id map cached from the first GoogleAd.getAdId callback. On a library failure it
     * holds an empty map, so later calls still skip the lookup.
     */
    private static HashMap<String, Object> mAdIdMap;
    /**
     * Handshake pair for blocking auth flows. initLoginResult clears the result and makes a new
     * lock. The waiting thread calls lock, setLoginResult stores the first result and unlocks, and
     * getLoginResult returns and clears both.
     */
    private static MutexLock mManualLoginlock;
    private static HSPResult mManualLoginResult;

    private HSPSilosService() {
    }

    /**
     * Chooses the active connector. For the ixrorio domain the stage name is checked first:
     * "ixrorio", "hangamejp" or "hangamejp_email", in any case, selects the Toast connector.
     * Otherwise a stored "naver" provider or a Japan locale selects Neo, and anything else selects
     * IxrorioKR. ObdaNo and NeGame domains use Toast, and every other domain uses Neo. Example:
     * ixrorio domain, stage "HANGAMEJP", provider "naver" gives Toast, because the stage test
     * comes first.
     */
    static void initialize() {
        Log.d(TAG, "initialize");
        // Read before branching, although only the ixrorio path uses it.
        String oAuthProviderName = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);

        if (HSPServiceDomain.isIxrorio()) {

            String stageName = HSPServiceDomain.getServiceDomain();

            // domain이 ixrorio, hangamejp, hangamejp_email 이면 toast silos 사용.
            if (!TextUtils.isEmpty(stageName)
                    && (stageName.equalsIgnoreCase("ixrorio") || stageName.equalsIgnoreCase("hangamejp") || stageName.equalsIgnoreCase("hangamejp_email"))) {
                Log.i(TAG, "mSilosConnectorApi : mToastSilosConnectorApi");
                if (mToastSilosConnectorApi == null) {
                    mToastSilosConnectorApi = createInstance(TOAST_CLASS_NM);
                }
                mSilosConnectorApi = mToastSilosConnectorApi;

            } else if ("naver".equals(oAuthProviderName)
                       || HSPLocaleUtil.isJapan()) {
                // naver 로그인이거나 일본이면 neosilos 사용
                if (mNeoSilosConnectorApi == null) {
                    mNeoSilosConnectorApi = createInstance(NEO_CLASS_NM);
                }
                mSilosConnectorApi = mNeoSilosConnectorApi;
            } else {
                // 그 외 ixrorio 은 hangamekrsilos 사용
                if (mIxrorioSilosConnectorApi == null) {
                    mIxrorioSilosConnectorApi = createInstance(IXRORIO_CLASS_NM);
                }
                mSilosConnectorApi = mIxrorioSilosConnectorApi;
            }

        } else if (HSPServiceDomain.isObdaNo() || HSPServiceDomain.isNeGame()) {
            Log.i(TAG, "mSilosConnectorApi : mToastSilosConnectorApi");
            if (mToastSilosConnectorApi == null) {
                mToastSilosConnectorApi = createInstance(TOAST_CLASS_NM);
            }
            mSilosConnectorApi = mToastSilosConnectorApi;
        } else {
            if (mNeoSilosConnectorApi == null) {
                mNeoSilosConnectorApi = createInstance(NEO_CLASS_NM);
            }
            mSilosConnectorApi = mNeoSilosConnectorApi;
        }

        Log.d(TAG, "initialize end");
    }

    /**
     * Loads the class by name and calls its no-argument constructor. Any exception is logged and
     * turned into null: a missing class, an inaccessible constructor, or a class that does not
     * implement SilosConnectorApi. Callers must therefore treat null as "no connector".
     */
    public static SilosConnectorApi createInstance(String className) {
        Log.d(TAG, "createInstance : " + className);
        Class<?> HSPSilos = null;
        try {
            HSPSilos = Class.forName(className);
            SilosConnectorApi silosInstance = (SilosConnectorApi) HSPSilos.newInstance();
            return silosInstance;
        } catch (Exception e) {
            Log.e(TAG, "there is no class : " + className);
        }

        return null;
    }

    /**
     * 게스트 계정의 transferKey 를 발급 요청
     * 결과는 HSPTransferkeyCB 의 콜백으로 전달된다.
     * @param transferKeyCB transferkey의 결과를 받을 callback
     */
    public static void getTransferkey(HSPCore.HSPTransferkeyCB transferKeyCB) {
        // Without a connector the callback still fires, synchronously, with code 4101 and an empty
        // key, so the caller always gets exactly one answer.
        if (checkSilosConnector()) {
            mSilosConnectorApi.getTransferkey(transferKeyCB);
        } else {
            transferKeyCB.onTransferkeyResult(getNotInitializedResult(), "");
        }
    }

    /**
     * transferKey 를 이용해 계정을 이전한다.
     *
     * @param transferKeyCB 결과를 받을 콜백
     * @param transferKey 발급받은 transferKey
     */
    public static void transferAccount(HSPCore.HSPTransferkeyCB transferKeyCB, String transferKey) {
        if (checkSilosConnector()) {
            mSilosConnectorApi.transferAccount(transferKeyCB, transferKey);
        } else {
            // In the failure callback the caller's own transfer key is passed back unchanged.
            transferKeyCB.onTransferkeyResult(getNotInitializedResult(), transferKey);
        }
    }

    /**
     * google play services 에서 사용되는 Ad Id를 얻기 위해 사용되는 api
     * 라이브러리에서 실패하더라도 에러를 전달하지 않고 빈 값을 사용한다.
     * @return HashMap with EXTERNAL_DEVICEID value
     */
    public static HashMap<String, Object> getAdId() {
        // Once the map is cached, every call pushes it to the connector again, so a connector
        // chosen by a later initialize also receives it.
        if (null != mAdIdMap) {
            //이미 얻은 값을 mSilosConnectorApi에 넣어준다.
            Log.i(TAG, "getAdId: " + mAdIdMap);
            if (mSilosConnectorApi != null) {
                mSilosConnectorApi.setAdIdToBiData(mAdIdMap);
            }
            return mAdIdMap;
        }

        // The callback fills mAdIdMap. If GoogleAd.getAdId runs it before returning, this call
        // returns the new map. Otherwise it returns the value the field had at entry, which is
        // null on the first call.
        GoogleAd.getAdId(new HSPCallback.HSPResultWithMapCB() {
            @Override
            public void onResult(HSPResult result, HashMap<String, Object> map) {
                // The map is stored before the success check; on failure the else branch replaces
                // it with an empty map.
                mAdIdMap = map;

                if (result.isSuccess()) {
                    //프리퍼런스에 저장되어 있는 값과 google library에서 넘겨준 값이 다를때만 저장
                    String prefAdId = PreferenceUtil.getValPreferenceWithPackg(ADID_KEY);

                    Log.i(TAG, "map : " + map + "prefAdId : " + prefAdId);

                    // The preference is written only when the ids differ, ignoring case. For
                    // example, a stored "ABC" and a new "abc" count as equal, and nothing is
                    // written.
                    if (prefAdId.equalsIgnoreCase((String)map.get(ADID_KEY)) == false) {
                        PreferenceUtil.savePreferenceWithPackg(ADID_KEY, (String)map.get(ADID_KEY));
                    }

                } else {
                    // google library 실패 시 빈 값을 저장한다.
                    mAdIdMap = new HashMap<String, Object>();
                    Log.i(TAG, "there is problem with Google library for getting adid");
                    // On failure the stored id becomes the empty string, and the connector later
                    // receives an empty map rather than null.
                    PreferenceUtil.savePreferenceWithPackg(ADID_KEY, "");
                }

                // Both outcomes end by handing the current map to the connector, when one exists.
                if (mSilosConnectorApi != null) {
                    mSilosConnectorApi.setAdIdToBiData(mAdIdMap);
                }
            }
        });

        return mAdIdMap;
    }

    public static HSPResult setOnline() {
        return mSilosConnectorApi.setOnline();
    }

    /**
     * Shared guard: true only when a connector is set, with a warning logged otherwise. Each
     * wrapper turns false into its own fallback: null, "", -1 or code 4101.
     */
    private static boolean checkSilosConnector() {
        if (mSilosConnectorApi != null) {
            return true;
        }

        Log.w(TAG, "Silos Connector is not initialized");
        return false;
    }

    /**
     * Each getMember accessor below reads a fresh LoginMemberInfo from the connector and returns
     * one field. It returns null, or -1 for numbers, when there is no connector or no info.
     */
    public static LoginMemberInfo getMemberInfo() {
        if (checkSilosConnector()) {
            return mSilosConnectorApi.getLoginMemberInfo();
        }

        return null;
    }

    public static String getMemberOAuthProvider() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? memberInfo.oAuthProvider : null;
    }

    public static String getMemberIDType() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? memberInfo.idType : null;
    }

    public static String getMemberDisplayName() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? memberInfo.displayName : null;
    }

    public static long getMemberNo() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? memberInfo.memberNo : -1;
    }

    public static int getMemberAge() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? -1 : -1;
    }
    public static String getMemberIDPUserID() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? memberInfo.oAuthUserID : null;
    }

    public static String getMemberNickname() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? memberInfo.oAuthUserNickName : null;
    }

    /**
     * Builds a new OAuthInfo from the member's IDP user id and provider on each call; returns null
     * when there is no member info.
     */
    public static OAuthInfo getOAuthInfo() {
        LoginMemberInfo memberInfo = getMemberInfo();
        return (null != memberInfo) ? new OAuthInfo(memberInfo.oAuthUserID, memberInfo.oAuthProvider) : null;
    }

    public static String getLastLoginId() {
        if (checkSilosConnector()) {
            return mSilosConnectorApi.getLastLoginId();
        }

        return null;
    }

    /**
     * Returns an empty string rather than null without a connector, unlike the neighbouring
     * getters.
     */
    public static String getSessionAuthData() {
        if (checkSilosConnector()) {
            return mSilosConnectorApi.getSessionAuthData();
        }

        return "";
    }

    public static String getDefaultNickname() {
        if (checkSilosConnector()) {
            return mSilosConnectorApi.getDefaultNickname();
        }

        return null;
    }

    public static String getExtraData() {
        if (checkSilosConnector()) {
            return mSilosConnectorApi.getExtraData();
        }

        return null;
    }

    /**
     * The ObdaNo checks come first and read cached tokens from preferences instead of asking the
     * connector. "facebook" and "google" tokens live in the default preferences; "naver" and
     * "linegame" tokens live in the package-named preferences of the resource context. Without a
     * connector getMemberIDType returns null, so no domain branch matches and the final guard
     * returns null.
     */
    public static String getOAuthAccessToken() {
        if (HSPServiceDomain.isObdaNo() && "facebook".equals(getMemberIDType())) {
            return PreferenceUtil.getPreferences().getString("silos.login.facebook.accesstoken", null);
        }

        if (HSPServiceDomain.isObdaNo() && "google".equals(getMemberIDType())) {
            return PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null);
        }

        if (HSPServiceDomain.isObdaNo() && "naver".equals(getMemberIDType())) {
            return PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("silos.login.naver.accesstoken", null);
        }

        if (HSPServiceDomain.isObdaNo() && "linegame".equals(getMemberIDType())) {
            return PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("silos.login.line.accesstoken", null);
        }

        // For GlobalGameSG "facebook" members the connector returns a JSON object, and only its
        // "facebook_access_token" field is returned. An empty string, a parse error or a missing
        // field gives null. Example: {"facebook_access_token":"t1"} yields "t1".
        if (HSPServiceDomain.isGlobalGameSG() && "facebook".equals(getMemberIDType())) {
            String resultJsonTxt = mSilosConnectorApi.getOAuthAccessToken();
            if (StringUtil.isEmpty(resultJsonTxt) == false) {
                try {
                    JSONObject jsonObj = new JSONObject(resultJsonTxt);
                    return jsonObj.getString("facebook_access_token");
                } catch (JSONException e) {
                    Log.e(TAG, "json error", e);
                    return null;
                }

            }
            return null;
        }

        if (checkSilosConnector()) {
            return mSilosConnectorApi.getOAuthAccessToken();
        }

        return null;
    }

    public static HSPCore.HSPLoginType getLoginType() {
        return mSilosConnectorApi.getLoginType();
    }

    /**
     * device login start silos sdk api
     * @return HSPResult
     */
    static HSPResult deviceLogin() {
        Log.d(TAG, "deviceLogin");

        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.deviceLogin());
        } else {
            result = getNotInitializedResult();
        }
        // Recording the result releases any thread waiting in a launch method, but only when no
        // other result is already pending.
        setLoginResult(result);
        return result;
    }

    /**
     * guest login start silos sdk api
     * @return HSPResult
     */
    public static HSPResult guestLogin() {
        Log.d(TAG, "guestLogin");
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.guestLogin());
        } else {
            result = getNotInitializedResult();
        }
        // As with deviceLogin, the guest result is both returned and offered to setLoginResult.
        setLoginResult(result);
        return result;
    }

    /**
     * Calls the connector's releaseDevice. Failures and a missing connector are recorded at once
     * through setLoginResult.
     */
    static HSPResult releaseDevice() {
        Log.d(TAG, "releaseDevice");

        HSPResult ret;
        if (checkSilosConnector()) {
            ret = getHSPResult(mSilosConnectorApi.releaseDevice());

            if (ret.isSuccess()) {
                // On success the welcome view is launched without waiting. launchAuthView2 returns
                // null for WELCOME, so the setLoginResult in this branch does not run. The
                // recorded result comes later, for example from that view's close listener.
                if (launchAuthView2(AuthViewType.WELCOME) != null) {
                    setLoginResult(ret);
                }
            } else {
                setLoginResult(ret);
            }
        } else {
            ret = getNotInitializedResult();
            setLoginResult(ret);
        }

        return ret;
    }

    /**
     * Chooses how IDP data is gathered, sends it along with the OAuth login, and records the
     * result with setLoginResult on every path.
     */
    public static HSPResult loginByOAuth(String oAuthProvider, OAuthData authData) {
        Log.d(TAG, "loginByOAuth: " + oAuthProvider);

        HSPResult ret;
        if (checkSilosConnector()) {
            LoginService.IdpData idpDataJson = null;
            // The no-argument getIdpData is used for KakaoGame, GreeGame, NeGame with "band", and
            // GlobalGameCN with "facebook" or "91". Every other case passes the provider and auth
            // data so LoginService can build the data for that provider.
            if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() || (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band"))
                || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook") || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91")))) {

                idpDataJson = LoginService.getLoginService().getIdpData();

            } else {
                idpDataJson = LoginService.getLoginService().getIdpData(oAuthProvider, authData);
            }

            /**
             * idpDataJson 이 null 이면 idp data 없이 로그인
             */
            if (idpDataJson == null) {
                ret = getHSPResult(mSilosConnectorApi.loginByOAuth(oAuthProvider, authData, null));
            } else {
                Log.d(TAG, "loginByOAuth resultCode: " + idpDataJson.getResultCode());

                // A non-negative IDP result code lets the login go ahead with the IDP map. A
                // negative code is returned as a "LOGINSERVICE" result with that code, and the
                // connector is not called. Example: code -3 gives LOGINSERVICE -3.
                if (idpDataJson.getResultCode() >= 0) {
                    ret = getHSPResult(mSilosConnectorApi.loginByOAuth(oAuthProvider, authData, idpDataJson.getIdpDataMap()));
                } else {
                    ret = HSPResult.getResult("LOGINSERVICE", idpDataJson.getResultCode());
                }
            }

        } else {
            ret = getNotInitializedResult();
        }

        setLoginResult(ret);
        return ret;
    }

    /**
     * The mapping result is recorded on every path, including the missing-connector case.
     */
    public static HSPResult mappingDeviceToIdp(String oAuthProvider, OAuthData authData) {
        Log.d(TAG, "mappingDeviceToIdp() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.mappingDeviceToIdp(oAuthProvider, authData));
        } else {
            result = getNotInitializedResult();
        }

        setLoginResult(result);
        return result;
    }

    /**
     * Maps the current member to an OAuth identity through the connector. Which results get
     * recorded depends on domain and code, as decided below.
     */
    public static HSPResult mapByOAuth(String oAuthProvider, OAuthData authData) {
        Log.d(TAG, "mapByOAuth() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.mapByOAuth(oAuthProvider, authData));
        } else {
            result = getNotInitializedResult();
        }

        // Codes -2130706323 and 1310829 are not recorded for GlobalGameSG, or for GlobalGameCN
        // with "facebook"; any waiting flow keeps its pending state. For the ixrorio domain
        // outside Japan only successes are recorded, and every other case records the result. Code
        // 1310829 has already put its response data under "ALREADY_MEMBERNO" in getHSPResult.
        if ((HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")))
            && (result.getCode() == -2130706323 || result.getCode() == 1310829)) {
            Log.d(TAG, "setLoginResult is ignore");
        } else if (HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
            // 한게임 한국은 성공한 경우에만 결과를 설정한다.
            if (result.isSuccess()) {
                setLoginResult(result);
            }
        } else {
            setLoginResult(result);
        }


        return result;
    }

    /**
     * Same as the two-argument mapByOAuth, but the overwrite flag is passed to the connector; the
     * rules for recording the result are identical.
     */
    public static HSPResult mapByOAuth(String oAuthProvider, OAuthData authData, String mappingOverwriteYN) {
        Log.d(TAG, "mapByOAuth() : " + oAuthProvider + " overwriteYN : " + mappingOverwriteYN);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.mapByOAuth(oAuthProvider, authData, mappingOverwriteYN));
        } else {
            result = getNotInitializedResult();
        }

        if ((HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")))
            && (result.getCode() == -2130706323 || result.getCode() == 1310829)) {
            Log.d(TAG, "setLoginResult is ignore");
        } else if (HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
            // 한게임 한국은 성공한 경우에만 결과를 설정한다.
            if (result.isSuccess()) {
                setLoginResult(result);
            }
        } else {
            setLoginResult(result);
        }

        return result;
    }

    /**
     * The import result is recorded on every path.
     */
    static HSPResult importByOAuth(String oAuthProvider, OAuthData authData) {
        Log.d(TAG, "importByOAuth() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.importByOAuth(oAuthProvider, authData));
        } else {
            result = getNotInitializedResult();
        }

        setLoginResult(result);
        return result;
    }

    /**
     * With a connector, the internal state becomes HSP_STATE_INITIALIZED whatever the export
     * returns; without one it becomes HSP_STATE_INVALID. A result code of exactly 1 also stops the
     * mashup heartbeat before the result is recorded.
     */
    static HSPResult exportByOAuth(String oAuthProvider, OAuthData authData) {
        Log.d(TAG, "exportByOAuth() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.exportByOAuth(oAuthProvider, authData));
            HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
        } else {
            result = getNotInitializedResult();
            HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INVALID);
        }

        if (result.getCode() == 1) {
            // 결과 코드가 1 이면 mashup heart beat 를 중지한다.
            HSPMashupService.stopHeartBeatTask();
        }

        setLoginResult(result);
        return result;
    }

    /**
     * False only for KakaoGame while a guest is logged in; logout and withdrawAccount then skip
     * the LoginService step.
     */
    private static boolean shouldCallIDPAPI() {
        if (HSPServiceDomain.isKakaoGame() && HSPCore.getInstance().isGuestLogin()) {
            return false;
        }
        return true;
    }

    /**
     * When the connector succeeds and the IDP step is allowed, the LoginService logout result
     * replaces the connector's result. Unlike the login methods, nothing is recorded through
     * setLoginResult.
     */
    static HSPResult logout() {
        Log.d(TAG, "logout()");
        HSPResult result;
        if (checkSilosConnector()) {
            // The guest check runs before the connector logout, so it reflects the state at entry.
            boolean shouldCallIDPAPI = shouldCallIDPAPI();
            result = getHSPResult(mSilosConnectorApi.logout());
            if (result.isSuccess() && shouldCallIDPAPI) {
                result = LoginService.getLoginService().logout();
            }
        } else {
            result = getNotInitializedResult();
        }

        return result;
    }

    /**
     * Returns the connector result only: no IDP step and no recorded result, unlike logout.
     */
    static HSPResult resetDevice() {
        Log.d(TAG, "resetDevice()");
        return checkSilosConnector() ? getHSPResult(mSilosConnectorApi.resetDevice())
            : getNotInitializedResult();
    }

    /**
     * Same order as logout: guest check first, then the connector withdrawal, then the
     * LoginService withdrawal, which runs only on connector success.
     */
    static HSPResult withdrawAccount() {
        Log.d(TAG, "withdrawAccount()");
        HSPResult result;
        if (checkSilosConnector()) {
            boolean shouldCallIDPAPI = shouldCallIDPAPI();
            result = getHSPResult(mSilosConnectorApi.withdrawAccount());
            if (result.isSuccess() && shouldCallIDPAPI) {
                result = LoginService.getLoginService().withdrawAccount();
            }

        } else {
            result = getNotInitializedResult();
        }
        return result;
    }

    /**
     * Returns the connector's raw HandleResponse rather than an HSPResult. Null is returned when
     * there is no connector, or when the IDP data carries a negative result code.
     */
    static HandleResponse checkLoggedIn() {
        Log.d(TAG, "checkLoggedIn()");

        if (checkSilosConnector()) {
            // The domain list that loginByOAuth uses takes the no-argument getIdpData. The ixrorio
            // domain in Japan, when LncInfoManager.isObdaNo() is false, uses getIdpData(null,
            // null). All other domains check status without IDP data.
            if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() || (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band"))
                || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
                LoginService.IdpData idpDataJson = LoginService.getLoginService().getIdpData();
                if (idpDataJson.getResultCode() >= 0) {
                    return mSilosConnectorApi.checkLoginStatus(idpDataJson.getIdpDataMap());
                }
            } else if (LncInfoManager.isObdaNo() == false && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
                LoginService.IdpData idpDataJson = LoginService.getLoginService().getIdpData(null, null);
                if (idpDataJson.getResultCode() >= 0) {
                    return mSilosConnectorApi.checkLoginStatus(idpDataJson.getIdpDataMap());
                }
            } else {
                return mSilosConnectorApi.checkLoginStatus(null);
            }
        }

        return null;
    }

    /**
     * Like checkLoggedIn, but returns an HSPResult and turns a negative IDP code into a
     * "LOGINSERVICE" result. The KakaoGame case applies only when no guest is logged in, so a
     * KakaoGame guest takes the second branch.
     */
    public static HSPResult updateLoginStatus() {
        Log.d(TAG, "updateLoginStatus()");

        if (checkSilosConnector()) {
            if ((HSPServiceDomain.isKakaoGame() && !HSPCore.getInstance().isGuestLogin()) || HSPServiceDomain.isGreeGame() || (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band"))
                || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {

                LoginService.IdpData idpDataJson = LoginService.getLoginService().getIdpData();
                if (idpDataJson.getResultCode() >= 0) {
                    return getHSPResult(mSilosConnectorApi.updateLoginStatus(idpDataJson.getIdpDataMap()));
                }
                return HSPResult.getResult("LOGINSERVICE", idpDataJson.getResultCode());
            } else {
                // Here a null IDP data object means none is needed, and the status update is sent
                // without it.
                LoginService.IdpData idpDataJson = LoginService.getLoginService().getIdpData(null, null);

                if (idpDataJson == null) {
                    // idp data 가 없는 경우
                    return getHSPResult(mSilosConnectorApi.updateLoginStatus(null));
                }

                if (idpDataJson.getResultCode() >= 0) {
                    return getHSPResult(mSilosConnectorApi.updateLoginStatus(idpDataJson.getIdpDataMap()));
                }
                return HSPResult.getResult("LOGINSERVICE", idpDataJson.getResultCode());
            }
        }

        return getNotInitializedResult();
    }

    /**
     * @param activity activity
     * @param manualLogin
     * @return
     */
    static HSPResult login(Activity activity, boolean manualLogin) {
        Log.i(TAG, "login(manualLogin=" + manualLogin + ")");

        // Delegates to LoginService. When none exists the result is code 4101, the same as for a
        // missing connector.
        if (LoginService.getLoginService() != null) {
            return LoginService.getLoginService().login(activity, manualLogin);
        }

        return HSPResult.getResult("LOGINSERVICE", 4101);
    }

    /**
     * oAuthProvider 에 맞는 OAuthData 를 만들어 LoginService 로 로그인한다.
     *
     * @param activity activity
     * @param oAuthProvider
     * @param oAuthData
     * @return
     */
    public static HSPResult login(Activity activity, String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", mAuthData=" + oAuthData + ")");

        OAuthData newOAuthData = oAuthData;

        // For "gsquare", "poketroket", "neid" and "band", the caller's token fields are copied
        // into new OAuthData together with a client id from LncInfoManager. "neid" and "band" also
        // get a client secret; the other two get an empty one. Every other provider passes the
        // caller's data on unchanged.
        if ("gsquare".equals(oAuthProvider)) {
            // The IDP info is used without a null check, so LncInfoManager must know each of these
            // providers.
            LncIdpInfo giInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String clientId = giInfo.getId();

            // The IDP data JSON stays an empty string unless a client id exists. With client id
            // "abc" it becomes {"CLIENT_ID":"abc"}, serialized by JSONValue.
            String idpDataJson = "";
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (!TextUtils.isEmpty(clientId)) {
                map.put("CLIENT_ID", clientId);
                idpDataJson = JSONValue.toJSONString(map);
            }

            newOAuthData = OAuthData.createGlobalGameGSquareOAuthData(clientId, "", oAuthData.oauthToken, oAuthData.oauthTokenSecret, oAuthData.oauthTokenExpireTime, idpDataJson);
        } else if ("poketroket".equals(oAuthProvider)) {
            LncIdpInfo giInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String clientId = giInfo.getId();

            String idpDataJson = "";
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (!TextUtils.isEmpty(clientId)) {
                map.put("CLIENT_ID", clientId);
                idpDataJson = JSONValue.toJSONString(map);
            }

            newOAuthData = OAuthData.createGlobalGameGSquareOAuthData(clientId, "", oAuthData.oauthToken, oAuthData.oauthTokenSecret, oAuthData.oauthTokenExpireTime, idpDataJson);
        } else if ("neid".equals(oAuthProvider)) {
            LncIdpInfo giInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String clientId = giInfo.getId();
            String clientSecret = giInfo.getSecret();

            String idpDataJson = "";
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (!TextUtils.isEmpty(clientId)) {
                map.put("CLIENT_ID", clientId);
                idpDataJson = JSONValue.toJSONString(map);
            }

            newOAuthData = OAuthData.createGlobalGameGSquareOAuthData(clientId, clientSecret, oAuthData.oauthToken, oAuthData.oauthTokenSecret, oAuthData.oauthTokenExpireTime, idpDataJson);
        } else if ("band".equals(oAuthProvider)) {
            LncIdpInfo giInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String clientId = giInfo.getId();
            String clientSecret = giInfo.getSecret();

            String idpDataJson = "";
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (!TextUtils.isEmpty(clientId)) {
                map.put("CLIENT_ID", clientId);
                idpDataJson = JSONValue.toJSONString(map);
            }

            newOAuthData = OAuthData.createGlobalGameGSquareOAuthData(clientId, clientSecret, oAuthData.oauthToken, oAuthData.oauthTokenSecret, oAuthData.oauthTokenExpireTime, idpDataJson);

            newOAuthData = null;
        }

        return LoginService.getLoginService().login(activity, oAuthProvider, newOAuthData);
    }

    /**
     * Delegates straight to LoginService; this overload does not use the result handshake.
     */
    public static HSPResult login(Activity activity, String oAuthProvider) {
        Log.i(TAG, "login(oAuthProvider= " + oAuthProvider);
        return LoginService.getLoginService().login(activity, oAuthProvider);
    }

    /**
     * tokenUrl 을 가지고 로그인을 진행하고 결과를 기다린다.
     *
     * @param activity : activity
     * @param oAuthProvider : oAuthProvider
     * @param tokenUrl : idp 연동 token 정보가 담겨 있는 url
     * @return HSPResult
     */
    static HSPResult login(Activity activity, String oAuthProvider, String tokenUrl) {
        // Starts a login from a token URL and blocks until a result is recorded. If none was
        // stored when the lock is released, getLoginResult returns code 4098.
        Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", tokenUrl=" + tokenUrl);

        HSPResult hspResult;

        // Runs before the login starts, so the result slot is empty and a new lock exists before
        // the login can report back. The processing flag set next makes close listeners that check
        // it record null instead of code 16389.
        initLoginResult();

        Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
        LoginService.getLoginService().setIsLoginProcessing(true);

        HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.LOGIN);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        hspResult = getLoginResult();

        return hspResult;
    }

    /**
     * Login type 3 means the connector holds login auth data, which triggers an auto-login attempt
     * first; otherwise 7 is used and only logged. A successful auto login is returned directly. On
     * failure, codes -2130706426, 1310726, -2130706427 and 1310725 show an alert, and the OAuth
     * login then runs. Without a connector this method returns null rather than code 4101.
     */
    public static HSPResult silosOAuthLogin(Activity activity, String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "silosOAuthLogin(oAuthProvider= " + oAuthProvider + ", oAuthData=" + oAuthData + ")");

        HSPResult hspResult;
        if (checkSilosConnector()) {
            int loginType;
            if (mSilosConnectorApi.hasLoginAuthData()) {
                loginType = 3;
            } else {
                loginType = 7;
            }

            Log.i(TAG, "silosOAuthLogin(oAuthProvider=" + oAuthProvider + ",oAuthData=" + oAuthData + ",loginType=" + loginType + ")");

            // 이전 로그인 정보가 있으면 자동 로그인을 먼저 시도
            if (loginType == 3) {
                HSPResult autoLoginResult = idpAutoLogin(activity);
                if (autoLoginResult.isSuccess()) {
                    return autoLoginResult;
                }
                int ret = autoLoginResult.getCode();
                Log.d(TAG, "idpAutoLogin failed: " + autoLoginResult);
                if (ret != -2130706321 && ret != 1310831
                    && (ret == -2130706426 || ret == 1310726 || ret == -2130706427 || ret == 1310725)) {
                    showLoginAlert(activity, autoLoginResult);
                }
            }

            hspResult = loginByOAuth(oAuthProvider, oAuthData);
        } else {
            hspResult = null;
        }

        return hspResult;
    }

    /**
     * 자동로그인 함수.
     * 서비스 도메인과 지역에 따라 알맞은 로그인 흐름을 선택한다.
     *
     * @param activity activity
     * @param manualLogin 사용자의 명시적 로그인 여부
     *
     * @return HSPResult
     */
    public static HSPResult silosLogin(Activity activity, boolean manualLogin) {

        // The order decides the flow: ixrorio in Japan first, then ixrorio with a stored "naver"
        // provider, then ObdaNo, then the remaining ixrorio path, and the Neo path for everything
        // else. Example: ixrorio outside Japan with "naver" stored reaches silosLoginNeo, never
        // silosLoginIxrorioKorea.
        String lnc_defaultLoginProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);

        if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
            return silosLoginNeoIxrorioJP(activity, manualLogin);
        }

        if (HSPServiceDomain.isIxrorio() && "naver".equals(lnc_defaultLoginProvider)) {
            return silosLoginNeo(activity, manualLogin);
        }

        if (HSPServiceDomain.isObdaNo()) {
            return silosLoginToast(activity, manualLogin);
        }

        if (HSPServiceDomain.isIxrorio()) {
            return silosLoginIxrorioKorea(activity, manualLogin);
        }

        return silosLoginNeo(activity, manualLogin);
    }

    /**
     * Picks a login type, then acts on it according to the manual and enforced flags. The type is
     * 3 when the connector holds login auth data. Otherwise a GlobalGame guest with stored guest
     * data is logged in directly if that succeeds; if not, the connector's recommended type is
     * used, and a failed recommendation is returned as is.
     */
    private static HSPResult silosLoginIxrorioKorea(Activity activity, boolean manualLogin) {
        HSPResult hspResult;
        if (checkSilosConnector()) {
            boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();

            int loginType;
            if (mSilosConnectorApi.hasLoginAuthData()) {
                loginType = 3;
            } else {
                //guest login 처리
                if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                    HandleResponse guestResponse = mSilosConnectorApi.guestLogin();
                    if (guestResponse.getResultCode() == 0) {
                        return getHSPResult(guestResponse);
                    }
                }

                HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
                if (response.getResultCode() != 0) {
                    return getHSPResult(response);
                }
                // resultData must be an Integer. The switches below handle 0 to 3 and turn any
                // other value into code 4105.
                loginType = (Integer) response.getResultData();
            }

            Log.i(TAG, "silosLogin(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin + ",loginType=" + loginType + ")");

            // 사용자가 Login Operation 실행 - 사용자 명시적 로그인
            if (manualLogin) {
                //enforced idp login 이면 자동 로그인 외에는 로그인 화면을 띄워준다.
                if (enforcedIdpLogin) {
                    // Manual login with enforced IDP login: types 0 to 2 open the login view. Type
                    // 3 tries auto login. On failure with a code other than -2130706321 or
                    // 1310831, it may show an alert, asks for a recommended type again, and opens
                    // the login view only if that call succeeds; otherwise the result is code
                    // 4105.
                    switch (loginType) {
                        case 0:
                        case 1:
                        case 2:
                            hspResult = launchAuthView(AuthViewType.LOGIN);
                            break;
                        case 3:
                            hspResult = idpAutoLogin(activity);
                            if (hspResult.isSuccess() == false) {
                                int ret = hspResult.getCode();
                                Log.d(TAG, "idpAutoLogin failed: " + hspResult);
                                //이미 있다고 LSP 에서 내려올 경우 LaunchAuthView 안함
                                if (ret != -2130706321 && ret != 1310831) {
                                    if (ret == -2130706426 || ret == 1310726 || ret == -2130706427 || ret == 1310725) {
                                        showLoginAlert(activity, hspResult);
                                    }
                                    //추천 로그인 타입을 확인한 뒤 로그인 화면 표시
                                    HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
                                    if (response.getResultCode() == 0) {
                                        hspResult = launchAuthView(AuthViewType.LOGIN);
                                    } else {
                                        hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                                    }
                                }
                            }
                            break;
                        default:
                            Log.e(TAG, "Invalid loginType : " + loginType);
                            hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                            break;
                    }
                    //non-game
                } else {
                    // Manual login without enforcement: type 0 opens the welcome view. Type 1 logs
                    // in by device, showing an alert on failure except for codes -2130706321 and
                    // 1310831. Type 2 opens the login view. Type 3 tries auto login and falls back
                    // to the login view when holdIdpLogin is set, or to the welcome view
                    // otherwise.
                    switch (loginType) {
                        //로그아웃 한상태
                        case 0:
                            hspResult = launchAuthView(AuthViewType.WELCOME);
                            break;
                        //디바이스 로그인 상태
                        case 1:
                            hspResult = getHSPResult(mSilosConnectorApi.deviceLogin());
                            if (hspResult.isSuccess() == false) {
                                if (!(hspResult.getCode() == -2130706321 || hspResult.getCode() == 1310831)) {
                                    showLoginAlert(activity, hspResult);
                                }
                            }
                            break;
                        case 2:
                            hspResult = launchAuthView(AuthViewType.LOGIN);
                            break;
                        //계정 & idp로그인시
                        case 3:
                            hspResult = idpAutoLogin(activity);
                            if(hspResult.isSuccess() == false) {
                                int ret = hspResult.getCode();
                                Log.d(TAG, "idpAutoLogin failed: " + hspResult);
                                //이미 있다고 LSP 에서 내려올 경우 LaunchAuthView 안함
                                if (ret != -2130706321 && ret != 1310831) {
                                    if (ret == -2130706426 || ret == 1310726 || ret == -2130706427 || ret == 1310725) {
                                        showLoginAlert(activity, hspResult);
                                    }
                                    //추천 로그인 타입을 확인한 뒤 로그인 화면 표시
                                    HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
                                    if (response.getResultCode() == 0) {
                                        if (holdIdpLogin) {
                                            hspResult = launchAuthView(AuthViewType.LOGIN);
                                        } else {
                                            hspResult = launchAuthView(AuthViewType.WELCOME);
                                        }
                                    } else {
                                        hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                                    }
                                }
                            }
                            break;
                        default:
                            Log.e(TAG, "Invalid loginType : " + loginType);
                            hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                            break;
                    }
                }
            } else {
                //enforce시 무조건 idp autologin 시도
                if (enforcedIdpLogin) {
                    // Calls that are not manual never open a view. With enforced IDP login only
                    // type 3 proceeds, to auto login; every other type returns code 4105.
                    if (loginType == 3) {
                        hspResult = idpAutoLogin(activity);
                    } else {
                        Log.d(TAG, "logged out/reset device : login type = " + loginType);
                        hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                } else {
                    // Without enforcement, type 1 logs in by device and type 3 by auto login;
                    // types 0 and 2, like any unknown type, give code 4105.
                    if (loginType == 1) {
                        hspResult = getHSPResult(mSilosConnectorApi.deviceLogin());
                    } else if (loginType == 3) {
                        hspResult = idpAutoLogin(activity);
                    } else {
                        Log.d(TAG, "logged out/reset device : login type = " + loginType);
                        hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            }
        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }

    /**
     * Neo path, with no login type. A GlobalGame guest with stored guest data is logged in when
     * that succeeds; otherwise auto login is tried. On failure with a code other than -2130706321
     * or 1310831, an alert may show. A manual call then opens the login view when enforced or on
     * hold, and the welcome view otherwise; a call that is not manual returns code 4105. For those
     * two codes the auto-login failure is returned unchanged.
     */
    private static HSPResult silosLoginNeo(Activity activity, boolean manualLogin) {
        Log.d(TAG, "silosLoginNeo(manualLogin=" + manualLogin);

        HSPResult hspResult;
        if (checkSilosConnector()) {
            boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();

            if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                HandleResponse guestResponse = mSilosConnectorApi.guestLogin();
                if (guestResponse.getResultCode() == 0) {
                    return getHSPResult(guestResponse);
                }
            }

            Log.i(TAG, "silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin);

            hspResult = idpAutoLogin(activity);
            if (hspResult.isSuccess() == false) {
                int ret = hspResult.getCode();
                Log.d(TAG, "idpAutoLogin failed: " + hspResult);
                //이미 있다고 LSP 에서 내려올 경우 LaunchAuthView 안함
                if (ret != -2130706321 && ret != 1310831) {
                    if (ret == -2130706426 || ret == 1310726 || ret == -2130706427 || ret == 1310725) {
                        showLoginAlert(activity, hspResult);
                    }
                    if (manualLogin) {
                        if (enforcedIdpLogin) {
                            hspResult = launchAuthView(AuthViewType.LOGIN);
                        } else {
                            if (holdIdpLogin) {
                                hspResult = launchAuthView(AuthViewType.LOGIN);
                            } else {
                                hspResult = launchAuthView(AuthViewType.WELCOME);
                            }
                        }
                    } else {
                        hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            }
        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }

    /**
     * Same decision flow as silosLoginNeo, reached for the ObdaNo domain. It drives whichever
     * connector initialize selected for that domain.
     */
    private static HSPResult silosLoginToast(Activity activity, boolean manualLogin) {
        Log.d(TAG, "silosLoginToast(manualLogin=" + manualLogin);

        HSPResult hspResult;
        if (checkSilosConnector()) {
            boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();

            if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                HandleResponse guestResponse = mSilosConnectorApi.guestLogin();
                if (guestResponse.getResultCode() == 0) {
                    return getHSPResult(guestResponse);
                }
            }

            Log.i(TAG, "silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin);

            hspResult = idpAutoLogin(activity);
            if (hspResult.isSuccess() == false) {
                int ret = hspResult.getCode();
                Log.d(TAG, "idpAutoLogin failed: " + hspResult);
                //이미 있다고 LSP 에서 내려올 경우 LaunchAuthView 안함
                if (ret != -2130706321 && ret != 1310831) {
                    if (ret == -2130706426 || ret == 1310726 || ret == -2130706427 || ret == 1310725) {
                        showLoginAlert(activity, hspResult);
                    }
                    if (manualLogin) {
                        if (enforcedIdpLogin) {
                            hspResult = launchAuthView(AuthViewType.LOGIN);
                        } else {
                            if (holdIdpLogin) {
                                hspResult = launchAuthView(AuthViewType.LOGIN);
                            } else {
                                hspResult = launchAuthView(AuthViewType.WELCOME);
                            }
                        }
                    } else {
                        hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            }
        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }


    /**
     * Entry point for a named provider. "ixrorio" first needs a successful recommended-type
     * lookup, giving code 4105 otherwise; "guest" goes straight to guestLogin. Any result that is
     * not a success after that opens the login view for the given provider.
     */
    public static HSPResult silosLoginAPI(Activity activity, String oAuthProviderName) {
        Log.d(TAG, "silosLoginAPI(oAuthProvider=" + oAuthProviderName);

        HSPResult hspResult;
        if (checkSilosConnector()) {
            if ("ixrorio".equals(oAuthProviderName)) {
                HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
                if (response.getResultCode() != 0) {
                    return HSPResult.getResult("LOGINSERVICE", 4105);
                }
            } else if ("guest".equals(oAuthProviderName)) {
                return guestLogin();
            }

            // For "naver" on the ixrorio domain no auto login is attempted. The code 16385 result
            // leads to the provider's login view when isSuccess() is false for it.
            if (HSPServiceDomain.isIxrorio() && "naver".equals(oAuthProviderName)) {
                hspResult = HSPResult.getResult("LOGINSERVICE", 16385);
            } else {
                //이미 idp 로그인이 되어있는 경우 자동 로그인
                hspResult = idpAutoLogin(activity);
            }

            // idp login을 통해 accesstoken을 가져오지 못했으면 launchAuthView
            if (hspResult.isSuccess() == false) {
                hspResult = launchAuthView(AuthViewType.LOGIN, oAuthProviderName);
            }

        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }


    /**
     * hsp toast에서만 사용하는 로그인 api
     * @param activity
     * @param oAuthProviderName
     * @return HSPResult
     */
    public static HSPResult silosToastLoginAPI(Activity activity, String oAuthProviderName) {

        return silosToastAndAutoLoginAPI(activity, oAuthProviderName, true);
    }

    /**
     * When isAutoLogin is false, auto login is skipped and replaced by a code 4106 result, so the
     * Toast login view for the provider opens if that result is not a success. "guest" bypasses
     * both steps.
     */
    public static HSPResult silosToastAndAutoLoginAPI(Activity activity, String oAuthProviderName, boolean isAutoLogin) {
        Log.d(TAG, "silosToastLoginAPI(oAuthProvider=" + oAuthProviderName);

        HSPResult hspResult;
        if (checkSilosConnector()) {
            if ("guest".equals(oAuthProviderName)) {
                return guestLogin();
            }

            if (isAutoLogin == false) {
                hspResult = HSPResult.getResult("LOGINSERVICE", 4106);
            } else {
                hspResult = idpAutoLogin(activity);
            }


            // 자동 로그인이 되지 않았으면 launchAuthView
            if (hspResult.isSuccess() == false) {
                hspResult = launchToastAuthView(AuthViewType.LOGIN, oAuthProviderName);
            }
        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }


    /**
     * Path for the ixrorio domain in Japan. The guest shortcut matches the other paths. When the
     * connector's extra data is non-empty, auto login is retried up to the configured count; when
     * it is empty, a manual call opens the welcome view and any other call gets code 4105.
     */
    private static HSPResult silosLoginNeoIxrorioJP(Activity activity, boolean manualLogin) {
        Log.d(TAG, "silosLoginNeo(manualLogin=" + manualLogin);

        HSPResult hspResult;
        if (checkSilosConnector()) {
            boolean enforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean holdIdpLogin = LncInfoManager.isHoldIdpLogin();

            if (HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                HandleResponse guestResponse = mSilosConnectorApi.guestLogin();
                if (guestResponse.getResultCode() == 0) {
                    return getHSPResult(guestResponse);
                }
            }

            Log.i(TAG, "silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + enforcedIdpLogin + ",holdIdpLogin=" + holdIdpLogin);

            // After every retry fails with a code other than -2130706321 or 1310831, a manual call
            // without holdIdpLogin re-enters through the last provider stored in preferences. A
            // call that is not manual gets code 4105.
            if (StringUtil.isEmpty(mSilosConnectorApi.getExtraData()) == false) {
                hspResult = loginWithRetryAutoLoginIxrorioJp(activity);
                if (hspResult.isSuccess() == false) {
                    int ret = hspResult.getCode();
                    Log.d(TAG, "idpAutoLogin last failed: " + hspResult);
                    //이미 있다고 LSP 에서 내려올 경우 LaunchAuthView 안함
                    if (ret != -2130706321 && ret != 1310831) {
                        if (ret == -2130706426 || ret == 1310726 || ret == -2130706427 || ret == 1310725) {
                            showLoginAlert(activity, hspResult);
                        }
                        if (manualLogin) {
                            // On a manual call with holdIdpLogin set, the last auto-login failure
                            // is returned as is.
                            if (!holdIdpLogin) {
                                // Can return null when the stored provider is not one that
                                // loginWithRetryLogin handles.
                                hspResult = loginWithRetryLogin(activity, lastOAuthProvider());
                            }
                        } else {
                            hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                        }
                    }
                }
            } else {
                if (manualLogin) {
                    hspResult = launchAuthView(AuthViewType.WELCOME);
                } else {
                    hspResult = HSPResult.getResult("LOGINSERVICE", 4105);
                }
            }

        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }

    /**
     * Shows a one-button alert on the UI thread, then waits on a local lock that both the button
     * and the cancel handler release. A null activity returns at once, with no dialog and no wait.
     */
    public static void showAutoLoginAlert(Activity activity) {
        if (activity == null) {
            return;
        }

        // Each dialog gets its own lock, separate from mManualLoginlock, so an alert never
        // releases a login wait.
        final MutexLock lock = MutexLock.createLock();
        final Activity context = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
                builder.setMessage(ResourceUtil.getString("hsp.common.error.autologin.message"));
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        lock.unlock();
                    }
                });
                builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        //unlock called on dialog handler.
        lock.lock();
    }

    /**
     * After the auto-login alert, reopens the Japan login page for the last provider when it is
     * "ixrorio", "email" or "facebook". "guest" logs in as a guest, and any other value returns
     * null.
     */
    private static HSPResult loginWithRetryLogin(Activity activity, String oAuthProvider) {
        HSPResult hspResult = null;
        if ("ixrorio".equals(oAuthProvider) || "email".equals(oAuthProvider)
            || "facebook".equals(oAuthProvider)) {

            showAutoLoginAlert(activity);

            hspResult = lastLaunchAuthViewIxrorioJp(AuthViewType.LOGIN, oAuthProvider);
        } else if ("guest".equals(oAuthProvider)) {
            hspResult = guestLogin();
        }

        return hspResult;
    }

    /**
     * Builds a Japan login URI for the provider. "ixrorio" and "email" share the oauth view, with
     * history on and the button title off; "facebook" uses its own view; any other provider gets
     * the plain login view. All of them load the Japan login page and close the current view, and
     * the method then waits for the result.
     */
    private static HSPResult lastLaunchAuthViewIxrorioJp(AuthViewType type, String oAuthProvider) {
        Log.i(TAG, "launchAuthView: " + type + " oAuthProvider : " + oAuthProvider);
        HSPUiUri uri = null;

        if (type == AuthViewType.LOGIN) {
            if ("ixrorio".equals(oAuthProvider)) {
                uri = HSPUiFactory.getUiUri("auth.login.oauth");
                uri.setParameter("oAuthProviderName", "ixrorio");
                uri.setParameter("_button_title", "false");
                uri.setParameter("_history", "true");
            } else if ("email".equals(oAuthProvider)) {
                uri = HSPUiFactory.getUiUri("auth.login.oauth");
                uri.setParameter("oAuthProviderName", "email");
                uri.setParameter("_button_title", "false");
                uri.setParameter("_history", "true");
            } else if ("facebook".equals(oAuthProvider)) {
                uri = HSPUiFactory.getUiUri("auth.login.facebook");
                uri.setParameter("oAuthProviderName", "facebook");
            } else {
                uri = HSPUiFactory.getUiUri("auth.login");
            }

            uri.setParameter("weburl", AuthPageUrlUtil.getLoginIxrorioJpPageUrl(oAuthProvider));
            uri.setParameter("_closecurrentview", "true");

        } else {
            Log.e(TAG, "Invaild Auth View Type: " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                // A close event for a different URI instance is ignored, and a null URI counts as
                // this view's close. The first matching close removes the listener. While
                // HSPInternalState is locked, it records null if LoginService is processing on
                // isLineGame or isKakaoGame domains, and code 16389 otherwise.
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        // line, kakao 는 결과가 아직 없으면 로그인 결과를 기다린다.
        if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
            // Reached with no result when, for example, the close listener recorded null during
            // processing. The wait then continues in LoginService.waitLoginResult before the
            // result is read.
            LoginService.getLoginService().waitLoginResult();
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * Reads "logintype" from the "hsp.ixrorio.jp.pref" preferences and renames stage names to
     * provider names: "hangamejp_email" becomes "email" and "hangamejp" becomes "ixrorio". Other
     * values pass through, as does the default "" when nothing is stored.
     */
    private static String lastOAuthProvider() {
        final SharedPreferences preferences = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);
        String loginType = preferences.getString("logintype", "");
        if ("hangamejp_email".equals(loginType)) {
            loginType = "email";
        } else if ("hangamejp".equals(loginType)) {
            loginType = "ixrorio";
        }

        return loginType;
    }

    /**
     * Calls idpAutoLogin up to getRetryTimes() times, stops at the first success, and returns the
     * last result. Example: with 3 retries, a failure and then a success, idpAutoLogin runs twice
     * and the success is returned.
     */
    private static HSPResult loginWithRetryAutoLoginIxrorioJp(Activity activity) {
        HSPResult hspResult = null;
        int retryTimes = HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes();
        Log.d(TAG, "retryTimes: " + HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes());
        for (int i = 0; i < retryTimes; i++) {
            hspResult = idpAutoLogin(activity);
            if (hspResult.isSuccess()) {
                Log.d(TAG, "idpAutoLogin OK: " + hspResult);
                break;
            } else {
                Log.d(TAG, "idpAutoLogin failed: " + hspResult);
                continue;
            }
        }

        return hspResult;
    }
    /**
     * Builds IDP data by domain before auto login. KakaoGame, NeGame with configured IDP "band",
     * GreeGame, and GlobalGameCN with "facebook" use the no-argument getIdpData and turn a
     * negative code into a "LOGINSERVICE" result. GlobalGameSG sends a map holding only the
     * "gsquare" client id, or an empty map. The ixrorio domain in Japan uses getIdpData(null,
     * null); every other domain sends null. The connector is used without a check, so callers
     * check it first.
     */
    private static HSPResult idpAutoLogin(Activity activity) {

        //domain 에 따라 idp 인증에 필요한 데이터가 다르다.
        if (HSPServiceDomain.isKakaoGame() || (HSPServiceDomain.isNeGame() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band")) || HSPServiceDomain.isGreeGame()
            || (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook"))) {
            LoginService.IdpData idpDataJson = LoginService.getLoginService().getIdpData();
            Log.d(TAG, "@@@1 idpAutoLogin, idpData.getResultCode()" + idpDataJson.getResultCode());
            if (idpDataJson.getResultCode() >= 0) {
                HandleResponse response = mSilosConnectorApi.idpAutoLogin(idpDataJson.getIdpDataMap());
                Log.d(TAG, "@@@2 mSilosConnectorApi.idpAutoLogin, response.getResultCode()" + response.getResultCode());
                return getHSPResult(response);
            }
            Log.d(TAG, "@@@3 HSPResult.getResult()" + idpDataJson.getResultCode());
            return HSPResult.getResult("LOGINSERVICE", idpDataJson.getResultCode());

        } else if (HSPServiceDomain.isGlobalGameSG()) {
            String giidpClientid = LncInfoManager.getIdpInfo("gsquare").getId();
            Log.i(TAG, "G square : Channel ID = " + giidpClientid);

            Map<String, String> idpData = new HashMap<String, String>();
            if (giidpClientid != null) {
                idpData.put("CLIENT_ID", giidpClientid);
            }
            return getHSPResult(mSilosConnectorApi.idpAutoLogin(idpData));
        } else if (LncInfoManager.isObdaNo() == false && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
            LoginService.IdpData idpDataJson = LoginService.getLoginService().getIdpData(null, null);

            if (idpDataJson == null) {
                return getHSPResult(mSilosConnectorApi.idpAutoLogin(null));
            }
            if (idpDataJson.getResultCode() < 0) {
                return HSPResult.getResult("LOGINSERVICE", idpDataJson.getResultCode());
            }
            return getHSPResult(mSilosConnectorApi.idpAutoLogin(idpDataJson.getIdpDataMap()));

        } else {
            return getHSPResult(mSilosConnectorApi.idpAutoLogin(null));
        }
    }

    /**
     * Dispatches mapping by domain, first match wins: isLineGame goes to LoginService, ObdaNo to
     * the Toast view, NeGame to its own view, and anything else to the silos mapping view.
     */
    static HSPResult mappingToAccount(HSPMappingType type) {
        if (HSPServiceDomain.isLineGame()) {
            return LoginService.getLoginService().mappingToAccount();
        }

        if (HSPServiceDomain.isObdaNo()) {
            return toastMappingToAccount(type);
        }

        if (HSPServiceDomain.isNeGame()) {
            return negameMappingToAccount(type);
        }

        return silosMappingToAccount(type);
    }

    /**
     * The overwrite variant is handled only for ObdaNo and KakaoGame; other domains get null.
     */
    static HSPResult mappingToAccount(HSPMappingType type, String overwriteYN) {
        if (HSPServiceDomain.isObdaNo()) {
            return toastMappingToAccount(type, overwriteYN);
        }

        if (HSPServiceDomain.isKakaoGame()) {
            return silosMappingToAccount(type, overwriteYN);
        }

        return null;
    }

    /**
     * Mapping by token URL is handled only for ObdaNo; other domains get null.
     */
    static HSPResult mappingToAccount(String oauthProviderName, boolean overwriteYn, String tokenUrl) {
        if (HSPServiceDomain.isObdaNo()) {
            return toastMappingToAccount(oauthProviderName, overwriteYn, tokenUrl);
        }
        return null;
    }

    public static HSPResult silosMappingToAccount(HSPMappingType type, String mappingOverwriteYN) {
        Log.d(TAG, "silosMappingToAccount: " + type + " overwriteYN : " + mappingOverwriteYN);
        return checkSilosConnector() ? launchAuthViewWithOverwrite(AuthViewType.MAPPING, mappingOverwriteYN) : getNotInitializedResult();
    }

    /**
     * The TOAST mapping type opens the email mapping view; every other type opens the general
     * mapping view.
     */
    public static HSPResult silosMappingToAccount(HSPMappingType type) {
        Log.d(TAG, "silosMappingToAccount: " + type);
        return checkSilosConnector() ? (type.equals(HSPMappingType.TOAST) ? launchAuthView(AuthViewType.MAPPING_EMAIL) : launchAuthView(
            AuthViewType.MAPPING)) : getNotInitializedResult();
    }

    public static HSPResult toastMappingToAccount(HSPMappingType type) {
        Log.d(TAG, "toastMappingToAccount()");
        return checkSilosConnector() ? launchToastMappingView(type) : getNotInitializedResult();
    }

    public static HSPResult toastMappingToAccount(HSPMappingType type, String mappingOverwriteYN) {
        Log.d(TAG, "toastMappingToAccount()");
        return checkSilosConnector() ? launchToastMappingView(type, mappingOverwriteYN) : getNotInitializedResult();
    }
    /**
     * Same handshake as login by token URL: clear the result and make a new lock, mark processing,
     * start the mapping, wait, then read and clear. overwriteYn picks OVERWRITE_MAPPING over
     * MAPPING.
     */
    public static HSPResult toastMappingToAccount(String oauthProviderName, boolean overwriteYn, String tokenUrl) {
        Log.d(TAG, "toastMappingToAccount(authType= " + oauthProviderName + ", tokenUrl=" + tokenUrl);

        HSPResult hspResult;
        if (checkSilosConnector()) {
            initLoginResult();

            Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
            LoginService.getLoginService().setIsLoginProcessing(true);

            if (overwriteYn) {
                HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.OVERWRITE_MAPPING);
            } else {
                HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.MAPPING);
            }

            if (mManualLoginlock != null) {
                Log.w(TAG, "ManualLoginlock before");
                mManualLoginlock.lock();
            } else {
                Log.e(TAG, "ManualLoginlock is not initialized");
            }

            Log.w(TAG, "getLoginResult before");
            hspResult = getLoginResult();
        } else {
            hspResult = getNotInitializedResult();
        }

        return hspResult;
    }

    public static HSPResult negameMappingToAccount(HSPMappingType type) {
        Log.d(TAG, "negameMappingToAccount()");
        return checkSilosConnector() ? launchNegameMappingView(type) : getNotInitializedResult();
    }

    static HSPResult changeGuestMemberNo() {
        Log.d(TAG, "changeGuestMemberNo()");
        return checkSilosConnector() ? launchChangeGuestMemberNoView() : getNotInitializedResult();
    }

    /**
     * Opens the welcome view on the change-member-number page, with a top bar and close button,
     * then waits. Its close listener records null whenever LoginService is processing, with no
     * domain check, and code 16389 otherwise.
     */
    private static HSPResult launchChangeGuestMemberNoView() {
        Log.i(TAG, "launchChangeGuestMemberNoView");

        HSPUiUri uri = null;

        uri = HSPUiFactory.getUiUri("auth.welcome");
        uri.setParameter("weburl", AuthPageUrlUtil.getChangeMemberNoPageUrl());
        uri.setParameter("_topbarShow", "true");
        uri.setParameter("_topbarCloseShow", "true");

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult(LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * Code 4101 under "LOGINSERVICE" is the shared answer for a missing connector.
     */
    private static HSPResult getNotInitializedResult() {
        return HSPResult.getResult("LOGINSERVICE", 4101);
    }

    /**
     * Converts a connector response to a "LOGINSERVICE" HSPResult that carries the response
     * string. -2147434495 becomes 4098 and 9998 becomes 4116. 1310828 and 1310829 keep their code
     * but first store the response data in AppBundle under "ALREADY_MEMBERNO"; all other codes
     * pass through. Example: code 9998 with text "x" becomes LOGINSERVICE 4116 with "x".
     */
    private static HSPResult getHSPResult(HandleResponse processResult) {
        int res = processResult.getResultCode();
        switch (res) {
            case -2147434495:
                res = 4098;
                break;
            case 9998:
                res = 4116;
                break;
            case 1310828:
            case 1310829:
                // The data stays in AppBundle after this call, so code reading "ALREADY_MEMBERNO"
                // later sees the latest such response.
                AppBundle.setBundle("ALREADY_MEMBERNO", processResult.getResultData());
                res = processResult.getResultCode();
                break;
            default:
                res = processResult.getResultCode();
                break;
        }
        return HSPResult.getResult("LOGINSERVICE", res, processResult.getResultString());
    }

    /**
     * Must run before a view is launched. It clears any old result and replaces the lock, so the
     * next setLoginResult releases this wait rather than an earlier one.
     */
    private static synchronized void initLoginResult() {
        mManualLoginResult = null;
        mManualLoginlock = MutexLock.createLock();
    }

    /**
     * First write wins: a result is stored only when none is pending, and later calls are logged
     * and dropped until getLoginResult clears the slot. The value first goes through
     * HSPUtil.convertLoginResultError. Storing null still releases the lock, which is how close
     * listeners wake a waiter without giving it a result.
     */
    public static synchronized void setLoginResult(HSPResult hspResult) {

        Log.i(TAG, "setLoginResult: " + hspResult);
        HSPResult convertHspResult = HSPUtil.convertLoginResultError(hspResult);

        if (mManualLoginResult == null) {
            mManualLoginResult = convertHspResult;
            if (mManualLoginResult == null) {
                Log.w(TAG, "The LoginResult has been set to null.");
            } else if (!mManualLoginResult.isSuccess()) {
                // A failed result ends the "IDPLogin" timing if it was started but has not yet
                // been recorded as profile data.
                if (ProfilingManager.getEventData().containsKey("IDPLogin")
                    && !ProfilingManager.getProfileData().containsKey("IDPLogin")) {
                    ProfilingManager.endTimeMeasure("IDPLogin");
                }
            }

            if (mManualLoginlock != null) {
                mManualLoginlock.unlock();
            }
        } else {
            Log.e(TAG, "setLoginResult> already login result exists: " + mManualLoginResult);
        }
    }

    /**
     * Consumes the pending result: returns it, or code 4098 when none was stored. It then clears
     * both the result and the lock so the next flow starts fresh.
     */
    private static synchronized HSPResult getLoginResult() {
        Log.i(TAG, "getLoginResult: " + mManualLoginResult);

        HSPResult hspResult;

        if (mManualLoginResult == null) {
            hspResult = HSPResult.getResult("LOGINSERVICE", 4098);
        } else {
            hspResult = mManualLoginResult;
        }

        mManualLoginResult = null;
        mManualLoginlock = null;

        return hspResult;
    }

    /**
     * Fills the welcome URI for the ixrorio flow in Japan. The default member is looked up with
     * true, and again with false only when the first lookup gives a number of 0 or less;
     * "wifiUpperCase" records which lookup was used. A member above 0 that is not mapped gets its
     * nickname appended, URL-encoded twice, as "&nn=", and "isMapping" is set to "true"; otherwise
     * "isMapping" is removed.
     */
    public static void getIxrorioJapanWelcomeURI(HSPUiUri uri) {

        String webURL;

        final SharedPreferences preferences = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);

        // 먼저 true 로 조회하고 기본 회원이 없으면 false 로 다시 조회한다.
        DefaultMemberResult defaultMemberResult = mSilosConnectorApi.getDefaultMemberResult(true);
        if (defaultMemberResult.defaultMemberNo <= 0) {
            defaultMemberResult = mSilosConnectorApi.getDefaultMemberResult(false);
            preferences.edit().putString("wifiUpperCase", "false").commit();
        } else {
            preferences.edit().putString("wifiUpperCase", "true").commit();
        }

        String nickname = defaultMemberResult.defaultNickname;

        Log.d(TAG, "@@@@ ixrorio launchview defaultMemberNo : " + defaultMemberResult.defaultMemberNo + " |isMapping" + defaultMemberResult.isMapping);

        // Example: the first lookup gives 0 and the second gives 12 with isMapping false.
        // "wifiUpperCase" is then "false", and the nickname from the second lookup is added.
        if (defaultMemberResult.defaultMemberNo > 0 && defaultMemberResult.isMapping == false) {
            webURL = AuthPageUrlUtil.getNeoWelcomePageUrl() + "&nn=" + StringUtil.getUrlEncodedString(StringUtil.getUrlEncodedString(nickname));
            uri.setParameter("weburl", webURL);
            uri.setParameter("_closecurrentview", "true");
            preferences.edit().putString("isMapping", "true").commit();
        } else {
            webURL = AuthPageUrlUtil.getNeoWelcomePageUrl();
            uri.setParameter("weburl", webURL);
            uri.setParameter("_closecurrentview", "true");
            preferences.edit().remove("isMapping").commit();
        }

    }

    /**
     * 인증 화면을 띄우고 화면이 닫히거나 로그인 결과가 설정될 때까지 기다린다.
     * 로그인 처리 중에 화면이 닫히는 경우에는 닫힘 결과를 설정하지 않는다.
     */
    private static HSPResult launchAuthView(AuthViewType type) {
        Log.i(TAG, "launchAuthView: " + type);

        HSPUiUri uri;

        // WELCOME passes the connector's default nickname. For ixrorio in Japan the "guestMapping"
        // preference is cleared. When isUseJoga is on and "auth.agreement" is not true, the
        // agreement page loads with a top bar and no close button; otherwise
        // getIxrorioJapanWelcomeURI fills the page. Other domains use the plain welcome page.
        if (type == AuthViewType.WELCOME) {
            uri = HSPUiFactory.getUiUri("auth.welcome");
            // LastLoginMemberNickname만 설정한다.
            uri.setParameter("nickname", getDefaultNickname());

            if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {

                final SharedPreferences preferences = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);
                preferences.edit().remove("guestMapping").commit();

                if (HSPCore.getInstance().getConfiguration().isUseJoga()) {
                    // get agreement
                    boolean isAgreementYes = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity())
                        .getBoolean("auth.agreement", false);

                    Log.d(TAG, "isAgreementYes : " + isAgreementYes);

                    if (!isAgreementYes) {
                        //약관 동의가 되지 않았으면 약관 페이지를 띄운다.
                        uri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
                        uri.setParameter("_topbarShow", "true");
                        uri.setParameter("_topbarCloseShow", "false");
                    } else {
                        getIxrorioJapanWelcomeURI(uri);
                    }

                } else {
                    getIxrorioJapanWelcomeURI(uri);
                }
            } else {
                uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
            }
        } else if (type == AuthViewType.LOGIN) {
            // LOGIN, MAPPING and MAPPING_EMAIL load their own pages, with the mapping pages built
            // from the member nickname, and all close the current view. Any other type,
            // MAPPING_FACEBOOK included, returns code 4105 without launching anything.
            uri = HSPUiFactory.getUiUri("auth.login");
            uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl());
            uri.setParameter("_closecurrentview", "true");
        } else if (type == AuthViewType.MAPPING) {
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
            uri.setParameter("_closecurrentview", "true");
        } else if (type == AuthViewType.MAPPING_EMAIL) {
            uri = HSPUiFactory.getUiUri("auth.mapping.email");
            uri.setParameter("weburl", AuthPageUrlUtil.getMappingEmailPageUrl(getMemberNickname()));
            uri.setParameter("_closecurrentview", "true");
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        // The slot is cleared only after the URI is built, so an invalid type leaves any pending
        // result untouched.
        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        // line, kakao 는 결과가 아직 없으면 로그인 결과를 기다린다.
        if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
            // LoginService.waitLoginResult takes over the wait for isLineGame and isKakaoGame when
            // the lock was released with no result; getLoginResult then reads whatever has been
            // stored.
            LoginService.getLoginService().waitLoginResult();
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * Same flow as launchAuthView, but for MAPPING only, with mappingOverwriteYN added to the URI;
     * other types give code 4105.
     */
    private static HSPResult launchAuthViewWithOverwrite(AuthViewType type, String mappingOverwriteYN) {
        Log.i(TAG, "launchAuthViewWithOverwrite: " + type + " overwriteYN: " + mappingOverwriteYN);
        HSPUiUri uri;

        if (type != AuthViewType.MAPPING) {
            Log.e(TAG, "Invaild Auth View Type: " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        uri = HSPUiFactory.getUiUri("auth.mapping");
        uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
        uri.setParameter("_closecurrentview", "true");
        uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        // line, kakao 는 결과가 아직 없으면 로그인 결과를 기다린다.
        if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
            LoginService.getLoginService().waitLoginResult();
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * Handles LOGIN only. "naver" and "ixrorio" have their own views, and other providers get the
     * generic login view; all load the login page for the given provider.
     */
    private static HSPResult launchAuthView(AuthViewType type, String oauthProviderName) {
        Log.i(TAG, "launchAuthView: " + type + " oAuthProvider : " + oauthProviderName);
        HSPUiUri uri;

        if (type == AuthViewType.LOGIN) {
            if ("naver".equals(oauthProviderName)) {
                uri = HSPUiFactory.getUiUri("auth.login.naver");
            } else if ("ixrorio".equals(oauthProviderName)) {
                uri = HSPUiFactory.getUiUri("auth.login.ixrorio");
            } else {
                uri = HSPUiFactory.getUiUri("auth.login");
            }

            uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl(oauthProviderName));
            uri.setParameter("_closecurrentview", "true");
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        // line, kakao 는 결과가 아직 없으면 로그인 결과를 기다린다.
        if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
            LoginService.getLoginService().waitLoginResult();
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * The view name is "auth.login." plus the provider, for example "auth.login.band". An unknown
     * name gives a null URI and code 4105. The wait is shared with launchToastMappingView through
     * launchToastViewAndHndResult.
     */
    private static HSPResult launchToastAuthView(AuthViewType type, String oauthProviderName) {
        Log.i(TAG, "launchAuthView: " + type + " oAuthProvider : " + oauthProviderName);
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login" + "." + oauthProviderName);
        if (uri == null) {
            Log.e("HSPSilosService", "Invaild oAuthProvider : " + oauthProviderName);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl(oauthProviderName));
        return launchToastViewAndHndResult(oauthProviderName, uri);
    }

    /**
     * Welcome view without waiting: no initLoginResult and no wait, and it returns null after
     * launching. Its close listener still calls setLoginResult, which releases whatever wait is in
     * progress. For ixrorio in Japan the Neo welcome page is used directly and "isMapping" is
     * removed.
     */
    private static HSPResult launchAuthView2(AuthViewType type) {
        Log.i(TAG, "launchAuthView2: " + type);
        HSPUiUri uri;

        if (type == AuthViewType.WELCOME) {
            uri = HSPUiFactory.getUiUri("auth.welcome");
            // LastLoginMemberNickname만 설정한다.
            uri.setParameter("nickname", getDefaultNickname());

            if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {

                final SharedPreferences preferences = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", Context.MODE_PRIVATE);
                uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
                preferences.edit().remove("isMapping").commit();

            } else {
                uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
            }
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult((HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        return null;
    }

    /**
     * Maps mapping types to views. ID and IXRORIO use the "ixrorio" Toast page, TOAST the "neid"
     * page, BAND its own view, and FACEBOOK the URI from getFacebookMappingUri with overwrite "N".
     * Other types give 4105. The close listener records null whenever LoginService is processing.
     */
    private static HSPResult launchToastMappingView(HSPMappingType type) {
        Log.i(TAG, "launchToastMappingView: " + type);
        HSPUiUri uri = null;

        if (type == HSPMappingType.ID || type == HSPMappingType.IXRORIO) {
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("ixrorio"));
            uri.setParameter("oAuthProviderName", "ixrorio");
            uri.setParameter("_closecurrentview", "true");
        } else if (type == HSPMappingType.TOAST) {
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("neid"));
            uri.setParameter("oAuthProviderName", "neid");
            uri.setParameter("_closecurrentview", "true");
        } else if (type == HSPMappingType.BAND) {
            uri = HSPUiFactory.getUiUri("auth.mapping.band");
            uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl("band"));
            uri.setParameter("oAuthProviderName", "band");
            uri.setParameter("_closecurrentview", "true");

        } else if (type == HSPMappingType.FACEBOOK) {
           uri = getFacebookMappingUri("N");

        } else {
            Log.e(TAG, "Invaild mapping Type : " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult(LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * The top bar is hidden when AppUtil reports the "com.facebook.katana" package as installed;
     * otherwise the view's default applies.
     */
    private static HSPUiUri getFacebookMappingUri(String mappingOverwriteYN) {
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.facebook");
        uri.setParameter("oAuthProviderName", "facebook");
        uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);
        uri.setParameter("_closecurrentview", "true");

        if (AppUtil.isPackageInstalled("com.facebook.katana") == true) {
            uri.setParameter("_topbarShow", "false");
        }

        return uri;
    }

    /**
     * The view name is "auth.login." plus the type's name, and that same name is passed on as the
     * provider.
     */
    private static HSPResult launchToastMappingView(HSPMappingType type, String mappingOverwriteYN) {
        Log.i(TAG, "launchToastMappingView: " + type + " overwriteYN : " + mappingOverwriteYN);

        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login." + type.getName());
        if (uri == null) {
            Log.e(TAG, "Invaild mapping Type : " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);
        return launchToastViewAndHndResult(type.getName(), uri);
    }

    /**
     * Sets the provider and close-current-view parameters, then runs the shared handshake. Its
     * close listener records null during LoginService processing on any domain, and 16389
     * otherwise. There is no waitLoginResult step.
     */
    private static HSPResult launchToastViewAndHndResult(String providerName, HSPUiUri uri) {
        uri.setParameter("oAuthProviderName", providerName);
        uri.setParameter("_closecurrentview", "true");

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult(LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * NeGame mapping: ID and IXRORIO open the member mapping page, and TOAST and BAND open their
     * views without a weburl parameter. Other types give 4105.
     */
    private static HSPResult launchNegameMappingView(HSPMappingType type) {
        Log.i(TAG, "launchNegameMappingView: " + type);
        HSPUiUri uri = null;

        if (type == HSPMappingType.ID || type == HSPMappingType.IXRORIO) {
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
            uri.setParameter("_closecurrentview", "true");
        } else if (type == HSPMappingType.TOAST) {
            uri = HSPUiFactory.getUiUri("auth.mapping.email");
            uri.setParameter("_closecurrentview", "true");
        } else if (type == HSPMappingType.BAND) {
            uri = HSPUiFactory.getUiUri("auth.mapping.band");
            uri.setParameter("_closecurrentview", "true");
        } else {
            Log.e(TAG, "Invaild mapping Type : " + type);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        initLoginResult();

        final HSPUiUri currentUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri recivedUri) {
                if ((null != recivedUri) && (recivedUri != currentUri)) {
                    return;
                }
                Log.d(TAG, "CloseViewEvent.onCloseView: " + recivedUri);
                ViewEventManager.removeCloseViewEventListener(this);
                if (HSPInternalState.isLock()) {
                    //로그인 처리 중에 닫힌 경우에는 결과를 설정하지 않는다.
                    setLoginResult(LoginService.getLoginService().isLoginProcessing() ? null : HSPResult
                        .getResult("LOGINSERVICE", 16389));
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * The message is taken from HSPResultUtil before the null-activity check. The caller then
     * waits, as in showAutoLoginAlert, until OK or cancel.
     */
    public static void showLoginAlert(Activity activity, HSPResult hspResult) {
        Log.d(TAG, "showLoginAlert : " + hspResult);

        final String message = HSPResultUtil.getErrorMessage(hspResult);

        if (activity == null) {
            return;
        }

        final Activity context = activity;

        final MutexLock lock = MutexLock.createLock();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
                builder.setMessage(message);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        lock.unlock();
                    }
                });
                builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        //unlock called on dialog handler.
        lock.lock();
    }

    /**
     * The dialog cannot be cancelled, so only a button releases the caller. Close releases it at
     * once. Detail opens a web view of the punishment-reason URL and releases the lock only when
     * that view's onClose fires.
     */
    public static void showPunishAlert(Activity activity) {
        Log.d(TAG, "showPunishAlert");

        if (activity == null) {
            return;
        }


        final Activity context = activity;

        final MutexLock lock = MutexLock.createLock();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage(ResourceUtil.getString("hsp.auth.punished.member.alert"));
                builder.setPositiveButton(ResourceUtil.getString("hsp.common.close"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        lock.unlock();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(ResourceUtil.getString("hsp.common.detail"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new LinkedHashMap<String, String>();

                        params.put("sno", Long.toString(HSPCore.getInstance().getMemberNo()));
                        params.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));

                        // The LinkedHashMap keeps "sno" before "gameNo" when makeRequestURLString
                        // iterates it.
                        String url = StringUtil.makeRequestURLString(LncInfoManager.getPunishReasonUrl(), params);
                        HSPUiUri uri = HSPUiFactory.getUiUri("webview");

                        uri.setParameter("weburl", url);
                        uri.setParameter("_gnbShow", "false");

                        HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onHide() {
                            }

                            @Override
                            public void onClose() {
                                lock.unlock();
                            }

                            @Override
                            public void onRotate(int orientation) {
                            }

                            @Override
                            public void onUserInteraction() {
                            }
                        });

                        dialog.dismiss();

                        HSPUiLauncher.getInstance().launch(uri);
                    }
                });
                builder.show();
            }
        });

        //unlock called on dialog handler.
        lock.lock();
    }

    /**
     * Selects which view a launch method builds. Each launcher accepts its own subset of these
     * values and returns code 4105 for the rest.
     */
    private enum AuthViewType {
        WELCOME,
        LOGIN,
        MAPPING,
        MAPPING_EMAIL,
        MAPPING_FACEBOOK
    }
}
