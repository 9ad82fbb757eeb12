package com.ixrorio.hsp;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.optimaldomain.DomainOptimizer;
import com.pridalio.android.optimaldomain.DomainOptimizerConfiguration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 @~english
 * This class is configuration of HSP.
 *
 @~korean
 * HSP 플랫폼의 각종 동작 시 활용되는 설정 클래스입니다.
 */
public final class HSPConfiguration {
	//**************************************************
	// Private static properties
	//**************************************************

	private static final String TAG = HSPConfiguration.class.getSimpleName();

	private static final String LOGTYPE_TLOG = "logncrash";
	private static final String LOGTYPE_NELO = "nelo";

	private static HSPConfiguration sInstance;
	
	/**
	 @~english
	 * Launching zone group name of LNC in DomainOptimizer
	 * 
	 @~korean
	 * DomainOptimizer의 LNC 분산그룹명 
	 */
	public static final String DOMAIN_OPTIMIZER_KEY_LNC = "LNC";
	
	/**
	 @~english
	 * Karaganda config value for true
	 * 
	 @~korean
	 * karaganda boolean type value 'true'
	 */
	public static final String HSP_BOOLEAN_TRUE = "true";
	
	/**
	 @~english
	 * Karaganda config value for false
	 * 
	 @~korean
	 * karaganda boolean type value 'false'
	 */
	public static final String HSP_BOOLEAN_FALSE = "false";
	
	/**
	 @~english
	 * Karaganda config value for none
	 * 
	 @~korean
	 * karaganda value 'none'
	 */
	public static final String HSP_DEBUG_NONE = "NONE";

	/**
	 @~english
	 * Karaganda config value for low
	 * 
	 @~korean
	 * karaganda value 'low'
	 */
	public static final String HSP_DEBUG_LOW = "LOW";
	
	/**
	 @~english
	 * Karaganda config value for medium
	 * 
	 @~korean
	 * karaganda value 'medium'
	 */
	public static final String HSP_DEBUG_MIDDLE = "MIDDLE";
	
	/**
	 @~english
	 * Karaganda config value for high
	 * 
	 @~korean
	 * karaganda value 'high'
	 */
	public static final String HSP_DEBUG_HIGH = "HIGH";
	
	/**
	 @~english
	 * The location of GCM(Google Cloud Messaging) Project Number.
	 * this is used only when Notification Contents are saved on handset.
	 *
	 @~korean
	 * Notification Content가 핸드셋에 저장되는 경우에 한해서 적용되는 개인이 발급받은 GCM 프로젝트 넘버
	 */
	public static final String GCM_PROJECT_NUM = "GCM_PROJECT_NUM";

	/**
	 @~english
	 * The location of FCM(Firebase Cloud Messaging) Sender Id.
	 *
	 @~korean
	 * Notification Content가 핸드셋에 저장되는 경우에 한해서 적용되는 개인이 발급받은 FCM 프로젝트 넘버
	 */
	public static final String FCM_SENDER_ID = "FCM_SENDER_ID";
	
	/**
	 @~english
	 * Karaganda config key for certification sms hash
	 * 
	 @~korean
	 * 이동통신사 인증 시 문자 메시지 발송을 필요로 하고, 이에 필요한 해시 값을 지정해 줍니다.
	 */
	public static final String HSP_CERTIFICATION_SMS_HASH = "HSP_CERTIFICATION_SMS_HASH";
	
	/**
	 @~english
	 * Karaganda config key for locating country.
	 * JP : Japan
	 * KR : Korea
	 * GLOBAL : Global
	 *
	 @~korean
	 * 런칭 지역이 어디인가에 따라 해당 지역별 특징들을 반영할 수 있는 설정입니다. 국가코드를 의미합니다. JP KR GLOBAL 이 사용됩니다.
	 */
	public static final String HSP_LOCALE_JP = Locale.JAPAN.getCountry();
	public static final String HSP_LOCALE_KR = Locale.KOREA.getCountry();
	public static final String HSP_LOCALE_GLOBAL = "GLOBAL";
	
	/**
	 @~english
	 * Karaganda config value for Ixrorio
	 * 
	 @~korean
	 * karaganda value '한게임 마켓'
	 */
	public static final String HSP_MARKET_KG = "KG";
	
	/**
	 @~english
	 * Karaganda config value for Toast
	 * 
	 @~korean
	 * karaganda value '토스트 마켓'
	 */
	public static final String HSP_MARKET_C0 = "C0";
	
	/**
	 @~english
	 * Karaganda config value for Naver
	 * 
	 @~korean
	 * karaganda value '네이버앱스토어 마켓'
	 */
	public static final String HSP_MARKET_C3 = "C3";
	
	/**
	 @~english
	 * Karaganda config value for toast global
	 * 
	 @~korean
	 * karaganda valeu '토스트 Global'
	 */
	public static final String HSP_MARKET_C8 = "C8";
	
	/**
	 @~english
	 * Karaganda config value for google
	 * 
	 @~korean
	 * karaganda valeu '구글플레이 마켓'
	 */
	public static final String HSP_MARKET_C9 = "C9";
	
	/**
	 @~english
	 * Karaganda config value for LG
	 * 
	 @~korean
	 * karaganda valeu '엘지앱스토어 마켓'
	 */
	public static final String HSP_MARKET_CT = "CT";
	
	/**
	 @~english
	 * Karaganda config value for THE G
	 * 
	 @~korean
	 * karaganda value 'THE G 마켓'
	 */
	public static final String HSP_MARKET_CU = "CU";
	
	
	/**
	 @~english
	 * Karaganda config value for Oneclick
	 * 
	 @~korean
	 * karaganda value '원클릭캔 마켓'
	 */
	public static final String HSP_MARKET_CX = "CX";
	
	/**
	 @~english
	 * Karaganda config value for onestore
	 * 
	 @~korean
	 * karaganda value '원스토어 마켓'
	 */
	public static final String HSP_MARKET_KS = "KS";
	
