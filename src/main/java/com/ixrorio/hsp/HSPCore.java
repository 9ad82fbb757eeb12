/*
 * Holds the one game-wide instance that carries the game's activity, numbers, version and
 * configuration, and wraps HSPLoginService and HSPSilosService for the account operations.
 * createInstance must succeed before the other calls, since they reach the instance through
 * getInstance. Login, logout, reset and mapping notify their before-listeners synchronously, send
 * the request, and in the reply handler notify their after-listeners only on success before
 * passing the result to the optional callback. Server time and short-term ticket requests go
 * through MashupMessageUtil, where a transport success is replaced by the answer header's status.
 * Listener sets are copied under their own lock before each notification.
 */
package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInitializer;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetShortTermTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetServerGMTTime;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetShortTermTicket;
import com.ixrorio.hspls.api.AuthDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The center of HSP: created once for the game (its activity, game number, game ID and version),
 * it initializes the SDK and drives the account flow of HSPLoginService (launching info, the
 * lighthouse connection and the login through the silos connector), tells the before and after
 * listeners about login, logout, reset and mapping, and answers who is logged in.
 */
public final class HSPCore {
	private static final String TAG = "HSPCore";

	/**
	 * Guarded by the class lock through the synchronized static methods; null until createInstance
	 * succeeds, and reset to null when initialization throws.
	 */
	private static HSPCore sInstance;

	/**
	 * Not final: the login calls and resume replace it with the activity they are given, except
	 * when that activity is null.
	 */
	private Activity mGameActivity;
	private final int mGameNo;
	private final String mGameID;
	private final String mGameVersion;
	private final HSPConfiguration mConfiguration;
	private final HSPServiceProperties mServiceProperties = new HSPServiceProperties();

	/**
	 * Each set keeps registration order and ignores a listener added twice; it is also the lock
	 * for its own add, remove and copy.
	 */
	private final Set<HSPBeforeLoginListener> mBeforeLoginListeners = new LinkedHashSet<HSPBeforeLoginListener>();
	private final Set<HSPAfterLoginListener> mAfterLoginListeners = new LinkedHashSet<HSPAfterLoginListener>();
	private final Set<HSPBeforeLogoutListener> mBeforeLogoutListeners = new LinkedHashSet<HSPBeforeLogoutListener>();
	private final Set<HSPAfterLogoutListener> mAfterLogoutListeners = new LinkedHashSet<HSPAfterLogoutListener>();
	private final Set<HSPBeforeResetAccountListener> mBeforeResetAccountListeners = new LinkedHashSet<HSPBeforeResetAccountListener>();
	private final Set<HSPAfterResetAccountListener> mAfterResetAccountListeners = new LinkedHashSet<HSPAfterResetAccountListener>();
	private final Set<HSPBeforeMappingToAccountListener> mBeforeMappingListeners = new LinkedHashSet<HSPBeforeMappingToAccountListener>();
	private final Set<HSPAfterMappingToAccountListener> mAfterMappingListeners = new LinkedHashSet<HSPAfterMappingToAccountListener>();

	private HSPCore(Activity activity, int gameNo, String gameID, String gameVersion, HSPConfiguration configuration) {
		mGameActivity = activity;
		mGameNo = gameNo;
		mGameID = gameID;
		mGameVersion = gameVersion;
		mConfiguration = configuration;
	}

