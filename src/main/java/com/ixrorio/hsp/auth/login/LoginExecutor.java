/*
 * Runs one login attempt as a queue of commands chosen from the current internal state and the
 * constructor arguments, then hands a single result to the handler. run() fills the queue,
 * executes commands in order until one returns a non-null result, and maps that outcome: no result
 * means success, and a failure moves the internal state to unavailable or invalid.
 * GetLncInfoCommand fetches launching info and sets mServiceUnavailable on failure, which run()
 * reads afterwards. LoginCommand and ResumeCommand set the state to mashup online and start the
 * heartbeat when they succeed. All commands are inner classes that share the executor's fields and
 * its mutable command list.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginExecutor implements Runnable {

	private static final String TAG = "LoginExecutor";

	/**
	 * Consumed from the front by run(); commands run in insertion order, and
	 * CheckLoginStatusCommand may append a LoginCommand while the loop is already running. Any
	 * commands not reached stay in the list after run() returns.
	 */
	private final List<Command> mCommandList = new ArrayList<>();
	private final Activity mActivity;
	private final HSPResHandler mHandler;
	private String mOAuthProvider;
	private OAuthData mAuthData;
	private Map<String, String> mTokenData;
	/**
	 * Set by GetLncInfoCommand when launching info cannot be loaded or login is not allowed; run()
	 * then picks HSP_STATE_UNAVAILABLE instead of HSP_STATE_INVALID for the failure.
	 */
	private boolean mServiceUnavailable;
	/**
	 * False in every constructor except the manual/auto one, so those paths count as auto login
	 * unless an OAuth provider is set.
	 */
	private final boolean mManualLogin;
	/**
	 * Only the first constructor assigns this; every other constructor leaves it false.
	 */
	private Boolean mOnlyForLnc = false;

	/**
	 * Auto login; when onlyForLnc is set, only the launching info is fetched.
	 */
	public LoginExecutor(final Activity activity, HSPResHandler handler, Boolean onlyForLnc) {
		mActivity = activity;
		mManualLogin = false;
		mHandler = handler;
		mOnlyForLnc = onlyForLnc;
	}

	public LoginExecutor(final Activity activity, String oAuthProvider, OAuthData authData, HSPResHandler handler) {
		mActivity = activity;
		mManualLogin = false;
		mHandler = handler;
		mServiceUnavailable = false;
		mOAuthProvider = oAuthProvider;
		mAuthData = authData;
	}

	/**
	 * OAuth - login with the given IDP
	 */
	public LoginExecutor(final Activity activity, String oAuthProvider, HSPResHandler handler) {
		mActivity = activity;
		mManualLogin = false;
		mHandler = handler;
		mServiceUnavailable = false;
		mOAuthProvider = oAuthProvider;
		mAuthData = null;
	}

	/**
	 * The token map is turned into a login URL by StringUtil.getToastLoginUrl, and this path takes
	 * precedence over OAuthData in LoginCommand.
	 */
	public LoginExecutor(final Activity activity, String oAuthProvider, Map<String, String> tokenData, HSPResHandler handler) {
		mActivity = activity;
		mManualLogin = false;
		mHandler = handler;
		mServiceUnavailable = false;
		mOAuthProvider = oAuthProvider;
		mTokenData = tokenData;
		mAuthData = null;
	}

	/**
	 * Manual or auto login, depending on manual
	 */
	public LoginExecutor(final Activity activity, final boolean manual, HSPResHandler handler) {
		mActivity = activity;
		mManualLogin = manual;
		mHandler = handler;
		mServiceUnavailable = false;
		mOAuthProvider = null;
		mAuthData = null;
	}

	@Override
	public void run() {
		// The state is read once, so transitions made by the commands do not change which commands
		// get queued.
		HSPInternalState state = HSPInternalState.getCurrentState();
		Log.d(TAG, "LoginExecutor: state = " + state + " manual login: " + mManualLogin);

		// LNC-only mode fetches launching info and never logs in; if that fetch returns null,
		// run() reports plain success.
		if(mOnlyForLnc){//Only LNC
			mCommandList.add(new GetLncInfoCommand());
		} else if (state == HSPInternalState.HSP_STATE_LNC_ONLINE) {
			mCommandList.add(new LoginCommand());

		} else {
			// Launching info always comes first on this path; a non-null result from it ends the
			// loop before the second command runs.
			mCommandList.add(new GetLncInfoCommand());

			if (mOAuthProvider != null) {
				//OAuth login
				mCommandList.add(new LoginCommand());

			} else if (state == HSPInternalState.HSP_STATE_MASHUP_OFFLINE) {
				// Both mashup states resume the existing session through updateLoginStatus instead
				// of doing a full login.
				mCommandList.add(new ResumeCommand());

			} else if (state == HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
				mCommandList.add(new ResumeCommand());

			} else {
				mCommandList.add(new LoginCommand());
			}
		}

		boolean retry = false;
		HSPResult result = null;
		// A command returning null means continue with the next one. Example: with the queue
		// [GetLncInfo, Login], GetLncInfo returns null and Login returns a failure, so the loop
		// ends holding that failure.
		while (!mCommandList.isEmpty() && result == null) {
			try {
				result = mCommandList.remove(0).execute();
				// Detail code 24577 is dropped so the remaining commands still run. The retry flag
				// then replaces the final result with code 4107, detail 24577, whatever the later
				// commands return.
				if (result != null && result.getDetailCode() == 24577) {
					result = null;
					retry = true;
				}
			} catch (Throwable e) {
				Log.e(TAG, e.toString(), e);
				String msg = e.getLocalizedMessage();
				// With no localized message, the stack frames are joined with no separator to form
				// the message.
				if (msg == null) {
					StackTraceElement[] stes = e.getStackTrace();
					int len = stes.length;
					msg = "";
					for (int i = 0; i < len; i++) {
						StackTraceElement ste = stes[i];
						msg += ste.toString();
					}
				}
				result = HSPResult.getResult("LOGINSERVICE", 61441, msg);
			}
		}

		// Retry is checked first, so a retried run never moves the state to unavailable or
		// invalid.
		if (retry) {
			result = HSPResult.getResult("LOGINSERVICE", 4107, 24577);
		} else if (result == null) {
			result = HSPResult.getSuccessResult("LOGINSERVICE");
		} else if (result.isSuccess() == false) {
			if (LoginExecutor.this.mServiceUnavailable) {
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_UNAVAILABLE);
			} else {
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
			}
		}

		// Reached on every path, so the handler gets exactly one result per run().
		HandlerDelegator.delegateEventHolder(mHandler, null, result);
	}

	/**
	 * A non-null OAuth provider makes both this and isAutoLogin() false.
	 */
	private boolean isManualLogin() {
		return (mOAuthProvider == null && mManualLogin == true);
	}

	private boolean isAutoLogin() {
		return (mOAuthProvider == null && mManualLogin == false);
	}

	/**
	 * Returning null passes control to the next queued command; any non-null result ends the
	 * queue.
	 */
	private static interface Command {
		HSPResult execute();
	}

	private class ResumeCommand implements Command {
		@Override
		public HSPResult execute() {
			Log.d(TAG, "ResumeCommand");
			HSPResult result = HSPSilosService.updateLoginStatus();
			Log.d(TAG, "HSPSilosService.updateLoginStatus : " + result);

			// On success the command returns null, so run() moves on to the next command.
			if (result.isSuccess()) {
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
				HSPMashupService.startHeartBeatTask();
			} else {
				return result;
			}
			return null;
		}
	}

	private class CheckLoginStatusCommand implements Command {
		@Override
		public HSPResult execute() {
			Log.d(TAG, "CheckLoginStatusCommand");
			HandleResponse response = HSPSilosService.checkLoggedIn();
			// Result codes 0 and -2130702317 both count as already logged in; any other code, or a
			// null response, appends a LoginCommand.
			if (response != null
					&& (response.getResultCode() == 0 || response.getResultCode() == -2130702317)) {
				HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
			} else {
				mCommandList.add(new LoginCommand());
			}
			return HSPResult.getResult("LOGINSERVICE", response.getResultCode(), response.getResultString());
		}
	}

	private class LoginCommand implements Command {
		@Override
		public HSPResult execute() {
			Log.d(TAG, "LoginCommand");
			HSPResult result = null;

			if (!HSPServiceDomain.isLineGame()) {
				HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_START", "0");
			}

			// The IDP tag is the provider name, or ManualLogin, or AutoLogin.
			Map<String, String> loginIndexTag = new HashMap<String, String>();
			if (mOAuthProvider != null) {
				loginIndexTag.put("IDP", mOAuthProvider);
			} else if (isManualLogin()) {
				loginIndexTag.put("IDP", "ManualLogin");
			} else if (isAutoLogin()) {
				loginIndexTag.put("IDP", "AutoLogin");
			}
			// The start index is reported only for OAuth and manual logins, never for auto login.
			if (!isAutoLogin())
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_START, loginIndexTag, null);

			try {
				// Silos and then Mashup initialization must happen before any login call. A failed
				// Mashup init is returned as is, and the finally block still reports it.
				HSPSilosService.initialize();

				HSPResult initResult = HSPMashupService.initialize(mActivity.getApplicationContext());
				Log.d(TAG, "Mashup Init : " + initResult);
				if (!initResult.isSuccess()) {
					// Assigned before returning so the finally block sees the failure.
					result = initResult;
					return initResult;
				}

				// The login variant is chosen in this order: token data, then OAuthData, then the
				// provider alone, then the manual/auto flag.
				if (mOAuthProvider != null && mTokenData != null) {
					result = HSPSilosService.login(mActivity, mOAuthProvider, StringUtil.getToastLoginUrl(mOAuthProvider, mTokenData));
				} else if (mOAuthProvider != null && mAuthData != null) {
					result = HSPSilosService.login(mActivity, mOAuthProvider, mAuthData);
				} else if (mOAuthProvider != null && mAuthData == null) {
					result = HSPSilosService.login(mActivity, mOAuthProvider);
				} else {
					result = HSPSilosService.login(mActivity, mManualLogin);
				}

				// Success returns null so run() ends with a success result after any remaining
				// commands.
				if (result.isSuccess()) {
					HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
					HSPMashupService.startHeartBeatTask();
					BridgeToast.showToast(mActivity);
					return null;

				} else if (result.getCode() == -2130706321 || result.getCode() == 1310831) {
					// These two code pairs trigger a punish alert or a login alert; any other
					// failure is returned without showing UI.
					HSPSilosService.showPunishAlert(mActivity);

				} else if (result.getCode() == -2130706320 || result.getCode() == 1310832) {
					HSPSilosService.showLoginAlert(mActivity, result);
				}
				return result;

			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// Exceptions become code 61446 here; throwables that are not exceptions reach the
				// catch in run().
				result = HSPResult.getResult("LOGINSERVICE", 61446, e.getLocalizedMessage());
				return result;

			} finally {
				// Runs on every return path, including a failed Mashup init. It closes the
				// Complete measurement and then reports profiling, except for LINE games.
				ProfilingManager.endTimeMeasure("Complete");
				if (!HSPServiceDomain.isLineGame()) {
					Map<String, String> profileTags = new HashMap<String, String>();
					if (!StringUtil.isEmpty(mOAuthProvider)) {
						profileTags.put("IDPType", mOAuthProvider);
					}
					String jsonProfiling = ProfilingManager.getProfileJsonString(profileTags);
					Map<String, String> loginCompleteIndexTag = new HashMap<String, String>();
					loginCompleteIndexTag.put("Profiling", jsonProfiling);
					loginCompleteIndexTag.put("ProfilingLNC", ProfilingManager.getProfileFromKey("LNC"));
					loginCompleteIndexTag.put("ProfilingIDPLogin", ProfilingManager.getProfileFromKey("IDPLogin"));
					loginCompleteIndexTag.put("ProfilingToastWeb", ProfilingManager.getProfileFromKey("ToastWeb"));
					loginCompleteIndexTag.put("ProfilingLH", ProfilingManager.getProfileFromKey("LH"));
					loginCompleteIndexTag.put("ProfilingLogin", ProfilingManager.getProfileFromKey("Login"));
					loginCompleteIndexTag.put("ProfilingComplete", ProfilingManager.getProfileFromKey("Complete"));
					loginCompleteIndexTag.put("ProfilingLastSection", ProfilingManager.lastProfilingEventTag);
					loginCompleteIndexTag.put("lncDomain", HSPCore.getInstance().getConfiguration().getAddressLaunching());
					if (mOAuthProvider != null) {
						loginCompleteIndexTag.put("IDP", mOAuthProvider);
					} else if (isManualLogin()) {
						loginCompleteIndexTag.put("IDP", "ManualLogin");
					} else if (isAutoLogin()) {
						// Auto login tags the provider stored under login.oauthprovider; when that
						// key is absent, the tag reads AutoLogin(null).
						SharedPreferences prefs = PreferenceUtil.getPreferences();
						String autoLoginProvider = prefs.getString("login.oauthprovider", null);
						loginCompleteIndexTag.put("IDP", "AutoLogin(" + autoLoginProvider + ")");
					}
					// result.isSuccess() is evaluated only when result is not null.
					if (result != null && result.isSuccess()) {
						if (!isAutoLogin())
							HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_COMPLETE, loginCompleteIndexTag, result);
						HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_COMPLETE", String.valueOf(0), result.getDetail());
					} else {
						// An auto-login failure is reported as AUTOLOGIN_FAILED; otherwise code
						// 16389 counts as a cancel and anything else as LOGIN_FAILED.
						if (isAutoLogin()) {
							HSPInternalReport.reportIndex(HSPInternalReport.INDEX.AUTOLOGIN_FAILED, loginCompleteIndexTag, result);
						} else {
							if (result != null && result.getCode() == 16389) {
								HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_CANCELED, loginCompleteIndexTag, result);
							} else {
								HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_FAILED, loginCompleteIndexTag, result);
							}
						}
						HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_LOGIN_FAILED", String.valueOf(16385), result.getDetail());
					}

					// The IDPType is appended in query-string form only when the provider name is
					// non-empty.
					String profilingString = ProfilingManager.getProfileString();
					if (!StringUtil.isEmpty(mOAuthProvider)) {
						profilingString += "&IDPType=" + mOAuthProvider;
					}
					HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_PROFILING", String.valueOf(result.getCode()), profilingString);
				}
			}
		}

	}

	private class GetLncInfoCommand implements Command {
		@Override
		public HSPResult execute() {
			Log.d(TAG, "GetLncInfoCommand");
			// The LNC measurement brackets only the fetch, and LoginCommand later reads it back
			// under the LNC key for profiling.
			ProfilingManager.startTimeMeasure("LNC");
			boolean loadResult = HSPLaunchingService.getLaunchingInfoMap(false);
			ProfilingManager.endTimeMeasure("LNC");
			// A failed fetch marks the service unavailable and returns code 4110, which stops the
			// queue before login.
			if (!loadResult) {
				Log.e(TAG, "Get Launching Server Info failed");
				LoginExecutor.this.mServiceUnavailable = true;
				String msg = "Get Launching Server Info failed. lnc:" + HSPCore.getInstance().getConfiguration().getAddressLaunching();
				if (!HSPServiceDomain.isLineGame()) {
					HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LNC_FAILED", String.valueOf(4110), msg);
				}
				HSPInternalReport.reportLogDump(HSPInternalReport.INDEX.LNC_FAILED, msg);
				return HSPResult.getResult("LOGINSERVICE", 4110);
			}

			// check launching state
			HSPLaunchingService.showLaunchingNotice(mActivity);
			// Launching info was loaded, but the server state does not allow login; the result
			// code comes from the launching state.
			boolean lanuchingResult = HSPLaunchingService.checkLanuchingState(mActivity);
			if (!lanuchingResult) {
				Log.e(TAG, "Launching Server is not Loginable");
				LoginExecutor.this.mServiceUnavailable = true;
				HSPServiceProperties.HSPLaunchingState launchingState = HSPCore.getInstance().getServiceProperties().getLaunchingState();
				String msg = "Launching Server is not Loginable";
				if (!HSPServiceDomain.isLineGame()) {
					HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LNC_FAILED", String.valueOf(launchingState.getResultCode()), msg);
				}
				HSPInternalReport.reportLogDump(HSPInternalReport.INDEX.LNC_FAILED, msg + ". " + String.valueOf(launchingState.getResultCode()));
				if (launchingState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
						|| launchingState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
						|| launchingState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
					// The inspection preference is read once and removed before it is used, so
					// each value is consumed by one attempt. "false" maps to detail 8205, "true"
					// to 8206, and anything else to no detail.
					SharedPreferences prf = ResourceUtil.getContext().getSharedPreferences("inspection.pref", Activity.MODE_PRIVATE);
					String strInspection = prf.getString("inspection.pref", null);
					prf.edit().remove("inspection.pref").commit();

					if ("false".equals(strInspection)) {
						return HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode(), 8205);//tryout 지원
					} else if ("true".equals(strInspection)) {
						return HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode(), 8206);//tryout 지원
					} else {
						return HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode());
					}

				} else {
					return HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode());
				}
			}

			// Returning null lets run() go on to the login or resume command.
			return null;
		}
	}

}