	/**
	 @~english
	 * Karaganda config value for Korea Mobile Telecom
	 * 
	 @~korean
	 * karaganda value '한국이동통신 마켓'
	 */
	public static final String HSP_MARKET_KT = "KT";
	
	/**
	 @~english
	 * Karaganda config value for kakao (linkwiz)
	 * 
	 @~korean
	 * karaganda value '카카오 마켓' (링크와이즈)
	 */
	public static final String HSP_MARKET_KL = "KL";
	
	/**
	 @~english
	 * Karaganda config value for Ixrorio (Nexon)
	 * 
	 @~korean
	 * karaganda value '한게임 마켓'(넥슨)
	 */
	public static final String HSP_MARKET_JG = "JG";
	
	/**
	 @~english
	 * Karaganda config value for kakao (Linkwiz)
	 * 
	 @~korean
	 * karaganda value '카카오 마켓'(링크와이즈)
	 */
	public static final String HSP_MARKET_KN = "KN";
	
	/**
	 @~english
	 * Brands are ONEBUILD, TOAST, NAVER, LINE
	 * 
	 @~korean
	 * ONEBUILD, TOAST, NAVER, LINE 등이 사용됩니다.
	 * 
	 */
	public static final String HSP_PACKAGE_ONEBUILD = "ONEBUILD";
	public static final String HSP_PACKAGE_TOAST = "TOAST";
	public static final String HSP_PACKAGE_NAVER = "NAVER";
	public static final String HSP_PACKAGE_LINE = "LINE";
	public static final String HSP_PACKAGE_TOAST_IXRORIO = "TOAST_HAN";
	
	/** 
	 @~english 
	 * Security Account type(IXRORIO, FACEBOOK, NAVER, NONE).
	 * 
	 @~korean
	 * 보안정책에 따라 회원 계정을 통합할 플랫폼 계정 타입(IXRORIO, FACEBOOK, NAVER, NONE)을 설정한다.
	 */
	private final String HSP_KARAGANDA_ACCOUNT_TYPE = "HSP_KARAGANDA_ACCOUNT_TYPE";

	/** 
	 @~english 
	 * The Game Name used in reporting app2web account cancel
	 * 
	 @~korean
	 * app2web 연동 시 계정 취소 사유를 전달하기위한 게임이름. 
	 */
	private final String HSP_GAME_NAME = "HSP_GAME_NAME";

	//**************************************************
	// Private static methods & classes
	//**************************************************
	
	private static class LaunchingZoneData {
		private String name;
		private List<String> addresses;
		private String locale;
		private String isRealZone;
	}
	
	//**************************************************
	// Private properties
	//**************************************************
	
	private final Map<String, LaunchingZoneData> launchingZoneMap;
	
	// Hsp 런칭존 설정 정보
	private String mLaunchingZone;
	private String mAddressLaunching;
	private boolean mRealLaunchingZone;
	private String mLocale;

	// LNC 서버 설정 정보
	private long mHeartBeatTimeInterval;
	private long mLncRefreshTimeInterval;
	
	// 플랫폼 공통 설정
	private String mDebugLevel;
	private String mGcmProjectNum;
	private String mFcmSenderId;
	private String mCertificationSmsHash;   //이동통신사 인증 문자 발송을 담당하는 서버에 사용되는 해시값
	private String mMarketCode;
	private long mTimeoutTCP;
	private long mTimeoutHTTP;
	
	// 플랫폼 초기화 시 관련 UI 및 기능 설정
	private boolean mShowUiVersionCheck;
	private boolean mShowUiMaintenance;
	private boolean mShowUiWelcomeMessage;
	private boolean mShowLoginWelcomeview;

	private boolean mUsePush;
	private boolean mEnforceApp2WebFacebook;
	private boolean mEnforceApp2WebNaver;
	private int mPushNotificationPriority;
	private boolean mUseRodaOasis;
	private String mPackageType;

	private boolean mShowNickNm;
	private boolean mUseJoga;
	private String mTopbarColor;

	private boolean mResendFailedData;
	private long mSuspendDelayTime;
	private boolean mEnforcedDeviceLogin;
	private boolean mUseAutoSuspend;
	private String mNeloLogLvl;
	private String mUseNelo;
	private String mTLogAppKey;
	private String mLoginIdp;
	private String mGmessengerAddress;
	private int mGmessengerAddressPort;
	private int mGmessengerAddressSslPort;
	private boolean mUseGmessenger;
	private boolean mWebviewHardwareAccelerate;
	private int mRetryTimes;

	private int 	mTransferKeyValidTime;
	private boolean mTermsShowPrivacyProviding;
	private boolean mTermsShowKakaoPrivacyConsignment;

	private final Map<String, String> mConfigurationItemMap;
	
	//**************************************************
	// Public methods
	//**************************************************
	
	/** 
	 @~english 
	 * Returns single instance
	 *
	 @~korean
	 * single instance를 반환합니다.
	 */
	public synchronized static HSPConfiguration getInstance(Context context) {
		// If construction throws, sInstance stays null and null is returned. The next call retries
		// the whole load.
		if (sInstance == null) {
			try {
				// The application context is kept so that an Activity passed by the caller is not
				// held by the singleton.
				sInstance = new HSPConfiguration(context.getApplicationContext());
			}
			catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
		}
		return sInstance;
	}
	
	/**
	 @~english 
	 * Returns which log type is used, Nelo or TLog.
	 *
	 @~korean
	 * Nelo 또는 TLog 중 사용하는 로그 타입을 반환합니다.
	 */
	public String getLogType() {
		// Launching info from the LNC server takes precedence. Without it, a non-empty
		// HSP_LOGCRASH_APPKEY selects TLog; otherwise Nelo is used.
		if (!LncInfoManager.isExistLaunchingInfo()) {
			if (TextUtils.isEmpty(mTLogAppKey)) {
				Log.d(TAG, "LOGTYPE_NELO 1");
				return LOGTYPE_NELO;
			}
			Log.d(TAG, "LOGTYPE_TLOG 1");
			return LOGTYPE_TLOG;
		}
		else {
			// Any LNC log type other than exactly "logncrash", compared case-sensitively, falls
			// back to Nelo.
			if (LncInfoManager.getLogType().equals(LOGTYPE_TLOG)) {
				Log.d(TAG, "LOGTYPE_TLOG 2");
				return LOGTYPE_TLOG;
			}
			Log.d(TAG, "LOGTYPE_NELO 2");
			return LOGTYPE_NELO;
		}
	}
	