	/**
	 * Creates the one instance and initializes HSP; false when the configuration cannot be read or
	 * the initialization fails. A second call keeps the first instance.
	 */
	public static synchronized boolean createInstance(Activity activity, int gameNo, String gameID, String gameVersion) {
		Log.d(TAG, "createInstance(" + gameNo + ", " + gameID + ", " + gameVersion + ")");
		// An existing instance is kept and the new arguments are ignored, with only a warning
		// logged; the call still returns true.
		if (sInstance != null) {
			Log.w(TAG, "HSPCore is already created");
			return true;
		}
		if (activity == null) {
			Log.e(TAG, "createInstance: no activity");
			return false;
		}
		HSPConfiguration configuration = HSPConfiguration.getInstance(activity);
		if (configuration == null) {
			Log.e(TAG, "createInstance: HSPConfiguration is not loaded");
			return false;
		}
		// Set before initializing so code run by HSPInitializer on this thread already finds the
		// instance through getInstance; other threads wait on the class lock until this method
		// returns.
		sInstance = new HSPCore(activity, gameNo, gameID, gameVersion, configuration);
		try {
			HSPInitializer.initialize(activity);
		} catch (RuntimeException e) {
			Log.e(TAG, "createInstance: " + e, e);
			// Cleared so a later createInstance can try again from the start.
			sInstance = null;
			return false;
		}
		// Run only after a successful initialization: the profile singleton is created and the
		// message and game mate handlers are registered.
		HSPMyProfile.getInstance();
		HSPMessage.registerMessageHandlers();
		HSPGameMate.registerGameMateHandlers();
		return true;
	}

	public static synchronized HSPCore getInstance() {
		return sInstance;
	}

	public static synchronized boolean isInitialized() {
		// True only when the instance exists and HSPInternalState also reports itself initialized.
		return sInstance != null && HSPInternalState.isInitialized();
	}

	// ------------------------------------------------------------------ game and member

	public Activity getGameActivity() {
		return mGameActivity;
	}

	public HSPConfiguration getConfiguration() {
		return mConfiguration;
	}

	public HSPServiceProperties getServiceProperties() {
		return mServiceProperties;
	}

	public int getGameNo() {
		return mGameNo;
	}

	public String getGameID() {
		return mGameID;
	}

	public String getGameVersion() {
		return mGameVersion;
	}

	public HSPState getState() {
		return HSPInternalState.getHSPState();
	}

	/** The member number of the logged in account, -1 when there is none. */
	public long getMemberNo() {
		return HSPLoginService.getMemberNo();
	}

	/** The IdP user ID of the logged in account. */
	public String getMemberID() {
		return HSPLoginService.getMemberIDPUserID();
	}

	/** The session ticket (the login token that the server issued), null when not logged in. */
	public String getTicket() {
		// Without member info from the silos service no ticket is returned, even if auth data is
		// still saved; otherwise the token comes from the saved login auth data, null when none is
		// saved.
		if (HSPSilosService.getMemberInfo() == null) {
			return null;
		}
		AuthDataManager authData = AuthDataManager.loadLoginAuthDataNeo();
		return authData != null ? authData.getAutoLoginToken() : null;
	}

	public HSPLoginType loginType() {
		// HSP_LOGIN_TYPE_UNKNOWN stands for no logged-in member, since the silos login type is
		// read only while member info exists.
		return HSPSilosService.getMemberInfo() != null ? HSPSilosService.getLoginType() : HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
	}

	public boolean isGuestLogin() {
		return loginType() == HSPLoginType.HSP_LOGIN_TYPE_GUEST;
	}

	public String getOAuthAccessToken() {
		return HSPLoginService.getOAuthAccessToken();
	}

	// ------------------------------------------------------------------ login

	/**
	 * Logs in: resumes a session that is there, else logs in again, with the login views when
	 * manualLogin is set (HSPLoginService's flag).
	 */
	public void login(Activity activity, boolean manualLogin, final HSPLoginCB callback) {
		// A null activity keeps the one stored before, while HSPLoginService still receives the
		// argument as given.
		setGameActivity(activity);
		// Before-login listeners run synchronously before the handler is built, so the online
		// state captured by loginHandler is read after they return.
		notifyBeforeLogin();
		HSPLoginService.login(activity, manualLogin, loginHandler(callback));
	}

	public void login(Activity activity, HSPOAuthProvider provider, final HSPLoginCB callback) {
		setGameActivity(activity);
		notifyBeforeLogin();
		HSPLoginService.login(activity, provider.getName(), loginHandler(callback));
	}

