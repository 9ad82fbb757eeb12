package com.ixrorio.hsp.auth.lnc;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.HSPServiceProperties.HSPWebName;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * Lnc정보를 얻어오는 기능
 * <ul>
 * <li>getXXX() 형태로 해당 Lnc의 정보를 얻을수 있음</li>
 * <li>HSPLaunchingService를 통해서 Lnc 정보를 얻음</li>
 * </ul>
 * @remark public
 * @ingroup LNC
 */
public class LncInfoManager {
	/** 클래스명 */
	private static final String TAG = "LncInfoManager";

	// lnc key name...
	private static final String LNCKEY_FOR_SERVICE_INFO = "serviceInfo";

	private static final String LNCKEY_FOR_SERVER_INFOS = "serverInfos";

	private static final String LNCKEY_FOR_REAUTH_URL = "reAuthUrl";
	private static final String LNCKEY_FOR_CHECK_AUTH_URL = "checkAuthUrl";

	private static final String LNCKEY_FOR_CLIENT_KEY = "clientAttributes";
	private static final String LNCKEY_FOR_LOGTYPE_KEY = "logtype";

	private static final String LNCKEY_FOR_NELO_KEY = "nelo";
	private static final String LNCKEY_FOR_NELO_ADDRESS = "NELO2";
	private static final String LNCKEY_FOR_NELO_LOGLEVEL = "logLevel";
	private static final String LNCKEY_FOR_NELO_HSP_LOG_USE = "stabilityStatus";

	private static final String LNCKEY_FOR_TLOG_KEY = "logncrash";
	private static final String LNCKEY_FOR_TLOG_APPKEY = "appKey";
	private static final String LNCKEY_FOR_TLOG_LOGLEVEL = "logLevel";
	private static final String LNCKEY_FOR_TLOG_HSP_LOG_USE = "stabilityStatus";

	private static final String LNCKEY_FOR_PAYMENT = "payment";

	private static final String LNCKEY_FOR_LOGIN_URL = "loginUrl";
	
	private static final String LNCKEY_FOR_SNS = "sns";
	private static final String LNCKEY_FOR_SNS_CONSUMER_KEY = "consumerKey";
	private static final String LNCKEY_FOR_SNS_CONSUMER_SECRET = "consumerSecret";
	private static final String LNCKEY_FOR_SNS_REDIRECTION_URL = "redirectionUrl";

	private static final String LNCKEY_FOR_CGP = "cgp";
	private static final String LNCKEY_FOR_STATE = "state";
	private static final String LNCKEY_FOR_STATE_MESSAGE = "stateMessage";
	private static final String LNCKEY_FOR_TERMS_URL = "termsUrl";
	private static final String LNCKEY_FOR_TERMS_WEBVIEW_URL = "termsAuthUrl";
	private static final String LNCKEY_FOR_PERSONAL_BI_PROVIDING_URL = "personalBIProvidingUrl";
	private static final String LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL = "personalInfoCollectionUrl";
	private static final String LNCKEY_FOR_GDPR_AFFECTED = "gdprAffected";
	private static final String LNCKEY_FOR_GDPR_TERMS_URL = "gdprTermsUrl";
	private static final String LNCKEY_FOR_CUSTOMER_CENTER_URL = "csUrl";
	private static final String LNCKEY_FOR_DEVICE_POSSESSION_URL = "devicePossessionUrl";
	private static final String LNCKEY_FOR_MAPPING_MOBILE_NO_URL = "mappingMobileNoUrl";
	
	private static final String LNCKEY_FOR_INDICATORLOG_SERVER = "indicatorLogServer";
	
	private static final String LNCKEY_FOR_CACHE_TTL_TIME = "cacheTTLSec";
	
	private static final String LNCKEY_FOR_TOASTCLOUD_APPINFO = "toastCloudAppInfo";
	private static final String LNCKEY_FOR_TOASTCLOUD_PUSH = "Push";
	private static final String LNCKEY_FOR_TOASTCLOUD_PUSH_APPKEY = "appKey";

	private static final String LNCKEY_FOR_HEARTBEAT_INTERVAL = "heartBeatInterval";
	private static final String LNCKEY_FOR_LNC_NOTICE = "lncNotices";
	private static final String LNCKEY_FOR_CURRENT_TIME = "currentTime";

	private static final String LNCKEY_FOR_MAXRANKING_SIZE = "maxRankingSize";
	private static final String LNCKEY_FOR_PLAYABLE = "playable";
	private static final String LNCKEY_FOR_LOGINABLE = "loginable";
	private static final String LNCKEY_FOR_HOLD_IDP_LOGIN = "HOLD_IDP_LOGIN";
	private static final String LNCKEY_FOR_ENFORCED_IDP_LOGIN = "ENFORCED_IDP_LOGIN";
	private static final String LNCKEY_FOR_NEOCLIENTID = "neoClientId";

	private static final String LNCKEY_FOR_SERVICE_DOMAIN = "serviceDomain";