	/**
	 @~english
	 * Returns the APP-KEY value that identifies service information in TLog.
	 *
	 @~korean
	 * TLog에서 사용하는 서비스정보를 식별하는 APP-KEY 값을 반환합니다.
	 */
	public String getTLogAppKey() {
		// A non-empty LNC app key wins over the file value. An empty file value is returned as
		// null, never as "".
		if (LncInfoManager.isExistLaunchingInfo()) {
			String logAppKey = LncInfoManager.getTLogAppkey();
			if (!TextUtils.isEmpty(logAppKey)) {
				return logAppKey;
			}
		}
		
		if (TextUtils.isEmpty(mTLogAppKey)) {
			return null;
		} else {
			return mTLogAppKey;
		}
	}

	/**
	 @~english
	 * Returns log level in TLog.
	 *
	 @~korean
	 * TLog에서 사용하는 로그 레벨을 반환합니다.
	 */
	public String getTLogLevel() {
		if (LncInfoManager.isExistLaunchingInfo()) {
			String lncTLogLevel = LncInfoManager.getTLogLevel();
			if (!TextUtils.isEmpty(lncTLogLevel)) {
				return lncTLogLevel;
			}
		}
		// "DEBUG" is used whenever LNC supplies no level.
		return "DEBUG";
	}
	
	/**
	 @~english
	 * Returns whether to activate log tracking of HSP in TLog.
	 *
	 @~korean
	 * TLog에서 HSP 로그의 트랙킹 활성화 여부를 반환합니다.
	 */
	public boolean isTLogHspLog() {
		if (LncInfoManager.isExistLaunchingInfo()) {
			String lncTLogHspLog = LncInfoManager.getTLogHspLog();
			Log.d(TAG, "lncTLogHspLog:" + lncTLogHspLog);
			if (!TextUtils.isEmpty(lncTLogHspLog)) {
				// Only a case-insensitive "Y" enables tracking. When LNC gives no value, the
				// default is true.
				return "Y".equalsIgnoreCase(lncTLogHspLog);
			}
		}
		return true;
	}

	/**
	 @~english
	 * Returns Nelo log level.
	 *
	 @~korean
	 * nelo 사용 시 로그 레벨을 반환합니다.
	 */
	public String getNeloLogLvl() {
		// The value is cached once it is non-empty. If LNC also gives nothing, "ERROR" is stored,
		// so later LNC values are never consulted.
		if (TextUtils.isEmpty(mNeloLogLvl)) {
			mNeloLogLvl = LncInfoManager.getNeloLogLevel();
			if (!TextUtils.isEmpty(mNeloLogLvl)) {
				return mNeloLogLvl;
			} else {
				mNeloLogLvl = "ERROR";
			}
		}
		return mNeloLogLvl;
	}

	/**
	 @~english
	 * Returns whether to use logging by nelo.
	 *
	 @~korean
	 * nelo에 의한 로깅을 사용할지의 여부를 반환합니다.
	 */
	public boolean isNeloHspLogUse() {
		// A file setting, when present, overrides LNC. It counts as enabled only for a
		// case-insensitive "true".
		if (TextUtils.isEmpty(mUseNelo)) {
			return LncInfoManager.isNeloHspLogUse();
		} else {
			return "true".equalsIgnoreCase(mUseNelo);
		}
	}
	
	
	public String getLoginIdp() {
		return StringUtil.isEmpty(mLoginIdp) ? "" : mLoginIdp;
	}

	public int getRetryTimes() {
		return mRetryTimes;
	}

	
	/**
	 @~english
	 * Returns server address to use in gMessenger.
	 *
	 @~korean
	 * gMessenger에서 사용하는 서버 주소를 반환합니다.
	 */
	public String getGmessengerAddress() {
		return StringUtil.isEmpty(mGmessengerAddress) ? "" : mGmessengerAddress;
	}
	
	/**
	 @~english
	 * Returns the port number of the server to use in gmessenger.
	 *
	 @~korean
	 * gmessenger에서 사용되는 서버의 포트 번호를 반환합니다.
	 */
	public int getGmessengerAddressPort() {
		return mGmessengerAddressPort;
	}

	/**
	 @~english
	 * Returns SSL port number of server to use in gmessenger.
	 *
	 @~korean
	 * gmessenger에서 사용되는 서버의 SSL 포트 번호를 반환합니다.
	 */
	public int getGmessengerAddressSslPort() {
		return mGmessengerAddressSslPort;
	}

	/**
	 @~english
	 * Returns whether to use hardware acceleration on WebView.
	 *
	 @~korean
	 * WebView 의 가속을 사용할지의 여부를 반환합니다.
	 */
	public boolean isWebviewHardwareAccelerate() {
		return mWebviewHardwareAccelerate;
	}

	public void setWebviewHardwareAccelerate(boolean webviewHardwareAccelerate) {
		Log.i(TAG, "setWebviewHardwareAccelerate(" + webviewHardwareAccelerate + ")");
		mWebviewHardwareAccelerate = webviewHardwareAccelerate;
	}

	/**
	 @~english 
	 * Returns whether to support resending the transaction data that has failed sending.
	 *
	 @~korean
	 * 전송에 실패한 데이터의 재전송 지원 여부를 반환합니다.
	 */
	public boolean isResendFailedData() {
		return mResendFailedData;
	}
	/**
	 @~english 
	 * Set whether to support resending the transaction data that has failed sending.
	 * 
	 * @param isResendFailedData
	 * 
	 @~korean
	 * 전송에 실패한 데이터의 재전송 지원 여부를 설정합니다.
	 * 
	 * @param isResendFailedData	설정값
	 */
	public void setResendFailedData(boolean isResendFailedData) {
		Log.i(TAG, "setResendFailedData(" + isResendFailedData + ")");
		// Like most setters here, this silently ignores the call once HSPCore is initialized, so
		// it must be called before initialization.
		if (isHSPInitialized()) {
			return;
		}
		mResendFailedData = isResendFailedData;
	}
	