	/**
	 * Logs in with the token data that the game got from the IdP itself (accessToken or code).
	 */
	public void login(Activity activity, String loginCode, Map<String, String> tokenData, final HSPLoginCB callback) {
		setGameActivity(activity);
		notifyBeforeLogin();
		HSPLoginService.login(activity, loginCode, tokenData, loginHandler(callback));
	}

	public void loginByGuest(Activity activity, final HSPLoginCB callback) {
		// Goes through the provider overload, so it also stores the activity and notifies
		// before-login listeners.
		login(activity, HSPOAuthProvider.GUEST, callback);
	}

	public void resume(Activity activity, final HSPResumeCB callback) {
		setGameActivity(activity);
		// Any pending suspend is cancelled before the session is resumed.
		HSPLoginService.cancelSuspend();
		// Captured before the request, so the callback's alreadyLogin tells whether HSP was online
		// when resume began.
		final boolean alreadyLogin = HSPInternalState.isOnline();
		// Uses the non-manual login path, but unlike login it notifies no login listeners and
		// skips onLoggedIn, so caches are not checked and failed reports are not resent.
		HSPLoginService.login(activity, false, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				Log.d(TAG, "resume: " + result);
				if (callback != null) {
					callback.onLogin(result, alreadyLogin);
				}
			}
		});
	}

	public void suspend(final HSPSuspendCB callback) {
		HSPLoginService.requestSuspend(new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				if (callback != null) {
					callback.onSuspend(result);
				}
			}
		});
	}

	public void logout(final HSPLogoutCB callback) {
		// Before-logout listeners run even when the logout later fails; after-logout listeners run
		// only on success.
		notifyBeforeLogout();
		HSPLoginService.logout(new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				Log.d(TAG, "logout: " + result);
				if (result.isSuccess()) {
					notifyAfterLogout();
				}
				if (callback != null) {
					callback.onLogout(result);
				}
			}
		});
	}

	/**
	 * Logs out; unless rotating is allowed, the HSP views ignore screen rotation until the logout
	 * has ended.
	 */
	public void logout(boolean rotating, final HSPLogoutCB callback) {
		final HSPUiLauncher launcher = HSPUiLauncher.getInstance();
		// rotating false locks orientation events during the logout, rotating true leaves them
		// unlocked; in either case the lock is cleared when the logout answers, whatever its
		// result.
		launcher.setLockScreenOrientationEvent(!rotating);
		logout(new HSPLogoutCB() {
			@Override
			public void onLogout(HSPResult result) {
				launcher.setLockScreenOrientationEvent(false);
				if (callback != null) {
					callback.onLogout(result);
				}
			}
		});
	}

	public void resetAccount(final HSPResetAccountCB callback) {
		// As in logout, before-reset listeners always run and after-reset listeners only when the
		// reset succeeds.
		notifyBeforeResetAccount();
		HSPLoginService.resetAccount(new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				Log.d(TAG, "resetAccount: " + result);
				if (result.isSuccess()) {
					notifyAfterResetAccount();
				}
				if (callback != null) {
					callback.onAccountReset(result);
				}
			}
		});
	}

	public void withdrawAccount(final HSPWithdrawAccountCB callback) {
		// Unlike reset and logout, withdrawal notifies no listeners; only the result reaches the
		// callback.
		HSPLoginService.withdrawAccount(new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				Log.d(TAG, "withdrawAccount: " + result);
				if (callback != null) {
					callback.onAccountWithdraw(result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ mapping

	public void requestMappingToAccount(final HSPRequestMappingToAccountCB callback) {
		requestMappingToAccount(HSPMappingType.ID, callback);
	}

	public void requestMappingToAccount(HSPMappingType mappingType, final HSPRequestMappingToAccountCB callback) {
		notifyBeforeMapping();
		HSPLoginService.mappingToAccount(mappingType, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				onMapped(result);
				if (callback != null) {
					callback.onIdpIDMap(result);
				}
			}
		});
	}

	public void requestMappingToAccount(HSPMappingType mappingType, boolean force, final HSPReMappingAndMemberNoCB callback) {
		notifyBeforeMapping();
		// The force flag goes to the server as "Y" or "N" in this overload.
		HSPLoginService.mappingToAccount(mappingType, force ? "Y" : "N", reMappingHandler(callback));
	}

	public void requestMappingToAccount(String mappingCode, boolean force, Map<String, String> tokenData, final HSPReMappingAndMemberNoCB callback) {
		notifyBeforeMapping();
		// Here force is passed as a boolean, together with a URL that StringUtil builds from the
		// mapping code and token data.
		HSPLoginService.mappingToAccount(mappingCode, force, StringUtil.getToastLoginUrl(mappingCode, tokenData), reMappingHandler(callback));
	}

	public void requestChangeGuestMemberNo(final HSPRequestChangeGuestMemberNoCB callback) {
		HSPLoginService.changeGuestMemberNo(new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				if (callback != null) {
					callback.onChangeGuestMemberNo(result);
				}
			}
		});
	}

	public void getTransferkey(HSPTransferkeyCB callback) {
		HSPSilosService.getTransferkey(callback);
	}

	public void transferAccount(HSPTransferkeyCB callback, String transferKey) {
		HSPSilosService.transferAccount(callback, transferKey);
	}

	// ------------------------------------------------------------------ server requests

	public void requestServerUTC(final HSPRequestServerUTCCB callback) {
		ReqGetServerGMTTime req = new ReqGetServerGMTTime();
		// The header is filled before the request is sent; the answer's own header status then
		// decides the final result.
		MashupMessageUtil.makeHeader(req.header);
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				Date date = null;
				if (result.isSuccess()) {
					AnsGetServerGMTTime ans = new AnsGetServerGMTTime();
					MashupMessageUtil.load(ans, data);
					// A transport success is replaced by the service status from the answer
					// header, so the callback can get a failure even though data arrived.
					result = HSPResult.getResult("HSPSERVICE", ans.header.status);
					if (result.isSuccess()) {
						// date stays null on any failure and also when the time text is empty or
						// does not parse, so the callback can see a null date together with a
						// success result.
						date = parseGMTTime(ans.serverGMTTime);
					}
				}
				if (callback != null) {
					callback.onServerUTCReceive(date, result);
				}
			}
		});
	}

	public void getShortTermTicket(final HSPShortTermTicketCB callback) {
		ReqGetShortTermTicket req = new ReqGetShortTermTicket();
		MashupMessageUtil.makeHeader(req.header);
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				String ticket = null;
				String ticketSg = null;
				if (result.isSuccess()) {
					AnsGetShortTermTicket ans = new AnsGetShortTermTicket();
					MashupMessageUtil.load(ans, data);
					result = HSPResult.getResult("HSPSERVICE", ans.header.status);
					if (result.isSuccess()) {
						ticket = ans.ticket;
						ticketSg = ans.reserved;
					}
				}
				if (callback != null) {
					callback.onReturnResult(result, ticket, ticketSg);
				}
			}
		});
	}

	/** The server's GMT time, 14 digits (yyyyMMddHHmmss); null when it does not parse. */
	private static Date parseGMTTime(String time) {
		if (StringUtil.isEmpty(time)) {
			return null;
		}
		// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
		// digit parsing independent of the device locale, and the GMT zone makes the 14 digits
		// read as GMT rather than device time.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			// parse reads only as much of the text as it needs, so trailing characters after a
			// valid 14-digit prefix do not cause an error.
			return format.parse(time);
		} catch (ParseException e) {
			Log.e(TAG, "server time: " + time, e);
			return null;
		}
	}

	// ------------------------------------------------------------------ listeners

	public void addBeforeLoginListener(HSPBeforeLoginListener listener) {
		// Synchronizing on the set itself lets copy take a consistent snapshot while other threads
		// add or remove.
		synchronized (mBeforeLoginListeners) { mBeforeLoginListeners.add(listener); }
	}

	public void removeBeforeLoginListener(HSPBeforeLoginListener listener) {
		synchronized (mBeforeLoginListeners) { mBeforeLoginListeners.remove(listener); }
	}

	public void addAfterLoginListener(HSPAfterLoginListener listener) {
		synchronized (mAfterLoginListeners) { mAfterLoginListeners.add(listener); }
	}

	public void removeAfterLoginListener(HSPAfterLoginListener listener) {
		synchronized (mAfterLoginListeners) { mAfterLoginListeners.remove(listener); }
	}

	public void addBeforeLogoutListener(HSPBeforeLogoutListener listener) {
		synchronized (mBeforeLogoutListeners) { mBeforeLogoutListeners.add(listener); }
	}

	public void removeBeforeLogoutListener(HSPBeforeLogoutListener listener) {
		synchronized (mBeforeLogoutListeners) { mBeforeLogoutListeners.remove(listener); }
	}

	public void addAfterLogoutListener(HSPAfterLogoutListener listener) {
		synchronized (mAfterLogoutListeners) { mAfterLogoutListeners.add(listener); }
	}

	public void removeAfterLogoutListener(HSPAfterLogoutListener listener) {
		synchronized (mAfterLogoutListeners) { mAfterLogoutListeners.remove(listener); }
	}

	public void addBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
		synchronized (mBeforeResetAccountListeners) { mBeforeResetAccountListeners.add(listener); }
	}

	public void removeBeforeResetAccountListener(HSPBeforeResetAccountListener listener) {
		synchronized (mBeforeResetAccountListeners) { mBeforeResetAccountListeners.remove(listener); }
	}

	public void addAfterResetAccountListener(HSPAfterResetAccountListener listener) {
		synchronized (mAfterResetAccountListeners) { mAfterResetAccountListeners.add(listener); }
	}

	public void removeAfterResetAccountListener(HSPAfterResetAccountListener listener) {
		synchronized (mAfterResetAccountListeners) { mAfterResetAccountListeners.remove(listener); }
	}

	public void addBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
		synchronized (mBeforeMappingListeners) { mBeforeMappingListeners.add(listener); }
	}

	public void removeBeforeMappingToAccountListener(HSPBeforeMappingToAccountListener listener) {
		synchronized (mBeforeMappingListeners) { mBeforeMappingListeners.remove(listener); }
	}

	public void addAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
		synchronized (mAfterMappingListeners) { mAfterMappingListeners.add(listener); }
	}

	public void removeAfterMappingToAccountListener(HSPAfterMappingToAccountListener listener) {
		synchronized (mAfterMappingListeners) { mAfterMappingListeners.remove(listener); }
	}

	// ------------------------------------------------------------------ internals

	private void setGameActivity(Activity activity) {
		// Null is ignored so the last known activity stays available through getGameActivity.
		if (activity != null) {
			mGameActivity = activity;
		}
	}

	private HSPUiResHandler loginHandler(final HSPLoginCB callback) {
		// Read when the handler is created, before the request is sent, and passed to the callback
		// as alreadyLogin.
		final boolean alreadyLogin = HSPInternalState.isOnline();
		return new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				Log.d(TAG, "login: " + result);
				// onLoggedIn runs before the game's callback, so caches and after-login listeners
				// are updated by the time the callback sees the success.
				if (result.isSuccess()) {
					onLoggedIn();
				}
				if (callback != null) {
					callback.onLogin(result, alreadyLogin);
				}
			}
		};
	}

	private HSPUiResHandler reMappingHandler(final HSPReMappingAndMemberNoCB callback) {
		return new HSPUiResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				// After-mapping listeners are notified on success before the member number is
				// chosen.
				onMapped(result);
				// An account that is mapped already (1310828, 1310829) answers with its member number.
				long memberNo = getMemberNo();
				Object alreadyMemberNo = AppBundle.getBundle("ALREADY_MEMBERNO");
				// Starts as the current member number; only on failure does a Long stored under
				// ALREADY_MEMBERNO in AppBundle replace it, so a failure with 42L stored yields
				// 42, while a success reports the current member.
				if (!result.isSuccess() && alreadyMemberNo instanceof Long) {
					memberNo = (Long) alreadyMemberNo;
				}
				if (callback != null) {
					callback.onIdpIDMap(result, memberNo);
				}
			}
		};
	}

	/** What a login brings: the caches follow the member, failed reports are sent again. */
	private void onLoggedIn() {
		// The member number check on the caches runs first, before failed reports are resent and
		// before after-login listeners run.
		HSPCacheManager.checkMemberNoCanged();
		// Resending cached achievement IDs and ranking scores happens only when the configuration
		// enables it.
		if (mConfiguration.isResendFailedData()) {
			FailedDataCacheManager.reportCachedAchievementIDs();
			FailedDataCacheManager.reportCachedRankingScores();
		}
		notifyAfterLogin();
	}

	private void onMapped(HSPResult result) {
		Log.d(TAG, "mapping: " + result);
		if (result.isSuccess()) {
			notifyAfterMapping();
		}
	}

	private void notifyBeforeLogin() {
		// Iterates over a copy, so a listener that adds or removes listeners while being notified
		// does not disturb the loop, and no lock is held while listeners run.
		for (HSPBeforeLoginListener l : copy(mBeforeLoginListeners)) l.onBeforeLogin();
	}

	private void notifyAfterLogin() {
		for (HSPAfterLoginListener l : copy(mAfterLoginListeners)) l.onAfterLogin();
	}

	private void notifyBeforeLogout() {
		for (HSPBeforeLogoutListener l : copy(mBeforeLogoutListeners)) l.onBeforeLogout();
	}

	private void notifyAfterLogout() {
		for (HSPAfterLogoutListener l : copy(mAfterLogoutListeners)) l.onAfterLogout();
	}

	private void notifyBeforeResetAccount() {
		for (HSPBeforeResetAccountListener l : copy(mBeforeResetAccountListeners)) l.onBeforeResetAccount();
	}

	private void notifyAfterResetAccount() {
		for (HSPAfterResetAccountListener l : copy(mAfterResetAccountListeners)) l.onAfterResetAccount();
	}

	private void notifyBeforeMapping() {
		for (HSPBeforeMappingToAccountListener l : copy(mBeforeMappingListeners)) l.onBeforeMappingToAccount();
	}

	private void notifyAfterMapping() {
		for (HSPAfterMappingToAccountListener l : copy(mAfterMappingListeners)) l.onAfterMappingToAccount();
	}

	private static <T> Set<T> copy(Set<T> listeners) {
		synchronized (listeners) {
			// The copy keeps registration order and is taken under the set's own lock, the same
			// one used by add and remove.
			return new LinkedHashSet<T>(listeners);
		}
	}

	// ------------------------------------------------------------------ types

	/** The IdP that the logged in account came through. */
	public enum HSPLoginType {
		/**
		 * Returned by loginType when no member info exists.
		 */
		HSP_LOGIN_TYPE_UNKNOWN,
		HSP_LOGIN_TYPE_GUEST,
		HSP_LOGIN_TYPE_GSQAURE,
		HSP_LOGIN_TYPE_FACEBOOK,
		HSP_LOGIN_TYPE_KAKAO,
		HSP_LOGIN_TYPE_TOAST,
		HSP_LOGIN_TYPE_GOOGLE,
		HSP_LOGIN_TYPE_NAVER,
		HSP_LOGIN_TYPE_LINE,
		HSP_LOGIN_TYPE_IXRORIO,
		HSP_LOGIN_TYPE_PAYCO,
		HSP_LOGIN_TYPE_WEIBO,
		HSP_LOGIN_TYPE_HANGAMEJP,
		HSP_LOGIN_TYPE_HANGAMEJP_EMAIL,
		HSP_LOGIN_TYPE_KAKAO2,
		HSP_LOGIN_TYPE_WEIXIN,
		HSP_LOGIN_TYPE_TWITTER,
		HSP_LOGIN_TYPE_COMICOJP,
		HSP_LOGIN_TYPE_LINE2,
		HSP_LOGIN_TYPE_BAIDU,
		HSP_LOGIN_TYPE_360,
		HSP_LOGIN_TYPE_XIAOMI,
		HSP_LOGIN_TYPE_UC,
		HSP_LOGIN_TYPE_BILIBILI,
		HSP_LOGIN_TYPE_FLYME,
		HSP_LOGIN_TYPE_37,
		HSP_LOGIN_TYPE_HUAWEI,
		HSP_LOGIN_TYPE_OPPO,
		HSP_LOGIN_TYPE_WANDOU,
		HSP_LOGIN_TYPE_ANZHI,
		HSP_LOGIN_TYPE_OTAKU,
		HSP_LOGIN_TYPE_OTAKU_CHANNEL,
		HSP_LOGIN_TYPE_XINDONG,
		HSP_LOGIN_TYPE_VIVO,
		HSP_LOGIN_TYPE_ACFUN
	}

	public interface HSPLoginCB {
		/**
		 * alreadyLogin is HSP's online state when the reply handler was created, not after the
		 * login.
		 */
		void onLogin(HSPResult result, boolean alreadyLogin);
	}

	public interface HSPResumeCB {
		void onLogin(HSPResult result, boolean alreadyLogin);
	}

	public interface HSPLogoutCB {
		void onLogout(HSPResult result);
	}

	public interface HSPSuspendCB {
		void onSuspend(HSPResult result);
	}

	public interface HSPResetAccountCB {
		void onAccountReset(HSPResult result);
	}

	public interface HSPWithdrawAccountCB {
		void onAccountWithdraw(HSPResult result);
	}

	public interface HSPRequestMappingToAccountCB {
		void onIdpIDMap(HSPResult result);
	}

	public interface HSPReMappingAndMemberNoCB {
		/**
		 * memberNo is the current member, or on failure the number stored under ALREADY_MEMBERNO
		 * when one is there.
		 */
		void onIdpIDMap(HSPResult result, long memberNo);
	}

	public interface HSPRequestServerUTCCB {
		/**
		 * date is null whenever the result fails or the server time cannot be parsed.
		 */
		void onServerUTCReceive(Date date, HSPResult result);
	}

	public interface HSPRequestChangeGuestMemberNoCB {
		void onChangeGuestMemberNo(HSPResult result);
	}

	public interface HSPShortTermTicketCB {
		/**
		 * ticket and ticketSg are null unless the request and its service status both succeed;
		 * ticketSg comes from the answer's reserved field.
		 */
		void onReturnResult(HSPResult result, String ticket, String ticketSg);
	}

	public interface HSPTransferkeyCB {
		/**
		 * Used by both getTransferkey and transferAccount, which hand it straight to
		 * HSPSilosService.
		 */
		void onTransferkeyResult(HSPResult result, String transferkey);
	}

	/**
	 * Before-listeners are called synchronously on the caller's thread before the matching request
	 * is sent.
	 */
	public interface HSPBeforeLoginListener {
		void onBeforeLogin();
	}

	/**
	 * After-listeners run inside the reply handler, only when the operation succeeded.
	 */
	public interface HSPAfterLoginListener {
		void onAfterLogin();
	}

	public interface HSPBeforeLogoutListener {
		void onBeforeLogout();
	}

	public interface HSPAfterLogoutListener {
		void onAfterLogout();
	}

	public interface HSPBeforeResetAccountListener {
		void onBeforeResetAccount();
	}

	public interface HSPAfterResetAccountListener {
		void onAfterResetAccount();
	}

	public interface HSPBeforeMappingToAccountListener {
		void onBeforeMappingToAccount();
	}

	public interface HSPAfterMappingToAccountListener {
		void onAfterMappingToAccount();
	}
}