	private static final String LNCKEY_FOR_PUNISH_REASON_URL = "punishReasonUrl";

	private static final String LNCKEY_FOR_USER_SELF_AUTH_INFO = "userAuthentication";

	private static final String LNCKEY_FOR_BRAND_TYPE = "brandType";
	private static final String LNCKEY_FOR_BRAND_IXRORIO = "IXRORIO";
	private static final String LNCKEY_FOR_BRAND_OBDANO = "OBDANO";
	private static final String LNCKEY_FOR_BRAND_TOAST = "TOAST";
	private static final String LNCKEY_FOR_BRAND_TOAST_US = "TOAST_US";
	
	private static final String LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY = "facebook4Feed";
	
	private static final String LNCKEY_FOR_LIGHTHOUSE = "LIGHTHOUSE";
	private static final String LNCKEY_FOR_GAMEPLUS = "GAME_PLUS";
	
	private static final String LNCKEY_FOR_LINEGAME_URL = "LGCGameUrl";
	private static final String LNCKEY_FOR_LINEGAME_CONFIG_KEY = "LGCConfigKey";
	private static final String LNCKEY_FOR_LINEGAME_GCMPROJECTNUM_KEY = "LGCGcmProjectNum";
	
	// values...
	private static final String TRUE = "Y";
	private static final String FALSE = "N";

	/**
	 * Lnc 정보가 있는지 확인하는 API<br/>
	 * @return 정보가 있을경우 true, 없을경우 false
	 */
	public static boolean isExistLaunchingInfo() {
		// True only means the map object exists; it may still lack any particular key.
		return (HSPLaunchingService.getLaunchingInfoMap() != null);
	}