	/**
	 @~english 
	 * Return setting value of suspend delay time.
	 * 
	 @~korean
	 * suspend delay time 설정값을 반환합니다.
	 */
	public long getSuspendDelayTime() {
		return mSuspendDelayTime;
	}

	/**
	 @~english 
	 * Set delay time to perform suspendGame() API when switching from current activity to next activity.
	 * 
	 * @param suspendDelayTime	delay time(second)
	 * 
	 @~korean
	 * 액티비티를 전환을 위해 suspendGame() API 가 호출될 때의 지연 시간을 설정합니다.
	 * 
	 * @param suspendDelayTime	지연 시간(second)
	 */
	public void setSuspendDelayTime(long suspendDelayTime) {
		Log.i(TAG, "setSuspendDelayTime(" + suspendDelayTime + ")");
		if (isHSPInitialized()) {
			return;
		}
		mSuspendDelayTime = suspendDelayTime;
	}

	/**
	 @~english
	 * Return whether to enforce device-account login.
	 * 
	 @~korean
	 * 강제로 기기계정으로 로그인할지의 설정 여부를 반환합니다.
	 */
	public boolean isEnforcedDeviceLogin() {
		return mEnforcedDeviceLogin;
	}


	/**
	 @~english
	 * Set whether to enforce device-account login.
	 * 
	 @~korean
	 * 강제로 기기계정으로 로그인할지를 설정합니다.
	 */
	public void setEnforcedDeviceLogin(boolean enforcedDeviceLogin) {
		mEnforcedDeviceLogin = enforcedDeviceLogin;
	}

	
	public String getLaunchingZone() {
		return mLaunchingZone;
	}
	
	public void setLaunchingZone(String zoneName) {
		Log.i(TAG, "setLaunchingZone(" + zoneName + ")");
		// Unlike the other setters, this one logs an error for a call made after initialization.
		if (isHSPInitialized()) {
			Log.e(TAG, "After HSPCore is initialized, HSPConfiguration.setLaunchingZone API is not working." +
					" Please call this method in advance.");
			return;
		}
		
		LaunchingZoneData launchingZone = launchingZoneMap.get(zoneName);
		
		// Only zones declared in hsp_launching_zone are accepted. An unknown name throws
		// IllegalArgumentException before any state changes.
		if (launchingZone == null) {
			String errorMessage = "invalid lanching zone setting: " + zoneName;
			Log.e(TAG, errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
		
		mLaunchingZone = zoneName;
		// 런칭존에 해당하는 서버 주소 목록을 설정한다.
		DomainOptimizer.getInstance().addGroupData(DOMAIN_OPTIMIZER_KEY_LNC, zoneName, launchingZone.addresses);
		// 런칭존에 대한 주소는 기본적으로 첫번째 주소를 사용한다.
		setAddressLaunching(DomainOptimizer.getInstance().getOptimizedDomain(DOMAIN_OPTIMIZER_KEY_LNC, mLaunchingZone).get(0));
	
		// locale 설정
		setLocale(launchingZone.locale);
		
		// 리얼 존 설정
		mRealLaunchingZone = "true".equalsIgnoreCase(launchingZone.isRealZone);
	}
	
	public String getAddressLaunching() {
		return mAddressLaunching;
	}

	public void setAddressLaunching(String addressLaunching) {
		Log.i(TAG, "setAddressLaunching(" + addressLaunching + ")");
		mAddressLaunching = addressLaunching;
	}
	
	public boolean isRealLaunchingZone() {
		return mRealLaunchingZone;
	}

	public String getLocale() {
		return mLocale;
	}
	
	public void setLocale(String locale) {
		Log.i(TAG, "setLocale(" + locale + ")");
		if (isHSPInitialized()) {
			return;
		}
		
		mLocale = locale;
	}
	
	public long getLncRefreshTimeInterval() {
		return mLncRefreshTimeInterval;
	}

	public void setLncRefreshTimeInterval(long lncRefreshTimeInterval) {
		Log.i(TAG, "setLncRefreshTimeInterval(" + lncRefreshTimeInterval + ")");
		if (isHSPInitialized()) {
			return;
		}
		mLncRefreshTimeInterval = lncRefreshTimeInterval;
	}

	public long getHeartBeatTimeInterval() {
		return mHeartBeatTimeInterval;
	}

	public void setHeartBeatTimeInterval(long heartBeatTimeInterval) {
		Log.i(TAG, "setHeartBeatTimeInterval(" + heartBeatTimeInterval + ")");
		if (isHSPInitialized()) {
			return;
		}
		mHeartBeatTimeInterval = heartBeatTimeInterval;
	}

	public String getDebugLevel() {
		return mDebugLevel;
	}

	public void setDebugLevel(String debugLevel) {
		Log.i(TAG, "setDebugLevel(" + debugLevel + ")");
		
		if (isHSPInitialized()) {
			return;
		}
		
		mDebugLevel = debugLevel;
		DebugManager.setDebugLevel(mDebugLevel);
		// Both HIGH and MIDDLE turn on DomainOptimizer debug mode. NONE, LOW and any unknown value
		// turn it off.
		if (HSPConfiguration.HSP_DEBUG_HIGH.equalsIgnoreCase(mDebugLevel)) {
			DomainOptimizer.getInstance().setDebugMode(true);
		} else if (HSPConfiguration.HSP_DEBUG_MIDDLE.equalsIgnoreCase(mDebugLevel)) {
			DomainOptimizer.getInstance().setDebugMode(true);
		} else {
			DomainOptimizer.getInstance().setDebugMode(false);
		}
	}

	public String getGcmProjectNum() {
		return mGcmProjectNum;
	}

    public String getFcmSenderId() {
        return mFcmSenderId;
    }

    public String getCertificationSmsHash() {
		return mCertificationSmsHash;
	}

	public String getMarketCode() {
		return mMarketCode;
	}
	
	public void setMarketCode(String marketCode) {
		Log.i(TAG, "setMarketCode(" + marketCode + ")");
		if (isHSPInitialized()) {
			return;
		}
		
		mMarketCode = marketCode;
	}
	
	public long getTimeoutTCP() {
		return mTimeoutTCP;
	}

	/**
	 @~english 
	 * Set timeout value (second) when receiving and sending data from socket.
	 * 
	 * @param timeout TCP timeout value (unit: second)
	 * 
	 @~korean
	 * 소켓으로부터 데이터를 송,수신 시에 Timeout 임계값(초단위)을 설정합니다. 만약 HSP에서 기본적으로 설정되는 값인 5초가 크다고 판단되는 경우에 변경하기만 하면 됩니다.
	 * 
	 * @param timeout TCP Timeout 값(단위:초)
	 */
	public void setTimeoutTCP(long timeout) {
		Log.i(TAG, "setTimeoutTCP(" + timeout + ")");
		if (isHSPInitialized()) {
			return;
		}
		mTimeoutTCP = timeout;
	}

	public long getTimeoutHTTP() {
		return mTimeoutHTTP;
	}

	/**
	 @~english 
	 * Set timeout value (second) when including HTTP protocol in HSP socket data
	 * send/recieve.
	 * 
	 * @param timeout HTTP timeout value (unit: second)
	 * 
	 @~korean
	 * HTTP 프로토콜을 포함하는 HSP의 데이터 송,수신(웹뷰데이터, 플랫폼데이터 통신) 시에 Timeout 임계값(초단위)을 설정합니다. 만약 HSP에서 기본적으로 설정되는 값인 10초가
	 * 크다고 판단되는 경우에 변경하기만 하면 됩니다.
	 * 
	 * @param timeout HTTP Timeout 값(단위:초)
	 */
	public void setTimeoutHTTP(long timeout) {
		Log.i(TAG, "setTimeoutHTTP(" + timeout + ")");
		if (isHSPInitialized()) {
			return;
		}
		mTimeoutHTTP = timeout;
	}
	
	public boolean isShowUiVersionCheck() {
		return mShowUiVersionCheck;
	}

	public void setShowUiVersionCheck(boolean showUiVersionCheck) {
		Log.i(TAG, "setShowUiVersionCheck(" + showUiVersionCheck + ")");
		if (isHSPInitialized()) {
			return;
		}
		
		mShowUiVersionCheck = showUiVersionCheck;
	}

	public boolean isShowUiMaintenance() {
		return mShowUiMaintenance;
	}

	public void setShowUiMaintenance(boolean showUiMaintenance) {
		Log.i(TAG, "setShowUiMaintenance(" + showUiMaintenance + ")");
		if (isHSPInitialized()) {
			return;
		}
		
		mShowUiMaintenance = showUiMaintenance;
	}

	public boolean isShowUiWelcomeMessage() {
		return mShowUiWelcomeMessage;
	}

	public void setShowUiWelcomeMessage(boolean showUiWelcomeMessage) {
		Log.i(TAG, "setShowUiWelcomeMessage(" + showUiWelcomeMessage + ")");
		mShowUiWelcomeMessage = showUiWelcomeMessage;
	}

	public boolean isShowLoginWelcomeview() {
		return mShowLoginWelcomeview;
	}

	public void setShowLoginWelcomeview(boolean showUiWelcomeMessage) {
		Log.i(TAG, "setShowLoginWelcomeview(" + showUiWelcomeMessage + ")");
		mShowLoginWelcomeview = showUiWelcomeMessage;
	}
	public boolean isUseGmessenger() {
		return mUseGmessenger;
	}
	
	public boolean isEnforceApp2WebFacebook() {
		return mEnforceApp2WebFacebook;
	}

	public boolean isEnforceApp2WebNaver() {
		return mEnforceApp2WebNaver;
	}
	
	
	public boolean isUsePush() {
		return mUsePush;
	}
	
	/**
	 @~english
	 * Set option whether to support push.
	 * 
	 @~korean
	 * push 지원 여부에 대한 설정을 합니다.
	 */
	public void setIsUsePush(boolean isUsePush) {
		Log.i(TAG, "setIsUsePush(" + isUsePush + ")");
		if (isHSPInitialized()) {
			return;
		}
		
		mUsePush = isUsePush;
	}
	
	public int getPushNotificationPriority() {
		return mPushNotificationPriority;
	}
	
	
	public boolean isUseRodaOasis() {
		return mUseRodaOasis;
	}

	public void setIsUseRodaOasis(boolean isUseRodaOasis) {
		Log.i(TAG, "setIsUseRodaOasis(" + isUseRodaOasis + ")");
		mUseRodaOasis = isUseRodaOasis;
	}

	/*
	 * 패키지 타입(ONEBUILD, TOAST, NAVER, LINE, TOAST_HAN) 판별
	 */
	public boolean isOneBuildType() {
		// mPackageType defaults to "NONE", so every type check is false until setPackageType runs.
		// Passing null to setPackageType makes these checks throw.
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_ONEBUILD);
	}
	public boolean isToastType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST);
	}
	public boolean isNaverType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_NAVER);
	}
	public boolean isLineType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_LINE);
	}
	public boolean isToastIxrorioType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST_IXRORIO);
	}
	public void setPackageType(String packageType) {
		Log.i(TAG, "setPackageType(" + packageType + ")");
		mPackageType = packageType;
	}

	
	public boolean isShowNickNm() {
		return mShowNickNm;
	}


	public void setShowNickNm (boolean mShowNickNm) {
		Log.i(TAG, "setBridgeToastWithNickNm(" + mShowNickNm + ")");
		this.mShowNickNm = mShowNickNm;
	}


	public boolean isUseJoga() {
		return mUseJoga;
	}


	public void setIsUseJoga(boolean mUseJoga) {
		Log.i(TAG, "setIsUseJoga(" + mUseJoga + ")");
		if (isHSPInitialized()) {
			return;
		}
		
		this.mUseJoga = mUseJoga;
	}

	/*
	 * --------------------------------------------------------------------------------------------
	 * Top bar background color을 조절할 수 있도록 한다.
	 * --------------------------------------------------------------------------------------------
	 */
	public String getTopbarColor() {
		return mTopbarColor;
	}


	public boolean isUseAutoSuspend() {
		return mUseAutoSuspend;
	}
	
	public void setUseAutoSuspend(boolean isUseAutoSuspend) {
		Log.i(TAG, "setUseAutoSuspend(" + isUseAutoSuspend + ")");
		mUseAutoSuspend = isUseAutoSuspend;
	}

	/**
	 * 키발급 유효시간 설정
	 */
	public int getTransferKeyValidTime() {
		return mTransferKeyValidTime;
	}
	/* -------------------------------------------------------------------------------------------- */
	public void setTransferKeyValidTime(int keyValidTime)
	{
		mTransferKeyValidTime = keyValidTime;
	}

	public boolean isTermsShowPrivacyProviding() {
		return mTermsShowPrivacyProviding;
	}

	public void setTermsShowPrivacyProviding(boolean termsShow) {
		Log.i(TAG, "setTermsShowPrivacyProviding(" + termsShow + ")");
		mTermsShowPrivacyProviding = termsShow;
	}
	
	public boolean isTermsShowKakaoPrivacyConsignment() {
		return mTermsShowKakaoPrivacyConsignment;
	}

	public void setTermsShowKakaoPrivacyConsignment(boolean termsShow) {
		Log.i(TAG, "setTermsShowKakaoPrivacyConsigment(" + termsShow + ")");
		mTermsShowKakaoPrivacyConsignment = termsShow;
	}
	
	/**
	 * 추가적인 설정 아이템을 획득
	 * @param key
	 * @return
	 */
	public String getConfigurationItem(String key) {
		// This returns null for a key never seen. Keys are matched exactly as stored, including
		// case.
		return mConfigurationItemMap.get(key);
	}
	
	/**
	 * 추가적인 설정 아이템을 변경/추가
	 * @param key
	 * @param value
	 */
	public void setConfigurationItem(String key, String value) {
		Log.i(TAG, "setConfigurationItem(key=" + key + ",value=" + value + ")");
		// After initialization, additions are dropped, including those made through
		// setKaragandaAccountType and setGameName.
		if (isHSPInitialized()) {
			return;
		}
		
		mConfigurationItemMap.put(key, value);
	}

	/**
	 * 보안정책에 따라 회원 계정을 통합할 플랫폼 계정 타입(IXRORIO, FACEBOOK, NAVER, NONE)을 획득한다.
	 * @return 계정 Provider 타입
	 */
	@Nullable
	public String getKaragandaAccountType() {
		String accountType = getConfigurationItem(HSP_KARAGANDA_ACCOUNT_TYPE);
		Log.i(TAG, "KaragandaAccountType: " + accountType);
		return accountType;
	}

	/**
	 * 보안정책에 따라 회원 계정을 통합할 플랫폼 계정 타입(IXRORIO, FACEBOOK, NAVER, NONE)을 설정한다.
	 */
	public void setKaragandaAccountType(String s) {
		Log.i(TAG, "Set KaragandaAccountType: " + s);
		setConfigurationItem(HSP_KARAGANDA_ACCOUNT_TYPE, s);
	}

	/**
	 * 원데이터에 실어 보낼 게임이름
	 * @return 게임이름
	 */
	@Nullable
	public String getGameName() {
		String gameName = getConfigurationItem(HSP_GAME_NAME);
		Log.i(TAG, "gameName: " + gameName);
		return gameName;
	}

	/**
	 * 원데이터에 실어 보낼 게임이름을 설정한다.
	 */
	public void setGameName(String s) {
		Log.i(TAG, "Set GameName: " + s);
		setConfigurationItem(HSP_GAME_NAME, s);
	}

	@Override
	public String toString() {
		return "HSPConfiguration: " + mConfigurationItemMap.toString();
	}
	
	
	//**************************************************
	// Private methods
	//**************************************************

	private HSPConfiguration(Context applicationContext) throws Exception {
		// These are defaults only. Entries in HSPConfiguration.xml override them, and the public
		// setters can change most of them until HSPCore is initialized.
		mLaunchingZone = "ALPHA-KR";

		mAddressLaunching = "http://alpha-lnc.launcher.example:10080/hsp/lnc";
		mRealLaunchingZone = false;

		mHeartBeatTimeInterval = 120;
		mLncRefreshTimeInterval = 300;
		mDebugLevel = "HIGH";

		mLocale = HSP_LOCALE_KR;
		mMarketCode = "KG";
		mTimeoutTCP = 5;
		mTimeoutHTTP = 10;

		mShowUiVersionCheck = true;
		mShowUiMaintenance = true;
		mShowUiWelcomeMessage = true;
		mShowLoginWelcomeview = true;
		
		mUsePush = false;
		mGcmProjectNum = "";
		mFcmSenderId = "";
		mCertificationSmsHash = "";

		mEnforceApp2WebFacebook = false;
		mEnforceApp2WebNaver = false;

		mPushNotificationPriority = 0;
		mUseRodaOasis = false;
		mPackageType = "NONE";

		mShowNickNm = false;
		mUseJoga = false;
		mTopbarColor = "#f53b3b";
		mResendFailedData = true;
		mSuspendDelayTime = 10;
		mEnforcedDeviceLogin = false;
		mUseAutoSuspend = true;
		mNeloLogLvl = null;
		mUseNelo = null;
		mTLogAppKey = null;
		mLoginIdp = null;
		mGmessengerAddress = null;
		mGmessengerAddressPort = 0;
		mGmessengerAddressSslPort = 0;
		mUseGmessenger = false;
		mWebviewHardwareAccelerate = true;
		mRetryTimes = 0;
		
		mTransferKeyValidTime = 120;
		
		mTermsShowPrivacyProviding = true;
		mTermsShowKakaoPrivacyConsignment = false;

		launchingZoneMap = new HashMap<String, LaunchingZoneData>();
		mConfigurationItemMap = new HashMap<String, String>();
		
		// DomainOptimizer must be initialized before loadConfiguration. setLaunchingZone and
		// setDebugLevel both call into DomainOptimizer while the file is being read.
		initializeDomainOptimizer(applicationContext);
		
		// 런칭존을 읽어들인다.
		loadLaunchingZone(applicationContext);
		// Order matters: launching zones must be loaded before the configuration, because an
		// HSP_LAUNCHING_ZONE entry calls setLaunchingZone, which throws for any zone missing from
		// launchingZoneMap.
		loadConfiguration(applicationContext);
	}
	
	private void initializeDomainOptimizer(Context context) {
		DomainOptimizerConfiguration config = new DomainOptimizerConfiguration.Builder().build();
		DomainOptimizer.getInstance().init(context, config);
	}
	
	private boolean isHSPInitialized() {
		// Logs a warning every time it returns true, so each rejected setter call leaves a log
		// line.
		boolean result = HSPCore.isInitialized();
		if (result) {
			Log.w(TAG, "HSP is aleady initialized");
		}
		return result;
	}
	
	private void loadLaunchingZone(Context context) throws Exception {
		launchingZoneMap.clear();
		
		Resources resources = context.getResources();
		// The resource is looked up by name at runtime, so it must be present as
		// res/xml/hsp_launching_zone in the app package. getIdentifier returns 0 when it is
		// absent.
		int xmlId = resources.getIdentifier("hsp_launching_zone", "xml", context.getPackageName());
		if (xmlId == 0) {
			throw new FileNotFoundException("hsp_launching_zone file is not exist");
		}
		
		XmlResourceParser parser = resources.getXml(xmlId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("launchingZone")) {
						String name = parser.getAttributeValue(null, "name");
						String address = System.getProperty("hsp.launching.address", parser.getAttributeValue(null, "address"));
						// The address attribute is read with no null check, so a launchingZone
						// element without an address attribute throws a NullPointerException here
						// and aborts the whole constructor.
						if (!address.endsWith("/")) {
							address += "/";
						}
						
						// Repeated elements with the same name add further addresses to one zone.
						// Only the first element's locale and isRealZone are kept; later ones are
						// ignored.
						if (launchingZoneMap.containsKey(name)) {
							launchingZoneMap.get(name).addresses.add(address);
						} else {
							LaunchingZoneData launchingZone = new LaunchingZoneData();
							launchingZone.name = name;
							launchingZone.addresses = new ArrayList<String>();
							launchingZone.addresses.add(address);
							launchingZone.locale = parser.getAttributeValue(null, "locale");
							launchingZone.isRealZone = parser.getAttributeValue(null, "isRealZone");
							launchingZoneMap.put(launchingZone.name, launchingZone);
						}
					}
				}
					
				eventType = parser.next();
			}
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

	private void loadConfiguration(Context context) throws Exception {
		InputStream is = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			is = context.getAssets().open("HSPConfiguration.xml", AssetManager.ACCESS_BUFFER);
			
			// available() is taken as the full asset length and a single read() fills the buffer.
			// The bytes are decoded with the platform default charset.
			byte[] bytes = new byte[is.available()];
			is.read(bytes);
			String xml = new String(bytes);
			parser.setInput(new StringReader(xml));
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("configuration")) {
						String key = parser.getAttributeValue(null, "key");
						String value = parser.getAttributeValue(null, "value");
						processConfigurationItem(key, value);
					}
				}
				
				eventType = parser.next();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
	}
	
	private void processConfigurationItem(String tag, String value) {
		// Tags are matched case-insensitively. Unknown tags change no field but are still stored
		// in mConfigurationItemMap below.
		if ("HSP_LAUNCHING_ZONE".equalsIgnoreCase(tag)) {	    // 런칭존을 의미
			setLaunchingZone(value);		
		} else if ("HSP_MARKET".equalsIgnoreCase(tag)) {	// 스토어 정보를 의미
			mMarketCode = value;
		} else if ("GCM_PROJECT_NUM".equalsIgnoreCase(tag)) {	// 푸시 메시지 전송을 위한 프로젝트 넘버
			mGcmProjectNum = value;
		} else if ("FCM_SENDER_ID".equalsIgnoreCase(tag)) {    // 푸시 메시지 전송을 위한 송신자 ID
            mFcmSenderId = value;
        } else if ("HSP_USE_PUSH".equalsIgnoreCase(tag)) {		// 푸시 사용 여부
			// Boolean entries are true only for a case-insensitive "true". Any other value,
			// including "1", "yes" or null, gives false.
			mUsePush = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_CERTIFICATION_SMS_HASH".equalsIgnoreCase(tag)) {		// 이동통신사 인증 문자 메시지 전송에 필요한 해시
			mCertificationSmsHash = value;
		} else if ("HSP_ENFORCE_APP2WEB_FACEBOOK".equalsIgnoreCase(tag)) {	// 페이스북 연동 시 강제로 웹 연동을 할지 설정
			mEnforceApp2WebFacebook = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_ENFORCE_APP2WEB_NAVER".equalsIgnoreCase(tag)) {	// 네이버 연동 시 강제로 웹 연동을 할지 설정
			mEnforceApp2WebNaver = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_PUSH_NOTIFICATION_PRIORITY".equalsIgnoreCase(tag)) {	// 푸시 메시지의 우선순위
			// A null value throws a NullPointerException here. Anything other than MIN, LOW, HIGH
			// or MAX, such as "DEFAULT", maps to PRIORITY_DEFAULT.
			if ("MIN".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = NotificationCompat.PRIORITY_MIN;
			} else if ("LOW".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = NotificationCompat.PRIORITY_LOW;
			} else if ("HIGH".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = NotificationCompat.PRIORITY_HIGH;
			} else if ("MAX".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = NotificationCompat.PRIORITY_MAX;
			} else {
				mPushNotificationPriority = NotificationCompat.PRIORITY_DEFAULT;
			}
		} else if ("HSP_USE_RODA_OASIS".equalsIgnoreCase(tag)) {	// 로다, 오아시스 연동을 위한 설정
			mUseRodaOasis = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_USE_JOGA".equalsIgnoreCase(tag)) { // 조가 연동을 위한 설정
			mUseJoga = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_TOPBAR_COLOR".equalsIgnoreCase(tag)) { // 상단 Bar 배경색 값
			mTopbarColor = value;
		} else if ("HSP_DEBUG_LEVEL".equalsIgnoreCase(tag)) {	// 디버깅 레벨
			// This goes through the public setter so that DebugManager and the DomainOptimizer
			// debug mode follow the file's value, unless HSPCore is already initialized.
			setDebugLevel(value);
		} else if ("HSP_TIMEOUT_TCP".equalsIgnoreCase(tag)) {	// TCP 통신 시 타임아웃 값 설정
			// Numeric entries go through parseLong or parseInt. A non-numeric value throws
			// NumberFormatException, which aborts loading and leaves getInstance returning null.
			mTimeoutTCP = Long.parseLong(value);
		} else if ("HSP_TIMEOUT_HTTP".equalsIgnoreCase(tag)) {	// HTTP 통신 시 타임아웃 값 설정
			mTimeoutHTTP = Long.parseLong(value);
		} else if ("HSP_LAUNCHING_REFRESH_TIMEINTERVAL".equalsIgnoreCase(tag)) {	// 런칭서버 리프레쉬 시 시간정보
			mLncRefreshTimeInterval = Long.parseLong(value);
		} else if ("HSP_HEARTBEAT_TIMEINTERVAL".equalsIgnoreCase(tag)) {	// 하트비트 시간 정보
			mHeartBeatTimeInterval = Long.parseLong(value);
		} else if ("HSP_SHOW_UI_VERSIONCHECK".equalsIgnoreCase(tag)) {	// 버전업 팝업 관련 설정
			mShowUiVersionCheck = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_SHOW_UI_MAINTENANCE".equalsIgnoreCase(tag)) {	// 점검 팝업 관련 설정
			mShowUiMaintenance = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_SHOW_UI_WELCOMEMESSAGE".equalsIgnoreCase(tag)) {	// 환영인사 팝업 관련 설정
			mShowUiWelcomeMessage = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_SHOW_LOGIN_WELCOMEVIEW".equalsIgnoreCase(tag)) {	// 로그인 환영인사 팝업 관련 설정
			mShowLoginWelcomeview = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_SUSPEND_DELAY_TIME".equalsIgnoreCase(tag)) {	// suspend 로직 관련해 딜레이 시간 설정
			mSuspendDelayTime = Long.parseLong(value);
		} else if ("HSP_ENFORCED_DEVICE_LOGIN".equalsIgnoreCase(tag)) {	// 기기계정 강제 로그인 설정
			mEnforcedDeviceLogin = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_USE_AUTOSUSPEND".equalsIgnoreCase(tag)) {	// 자동 suspend 처리 설정
			mUseAutoSuspend = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_NELO_DEBUG_LEVEL".equalsIgnoreCase(tag)) {	// Nelo 레벨 설정
			mNeloLogLvl = value;
		}  else if ("HSP_USE_NELO".equalsIgnoreCase(tag)) {	// Nelo 사용 여부 설정
			mUseNelo = value;
		}  else if ("HSP_LOGCRASH_APPKEY".equalsIgnoreCase(tag)) {	// TLog 앱키 설정
			mTLogAppKey = value;
		} else if ("HSP_LOGIN_IDP".equalsIgnoreCase(tag)) {	// 로그인 시 기본 IDP 설정
			mLoginIdp = value;
		} else if ("GMESSENGER_SERVER_ADDR".equalsIgnoreCase(tag)) {	// gmessenger 접속을 위한 주소 (도메인 or ip)
			mGmessengerAddress = value;
		} else if ("GMESSENGER_SERVER_ADDR_PORT".equalsIgnoreCase(tag)) {	// gmessenger 접속을 위한 포트
			mGmessengerAddressPort = Integer.parseInt(value);
		} else if ("GMESSENGER_SERVER_ADDR_SSL_PORT".equalsIgnoreCase(tag)) {	// gmessenger 접속을 위한 SSL 포트
			mGmessengerAddressSslPort = Integer.parseInt(value);
		} else if ("HSP_USE_GMESSENGER".equalsIgnoreCase(tag)) {	// gmessenger 노출 여부 설정
			mUseGmessenger = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		} else if ("HSP_RETRY_TIMES".equalsIgnoreCase(tag)) {	// 요청 재시도 횟수 설정
			mRetryTimes = Integer.parseInt(value);
		} else if ("HSP_USE_WEBVIEW_HARDWARE_ACCELERATE".equalsIgnoreCase(tag)) {	// Webview h/w 가속 사용 여부 설정
			mWebviewHardwareAccelerate = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		}
		else if ("HSP_TRANSFERKEY_VALID_TIME".equalsIgnoreCase(tag)) {	// 키발급 유효시간 설정
			mTransferKeyValidTime = Integer.parseInt(value);
		}
		else if ("HSP_TERMS_SHOW_PRIVACY_PROVIDING".equalsIgnoreCase(tag)) {	// Howto에서 개인정보제공 노출여부 설정
			mTermsShowPrivacyProviding = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);
		}
		else if ("HSP_TERMS_SHOW_KAKAO_PRIVACY_CONSIGNMENT".equalsIgnoreCase(tag)) {	// Howto에서 카카오 개인정보위탁 노출여부  설정 
			mTermsShowKakaoPrivacyConsignment = HSP_BOOLEAN_TRUE.equalsIgnoreCase(value);			
		}
		
		// The raw key and value are always recorded under the tag's original spelling.
		// getConfigurationItem lookups are case-sensitive, so "hsp_market" and "HSP_MARKET" are
		// separate keys.
		mConfigurationItemMap.put(tag, value);
	}
}