	/**
	 * Lnc 정보를 얻어오는 API<br/>
	 * @return Lnc정보가 저장된 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getLaunchingInfoMap() {
		// Every getter in this class goes through this call. A missing launching map is logged as
		// an error on each access, even for callers that tolerate null.
		Map<String, Object> launchingInfoMap = HSPLaunchingService
				.getLaunchingInfoMap();
		if (launchingInfoMap == null) {
			Log.e(TAG, "LaunchingInfoMap is null");
		}
		return launchingInfoMap;
	}

	/**
	 * ServerInfo 정보를 얻어오는 API<br/>
	 * @return Lnc의 ServerInfo맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getServerInfoMap() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		// Unchecked cast: if serverInfos holds a non-map value, this throws ClassCastException
		// instead of returning null.
		return (Map<String, Object>) lcnInfoMap
				.get(LNCKEY_FOR_SERVER_INFOS);
	}

	/**
	 * PaymentInfo 정보를 얻어오는 API<br/>
	 * @return Lnc의 Payment 맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getPaymentInfoMap() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		return (Map<String, Object>) lcnInfoMap
				.get(LNCKEY_FOR_PAYMENT);
	}
	
	/**
	 * LoginUrl 정보를 얻어오는 API<br/>
	 * @return Lnc의 LoginUrl 맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getLoginUrlMap() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		return (Map<String, Object>) lcnInfoMap
				.get(LNCKEY_FOR_LOGIN_URL);
	}
	
	/**
	 * SNS 정보를 얻어오는 API<br/>
	 * @return Lnc의 SNS 맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getSnsMap() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		return (Map<String, Object>) lcnInfoMap.get(LNCKEY_FOR_SNS);
	}

	/**
	 * CGP 정보를 얻어오는 API<br/>
	 * @return Lnc의 CGP 맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getCGPInfoMap() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		return (Map<String, Object>) lcnInfoMap.get(LNCKEY_FOR_CGP);
	}

	/**
	 * IDP 정보를 얻어오는 API<br/>
	 * @return Lnc의 idpInfo 맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getIdpInfoMap() {
		 Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		 if (lcnInfoMap == null) {
		        return null;
		 }
		 // The idpInfo key is spelled inline rather than as a constant. It must match the key the
		 // launching response uses.
		 return (Map<String, Object>) lcnInfoMap.get("idpInfo");
	}
	/**
	 * ServiceInfo 정보를 얻어오는 API<br/>
	 * @return Lnc의 ServiceInfo 맵에 해당하는 Map<br/>
	 * 		정보가 없을경우 null
	 */
	public static Map<String, Object> getServiceInfoMap() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		return (Map<String, Object>) lcnInfoMap
				.get(LNCKEY_FOR_SERVICE_INFO);
	}

	/**
	 * IndicatorLogServer Address 정보를 얻어오는 API<br/>
	 * @return Lnc의 IndicatorLogServer Address 정보<br/>
	 * 		정보가 없을경우 null
	 */
	public static String getIndicatorLogServerAddress() {
		return (String) getServiceInfo(LNCKEY_FOR_INDICATORLOG_SERVER);
	}
	
	/**
	 * LNC Request Url을 얻어오는 API<br/>
	 * @return Lnc요청에 사용된 Url정보
	 */
	public static String getLncRequestUrl() {
		return HSPLaunchingService.getLncRequestUrl();
	}
	
	// ==================================================
	// 외부로부터 정보를 얻는 메소드...
	// ==================================================
	/**
	 * StabilityBipServerUrl 정보를 얻어오는 API<br/>
	 * @return StabilityBipServerUrl 정보
	 */
	public static String getStabilityBipServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_STABILITY_BIP);
	}

	/**
	 * RtaBipServerUrl 정보를 얻어오는 API<br/>
	 * @return RtaBipServerUrl 정보
	 */
	public static String getRtaBipServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_RTA_BIP);
	}
	
	/**
	 * GameIndicatorBipServerUrl 정보를 얻어오는 API<br/>
	 * @return GameIndicatorBipServerUrl 정보
	 */
	public static String getGameIndicatorBipServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP);
	}

	/**
	 * LoginServerUrl 정보를 얻어오는 API<br/>
	 * @return LoginServerUrl 정보
	 */
	public static String getLoginServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_LOGIN);
	}

	/**
	 * ImageServerUrl 정보를 얻어오는 API<br/>
	 * @return ImageServerUrl 정보
	 */
	public static String getImageServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_IMAGE);
	}
	
	/**
	 * ImageResizeServerUrl 정보를 얻어오는 API<br/>
	 * @return ImageResizeServerUrl 정보
	 */
	public static String getImageResizeServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE);
	}

	/**
	 * PhotoServerUrl 정보를 얻어오는 API<br/>
	 * @return PhotoServerUrl 정보
	 */
	public static String getPhotoServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_PHOTO);
	}
	
	/**
	 * NoticeServerUrl 정보를 얻어오는 API<br/>
	 * @return NoticeServerUrl 정보
	 */
	public static String getNoticeServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_NOTICE);
	}

	/**
	 * SilosServerUrl 정보를 얻어오는 API<br/>
	 * @return SilosServerUrl 정보
	 */
	public static String getSilosServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_SILOS);
	}

	public static String getMFSServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_MFS);
	}

	public static String getNomadServerUrl() {
		return getServerUrl(HSPServerName.HSP_SERVERNAME_NOMAD);
	}

	// ==================================================
	// 외부로부터 WEB 정보를 얻는 메소드...
	// ==================================================
	/**
	 * DownloadUrl 정보를 얻어오는 API<br/>
	 * @return DownloadUrl 정보
	 */
	public static String getDownloadUrl() {
		return getWebUrl(HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
	}

	/**
	 * MaintenanceInfoUrl 정보를 얻어오는 API<br/>
	 * @return MaintenanceInfoUrl 정보
	 */
	public static String getMaintenanceInfoUrl() {
		return getWebUrl(HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL);
	}

	// ==================================================
	// LNC 정보를 직접 얻는 메소드...
	// ==================================================
	/**
	 * State값을 얻는 API<br/>
	 * @return STATE값
	 */
	public static int getState() {
		return getLanchingInfoInt(LNCKEY_FOR_STATE);
	}

	/**
	 *heartBeatInterval값을 얻는 API<br/>
	 * @return heartBeatInterval값
	 */
	public static int getHeartBeatInterval() {
		return getLanchingInfoInt(LNCKEY_FOR_HEARTBEAT_INTERVAL);
	}

	/**
	 *LncNotices값을 얻는 API<br/>
	 * @return lncNotices값
	 */
	public static Object getLncNotices() {
		return getLanchingInfo(LNCKEY_FOR_LNC_NOTICE);
	}
	
	/**
	 *CurrentTime값을 얻는 API<br/>
	 * @return CurrentTime값
	 */
	public static long getCurrentTime() {
		return getLanchingInfoLong(LNCKEY_FOR_CURRENT_TIME);
	}

	/**
	 *MaxRankingSize값을 얻는 API<br/>
	 * @return MaxRankingSize값
	 */
	public static int getMaxRankingSize() {
		return getLanchingInfoInt(LNCKEY_FOR_MAXRANKING_SIZE);
	}

	/**
	 *playable값을 얻는 API<br/>
	 * @return playable값
	 */
	public static boolean isPlayable() {
		// The login and play gates are open by default. They are false only for an explicit "N" in
		// any case, so a missing key, a null map or a non-string value all count as playable.
		return !FALSE.equalsIgnoreCase(getLanchingInfoString(LNCKEY_FOR_PLAYABLE));
	}

	/**
	 *loginable값을 얻는 API<br/>
	 * @return loginable값
	 */
	public static boolean isLoginable() {
		// Same default-open rule as isPlayable(): only "N" (case-insensitive) blocks login, and
		// absence does not.
		return !FALSE.equalsIgnoreCase(getLanchingInfoString(LNCKEY_FOR_LOGINABLE));
	}

	/**
	 *SNS 계정으로 로그인 기능과 wc계정 생성 기능 차단 여부값을 얻는 API
	 * @return boolean 값: 'Y'(true), 'N'(false, 설정되지 않은 경우 포함)
	 */
	public static boolean isHoldIdpLogin() {
		// This flag is closed by default. It is true only for an explicit "Y" in any case, so a
		// missing or non-string value means the hold is off.
		return TRUE.equalsIgnoreCase(getLanchingInfoString(
				LNCKEY_FOR_HOLD_IDP_LOGIN));
	}

	/**
	 *SNS 계정으로 로그인 강제 여부값을 얻는 API
	 * @return boolean 값: 'Y'(true), 'N'(false, 설정되지 않은 경우 포함)
	 */
	public static boolean isEnforcedIdpLogin() {
		// Same default-off rule as isHoldIdpLogin(): only "Y" enforces IDP login.
		return TRUE.equalsIgnoreCase(getLanchingInfoString(
				LNCKEY_FOR_ENFORCED_IDP_LOGIN));
	}

	/**
	 *stateMessage값을 얻는 API
	 * @return stateMessage값
	 */
	public static String getStateMessage() {
		return getLanchingInfoString(LNCKEY_FOR_STATE_MESSAGE);
	}

	/**
	 *ServiceDomain값을 얻는 API<br/>
	 * @return ServiceDomain값
	 */
	public static String getServiceDomain() {
		return getLanchingInfoString(LNCKEY_FOR_SERVICE_DOMAIN);
	}

	/**
	 *brandType값을 얻는 API<br/>
	 * @return brandType값
	 */
	public static String getBrandType() {
		return getLanchingInfoString(LNCKEY_FOR_BRAND_TYPE);
	}

	/**
	 * ReAuthUrl값을 얻는 API<br/>
	 * @return ReAuthUrl값
	 */
	public static String getReAuthUrl() {
		// Auth URLs live under the userAuthentication sub-map. Null is returned when either the
		// launching map or that section is absent.
		final Map<String, String> userSelfAuthInfo = getUserSelfAuthInfo();
		if (userSelfAuthInfo == null) {
			return null;
		}
		return userSelfAuthInfo.get(LNCKEY_FOR_REAUTH_URL);
	}

	/**
	 * CheckAuthUrl값을 얻는 API<br/>
	 * @return CheckAuthUrl값
	 */
	public static String getCheckAuthUrl() {
		final Map<String, String> userSelfAuthInfo = getUserSelfAuthInfo();
		if (userSelfAuthInfo == null) {
			return null;
		}
		return userSelfAuthInfo.get(LNCKEY_FOR_CHECK_AUTH_URL);
	}

	public static Map<String, String> getUserSelfAuthInfo() {
		Map<String, Object> lcnInfoMap = getLaunchingInfoMap();
		if (lcnInfoMap == null) {
			return null;
		}
		// Unchecked cast: the section is treated as String-to-String. A non-string value inside it
		// surfaces only as a ClassCastException in the callers' get().
		return (Map<String, String>) lcnInfoMap
				.get(LNCKEY_FOR_USER_SELF_AUTH_INFO);
	}

	/**
	 *현게임이 한게임인지 검사하는 API<br/>
	 * @return true, FALSE
	 */
	public static boolean isIxrorioBrand() {
		// Brand checks compare case-insensitively, and a missing or non-string brandType is never
		// any brand.
		final String brandType = getBrandType();
		if (brandType != null) {
			return brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_IXRORIO);
		}
		return false;
	}

	/**
	 *현게임이 토스트게임인지 검사하는 API<br/>
	 * TOAST, OBDANO 이 모두 토스트 게임인 것으로 검사 함
	 * @return true, FALSE
	 */
	public static boolean isObdaNo() {
		final String brandType = getBrandType();
		if (brandType != null) {
			// Both "TOAST" and "OBDANO" count as a Toast game, while "TOAST_US" does not and
			// has its own check.
			return brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST) ||
					brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_OBDANO);
		}
		return false;
	}

	/**
	 * 현재 게임이 Toast US 게임인지 검사하는 API
	 * @return true, 아니면 false
	 */
	public static boolean isToastUsBrand() {
		final String brandType = getBrandType();
		if (brandType != null) {
			return brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST_US);
		}
		return false;
	}

	// ==================================================
	// ClientInfo에 관련된 정보 얻는 메소드...
	// ==================================================

	/**
	 * NeloInfo Map을 얻는 API
	 * @return NeloInfo Map
	 */
	public static Map<String, Object> getNeloInfo() {
		Map<String, Object> clientInfoMap = getClientInfo();
		if (clientInfoMap != null) {
			return (Map<String, Object>) clientInfoMap
					.get(LNCKEY_FOR_NELO_KEY);
		}
		return null;
	}

	/**
	 * TLogInfo Map을 얻는 API
	 * @return TLogInfo Map
	 */
	public static Map<String, Object> getTLogInfo() {
		Map<String, Object> clientInfoMap = getClientInfo();
		if (clientInfoMap != null) {
			return (Map<String, Object>) clientInfoMap
					.get(LNCKEY_FOR_TLOG_KEY);
		}
		return null;
	}

	/**
	 * clientInfoMap을 얻는 API
	 * @return clientInfoMap
	 */
	public static Map<String, Object> getClientInfo() {
		// getLanchingInfo() runs twice here, and each call re-fetches the map and may log. The
		// unchecked cast throws ClassCastException if clientAttributes is present but is not a
		// map.
		if (getLanchingInfo(LNCKEY_FOR_CLIENT_KEY) != null) {
			return (Map<String, Object>) getLanchingInfo(LNCKEY_FOR_CLIENT_KEY);
		}
		return null;
	}
	
	public static String getToastCloudPushAppKey(){
		
		Map<String, Object> toastCloudPushMap = getToastCloudPushInfo();
		if(toastCloudPushMap != null){
			
			return (String) toastCloudPushMap.get(LNCKEY_FOR_TOASTCLOUD_PUSH_APPKEY);
		}
		return null;
	}
	
	public static Map<String, Object> getToastCloudPushInfo(){
		
		Map<String, Object> toastCloudInfoMap = getToastCloudInfo();
		if (toastCloudInfoMap != null) {
			return (Map<String, Object>) toastCloudInfoMap.get(LNCKEY_FOR_TOASTCLOUD_PUSH);
		}
		return null;
	}
	
	public static Map<String, Object> getToastCloudInfo(){
		
		// Same double lookup as getClientInfo(). A non-map toastCloudAppInfo value makes the cast
		// throw rather than return null.
		if(getLanchingInfo(LNCKEY_FOR_TOASTCLOUD_APPINFO) != null){
			return (Map<String, Object>) getLanchingInfo(LNCKEY_FOR_TOASTCLOUD_APPINFO);
		}
		return null;
	}
	

	/**
	 * 네로로그 전송 서버정보를 얻는 API<br/>
	 * @return 네로 로그 전송 서버 주소
	 */
	public static String getNeloServerUrl() {
		// The NELO2 address is read from the top level of the launching map, not from the
		// clientAttributes.nelo section that holds the log level.
		return getLanchingInfoString(LNCKEY_FOR_NELO_ADDRESS);
	}

	/**
	 * 네로로그 로그레벨정보를 얻는 API<br/>
	 * @return 네로 로그 레벨정보
	 */
	public static String getNeloLogLevel() {
		final Map<String, Object> neloInfo = getNeloInfo();
		if (neloInfo != null) {
			return (String) neloInfo.get(LNCKEY_FOR_NELO_LOGLEVEL);
		}
		return null;
	}

	/*
		nelo 정보가 없을 경우 default true로 적용됨.
	*/
	public static Boolean isNeloHspLogUse() {
		final Map<String, Object> neloInfo = getNeloInfo();
		if (neloInfo != null) {
			final String state = (String) neloInfo.get(LNCKEY_FOR_NELO_HSP_LOG_USE);
			return TRUE.equalsIgnoreCase(state);
		}
		// With no nelo section at all the answer is true. If the section exists but has no
		// stabilityStatus, TRUE.equalsIgnoreCase(null) gives false. So an absent section and an
		// empty section lead to opposite results.
		return true;
	}

	/*
        lnc 값이 없을 경우 default nelo 적용됨.
    */
	public static String getLogType() {
		// The default "nelo" survives only when there is no client info. Once clientAttributes
		// exists, retVal is overwritten by "selected", which may be null. A missing or non-map
		// logtype throws, the empty catch swallows it, and retVal keeps whatever it held before
		// the failing statement.
		String retVal = "nelo";
		Map<String, Object> lncInfoMap = getClientInfo();
		if (lncInfoMap != null) {
			try {
				Map<String, Object> logTypeMap = (Map<String, Object>) lncInfoMap
						.get(LNCKEY_FOR_LOGTYPE_KEY);
				// The assignment happens only after get() succeeds. A NullPointerException on
				// logTypeMap therefore leaves the "nelo" default in place.
				retVal = (String) logTypeMap.get("selected");
			} catch (final Exception e) {
			}
		}
		Log.d(TAG, "getLogType() : " + retVal);
		return retVal;
	}

	/**
	 *logApp Key를 얻는 API<br/>
	 * @return logApp Key
	 */
	public static String getTLogAppkey() {
		final Map<String, Object> logInfo = getTLogInfo();
		if (logInfo != null) {
			return (String) logInfo.get(LNCKEY_FOR_TLOG_APPKEY);
		}
		return null;
	}

	/**
	 *tLog 로그레벨정보를 얻는 API<br/>
	 * @return 로그레벨 정보
	 */
	public static String getTLogLevel() {
		final Map<String, Object> logInfo = getTLogInfo();
		if (logInfo != null) {
			return (String) logInfo.get(LNCKEY_FOR_TLOG_LOGLEVEL);
		}
		return null;
	}

	public static String getTLogHspLog() {
		final Map<String, Object> neloInfo = getTLogInfo();
		if (neloInfo != null) {
			return (String) neloInfo.get(LNCKEY_FOR_TLOG_HSP_LOG_USE);
		}
		return null;
	}

	// ==================================================
	// 기타 메소드...
	// ==================================================
	/**
	 * IdpInfo 얻기
	 * @param idpcode idp 코드
	 * @return LncIdpInfo, 정보가 없을경우 null
	 */
	public static LncIdpInfo getIdpInfo(final String idpcode) {
		Map<String, Object> idpInfoMap = getIdpInfoMap();
		// A null idpcode or an absent entry returns null. A present entry that is not a map makes
		// the cast inside createIntance's argument throw.
		if(idpInfoMap != null && idpInfoMap.get(idpcode) != null){
			return LncIdpInfo.createIntance((Map<String, Object>)idpInfoMap.get(idpcode));
		}
        return null;
    }

	/**
	 * IDP client id 를 가져온다.
	 * idp code와 관계없이 neoClientId 에서 가져온다.
	 * @param idpCode 사용하지 않음
	 * @return idp client id
	 */
	public static String getIdpClientId(final String idpCode) {
		// idpCode is ignored; every IDP shares the single neoClientId.
		return getIdpClientId();
	}

	/**
	 * IDP client id 를 리턴한다
	 * @return idp client id.
	 */
	public static String getIdpClientId() {
		// The client id comes from the top level of idpInfo under neoClientId, not from any
		// per-IDP entry.
		final Map<String, Object> idpInfoMap = getIdpInfoMap();
		if (idpInfoMap == null) {
			return null;
		}
		String idpClientId = (String) idpInfoMap.get(LNCKEY_FOR_NEOCLIENTID);
		if( idpClientId != null ) {
			return idpClientId;
		}
		return null;
	}

	public static String getGameRedirectionUrl() {
		return getWebUrl(HSPWebName.HSP_WEBNAME_GAME_REDIRECTION);
	}

	/**
	 * 약관 URL을 리턴합니다.
	 * @return 약관 URL
	 */
	public static String getTersmsUrl() {
		return getLanchingInfoString(LNCKEY_FOR_TERMS_URL);
	}

	/**
	 * 약관 웹뷰 URL을 리턴합니다.
	 * @return 약관 웹뷰 URL
	 */
	public static String getTermsWebviewUrl() {
		return getLanchingInfoString(LNCKEY_FOR_TERMS_WEBVIEW_URL);
	}

	/**
	 * 서비스 목적 외 개인 정보 사용 동의 바로가기 URL을 리턴합니다.
	 * @return 개인 정보 사용 동의 URL
	 */
	public static String getPersonalBIProvidingWebViewUrl() {
		return getLanchingInfoString(LNCKEY_FOR_PERSONAL_BI_PROVIDING_URL);
	}

	/**
	 * lnc에 gdpr 관련 정보가 포함되었는지 확인한다.
	 *
	 * @return true 이면 포함.
	 */
	public static boolean hasGDPRParameters() {
		// Both gdprAffected and gdprTermsUrl must be non-empty strings. An affected flag without a
		// terms URL counts as no GDPR parameters.
		return !TextUtils.isEmpty(getLanchingInfoString(LNCKEY_FOR_GDPR_AFFECTED)) &&
				!TextUtils.isEmpty(getLanchingInfoString(LNCKEY_FOR_GDPR_TERMS_URL));
	}

	/**
	 * gdpr 적용 여부
	 *
	 * @return true : 적용.
	 */
	public static boolean isGDPRAffected() {
		// True only for "Y"; any other value or an absent value means GDPR does not apply.
		return TRUE.equalsIgnoreCase(getLanchingInfoString(LNCKEY_FOR_GDPR_AFFECTED));
	}

	/**
	 * gdpr 약관동의 url
	 *
	 * @return if gdpr 적용시에 약관 url 지원.
	 */
	public static String getGDPRTermsUrl() {
		return getLanchingInfoString(LNCKEY_FOR_GDPR_TERMS_URL);
	}

	/**
	 * 단말 보유정보 처리 동의 웹뷰 url
	 *
	 * @return 단말 보유정보 처리 동의 웹뷰 url
	 */
	public static String getDevicePossessionUrl() {
		return getLanchingInfoString(LNCKEY_FOR_DEVICE_POSSESSION_URL);
	}

	/**
	 * 국내/글로벌 전화번호 선택 웹뷰 url
	 *
	 * @return 국내/글로벌 전화번호 선택 웹뷰 url
	 */
	public static String getMappingMobileNoUrl() {
		return getLanchingInfoString(LNCKEY_FOR_MAPPING_MOBILE_NO_URL);
	}

	/**
	 * 개인정보 수집 및 이용동의 URL을 리턴한다.
	 * @return 개인정보 수집 동의 URL
	 */
	public static String getPersonalInfoCollectionUrl() {
		return getLanchingInfoString(LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL);
	}

	/**
	 * getLineGameUrl
	 * LINE 게임에서 사용할 게임 URL을 리턴한다.
	 *
	 * @return Line Game Url
	 */
	public static String getLineGameUrl() {
		return getLanchingInfoString(LNCKEY_FOR_LINEGAME_URL);
	}

	/**
	 *
	 * LINE 게임에서 사용할 ConfigKey를 리턴한다.
	 *
	 * @return Line Game Config Key
	 */
	public static String getLineConfigKey() {
		return getLanchingInfoString(LNCKEY_FOR_LINEGAME_CONFIG_KEY);
	}

	/**
	 *
	 * LINE 게임에서 사용할 GCM Project Num 을 리턴한다.
	 *
	 * @return getLineGcmProjectNum GCM Project Num
	 */
	public static String getLineGcmProjectNum() {
		return getLanchingInfoString(LNCKEY_FOR_LINEGAME_GCMPROJECTNUM_KEY);
	}

	/**
	 * CUSTOMER CENTER(고객센터) URL을 리턴한다.
	 * @return customer center url
	 */
	public static String getCustomerCenterUrl() {
		return getLanchingInfoString(LNCKEY_FOR_CUSTOMER_CENTER_URL);
	}

	/**
	 * 최신 페북 게임앱 사용 여부를 반환한다.
	 * @param snsName sns 이름
	 * @return 페북이고 facebook4Feed 정보가 있을 경우 true
     */
	public static Boolean isUseFacebookGameApp(final String snsName) {
		// Only the case-insensitive name "facebook" can use the facebook4Feed IDP entry. The mere
		// presence of that entry decides the result.
		if ("facebook".equalsIgnoreCase(snsName)) {
			return (getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY) != null) ? true : false;
		}

		return false;
	}

	public static String getSnsConsumerKey(final String snsName) {
		String consumerKey;
		// For facebook, a facebook4Feed IDP entry takes precedence over the sns map. The sns map
		// is consulted only when that entry is absent. Other SNS names always read from
		// sns.<snsName>.
		if ("facebook".equalsIgnoreCase(snsName)) {
			final LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
			if (lncIdpInfo != null) {
				consumerKey = lncIdpInfo.getId();
				Log.d(TAG, "getSnsConsumerKey :" + consumerKey);
			} else {
				consumerKey = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_KEY);
			}
		} else {
			consumerKey = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_KEY);
		}
		return consumerKey;
	}

	public static String getSnsConsumerSecret(final String snsName) {
		String consumerSecret;
		// Same precedence as getSnsConsumerKey(). Only the source key name is logged, not the
		// secret itself.
		if ("facebook".equalsIgnoreCase(snsName)) {
			final LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
			if (lncIdpInfo != null) {
				consumerSecret = lncIdpInfo.getSecret();
				Log.d(TAG, "getSnsConsumerSecret : from " + LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
			} else {
				consumerSecret = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_SECRET);
			}
		} else {
			consumerSecret = getData(snsName, LNCKEY_FOR_SNS_CONSUMER_SECRET);
		}
		return consumerSecret;
	}

	@SuppressWarnings("unchecked")
	public static String getSnsRedirectionUrl(final String snsName) {
		String redirectionUrl = null;
		// When the facebook4Feed entry exists but has no reserved JSON, the result stays null. It
		// does not fall back to the sns map in that case. The redirection URL is read from the
		// reserved JSON object.
		if ("facebook".equalsIgnoreCase(snsName)) {
			final LncIdpInfo lncIdpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
			if (lncIdpInfo != null) {
				if(lncIdpInfo.getReserved() != null) {
					// Assumes json2Map yields a map. Unparsable reserved text that returns null
					// would throw at the following get().
					final Map<String, Object> reserved = SimpleJsonParser
							.json2Map(lncIdpInfo.getReserved());
					redirectionUrl = (String) reserved
							.get(LNCKEY_FOR_SNS_REDIRECTION_URL);
					Log.d(TAG, "getSnsConsumerSecret :" + redirectionUrl);
				}
			} else {
				redirectionUrl = getData(snsName,
						LNCKEY_FOR_SNS_REDIRECTION_URL);
			}
		} else {
			redirectionUrl = getData(snsName, LNCKEY_FOR_SNS_REDIRECTION_URL);
		}

		return redirectionUrl;
	}

	@SuppressWarnings("unchecked")
	private static String getData(final String snsName, final String key) {
		String data = null;
		final Map<String, Object> snsMap = getSnsMap();
		if (snsMap != null) {
			final Map<String, String> snsInfoMap = (Map<String, String>) snsMap
					.get(snsName);
			if (snsInfoMap != null) {
				data = snsInfoMap.get(key);
			}
		}
		return data;
	}

	/**
	 * getCacheTTLTime
	 * LNC Cache TTL Time
	 * @return Cache TTL Time
	 */
	public static int getCacheTTLTime() {
		// A cache TTL that is absent or unparsable becomes 0 rather than the -1 used by the other
		// int getters.
		return getLanchingInfoInt(LNCKEY_FOR_CACHE_TTL_TIME, 0);
	}

	/**
	 * getLightHouseUrl
	 * LightHouse URL을 리턴합니다
	 * @return light house url
	 */
	public static String getLightHouseUrl() {
		final Map<String, Object> serverInfoMap = getServerInfoMap();
		if (serverInfoMap != null) {
			// LIGHTHOUSE and GAME_PLUS are read from serverInfos, not from the service properties
			// used by the other server URLs.
			return (String) serverInfoMap.get(LNCKEY_FOR_LIGHTHOUSE);
		}
		return null;
	}

	/**
	 * <Summary>GamePlus URL을 리턴한다</Summary>
	 * @return gameplus url
	 */
	public static String getGamePlusUrl() {
		Map<String, Object> serverInfoMap = getServerInfoMap();
		if (serverInfoMap != null) {
			return (String) serverInfoMap.get(LNCKEY_FOR_GAMEPLUS);
		}
		return null;
	}
	
	/**
	 * <Summary>서비스 주요사항 URL을 리턴한다</Summary>
	 * @return 서비스 주요사항 URL
	 */
	public static String getPunishReasonUrl() {
		return getLanchingInfoString(LNCKEY_FOR_PUNISH_REASON_URL);
	}

	// ==================================================
	// server 주소를 얻어오는 메소드...
	// ==================================================
	private static String getServerUrl(HSPServerName name) {
		// Server and web URLs come from the service properties, not from the launching map. They
		// are unaffected by whether launching info has loaded.
		final HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
		final String serverAddress = properties.getServerAddress(name);
		return serverAddress;
	}

	private static String getWebUrl(HSPWebName name) {
		final HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
		final String serverAddress = properties.getWebURL(name);
		return serverAddress;
	}


	// ==================================================
	// service info값을 얻어오는 메소드...
	// ==================================================
	private static Object getServiceInfo(final String serviceInfoKey) {
		// Returns null and logs when serviceInfo is missing. A present key with a non-string value
		// makes the caller's (String) cast throw.
		final Map<String, Object> serviceInfoMap = getServiceInfoMap();

		if (serviceInfoMap != null) {
			return serviceInfoMap.get(serviceInfoKey);
		} else {
			Log.e(TAG, "serviceInfoMap is empty");
			return null;
		}
	}

	// ==================================================
	// lnc값을 얻어오는 메소드...
	// ==================================================
	private static Object getLanchingInfo(final String lncInfoKey) {
		Map<String, Object> launchingInfoMap = getLaunchingInfoMap();

		if (launchingInfoMap != null) {
			return launchingInfoMap.get(lncInfoKey);
		} else {
			Log.e(TAG, "launchingInfoMap is empty");
			return null;
		}
	}

	/**
	 * Only a String value is returned. A number or a nested map under the key yields null and logs
	 * a warning, so "Y"/"N" flags must arrive as strings to be read.
	 */
	private static String getLanchingInfoString(final String lncInfoKey) {
		Object o = getLanchingInfo(lncInfoKey);
		if (o instanceof String) {
			return (String) o;
		}

		Log.w(TAG, "invalid key=" + lncInfoKey + ",value=" + o);
		return null;
	}

	private static int getLanchingInfoInt(final String lncInfoKey) {
		// -1 is the shared "missing or invalid" marker for state, heartbeat interval and max
		// ranking size.
		return getLanchingInfoInt(lncInfoKey, -1);
	}

	/**
	 * Parses either a Number or a numeric String. A Number is truncated by intValue(), so 3.9
	 * gives 3 and a long beyond int range wraps. A String such as "120" parses to 120, while
	 * "12.5" or "" fall back to defaultValue. A missing key, a null map or any other type also
	 * returns defaultValue, with a warning logged.
	 */
	private static int getLanchingInfoInt(final String lncInfoKey, int defaultValue) {
		Object o = getLanchingInfo(lncInfoKey);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}

		if (o instanceof String) {
			try {
				// Strings are parsed with parseInt, so whitespace or a decimal point counts as
				// invalid and returns the default.
				return Integer.parseInt((String) o);
			} catch(NumberFormatException e) {
				Log.e(TAG, e.toString(), e);
				return defaultValue;
			}
		}

		Log.w(TAG, "invalid key=" + lncInfoKey + ",value=" + o);
		return defaultValue;
	}

	/**
	 * Same rules as the int reader but widened to long and with a fixed fallback of -1. The value
	 * -1 cannot be told apart from a real -1 sent by the server.
	 */
	private static long getLanchingInfoLong(final String lncInfoKey) {
		Object o = getLanchingInfo(lncInfoKey);
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}

		if (o instanceof String) {
			try {
				// Strings are parsed with parseLong, so a value such as "1.5E12" counts as invalid
				// and returns -1.
				return Long.parseLong((String) o);
			} catch(NumberFormatException e) {
				Log.e(TAG, e.toString(), e);
				return -1;
			}
		}

		Log.w(TAG, "invalid key=" + lncInfoKey + ",value=" + o);
		return -1;
	}


}
