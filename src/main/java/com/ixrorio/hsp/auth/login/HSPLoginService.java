package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * <p>로그인 관련 API의 진입 메소드를 모아놓은 클래스입니다.</p>
 *
 * ---------------------------------------------------------------------------------------------
 * <pre>
 * HSPLoginService
 *
 * 1. 사용자 계정 로그인
 * login (Activity activity, boolean isAutoLogin, final HSPResHandler result)
 * login (Activity activity, String oAuthProvider, final HSPResHandler result)
 * login (Activity activity, String oAuthProvider, OAuthData data, final HSPResHandler result)
 * login (Activity activity, String oAuthProvider, Map<String,String> params, final HSPResHandler result)
 * 2. 사용자 기본 정보 조회
 * getMemberNo()
 * getMemberAge()
 * getMemberIDPUserID()
 * getMemberNickname()
 * getLastLoginId()
 * getSessionAuthData()
 * getOAuthAccessToken()
 * getDefaultNickname()
 * getOAuthInfo()
 * 3. 기기/게스트 계정 로그인
 * deviceLogin(final HSPResHandler handler)
 * guestLogin(final HSPResHandler handler)
 * 4. 사용자 매핑
 * mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData, final HSPResHandler handler)
 * mapByOAuth (String oAuthProvider, OAuthData oAuthData, final HSPResHandler handler)
 * mapByOAuth (String oAuthProvider, OAuthData oAuthData, String overwriteYes, final HSPResHandler handler)
 * mappingToAccount(HSPMappingType mappingType, HSPResHandler handler)
 * mappingToAccount(HSPMappingType mappingType, String overwriteYN, HSPResHandler handler)
 * mappingToAccount(String type, boolean overwriteYN, String overwriteCm, HSPResHandler handler)
 * 5. 사용자 이관
 * importByOAuth(String oAuthProvider, OAuthData oAuthData, final HSPResHandler handler)
 * exportByOAuth(String oAuthProvider, OAuthData oAuthData, final HSPResHandler handler)
 * 6. 사용자의 접속, 접속 중단, 소멸 관리
 * logout(final HSPResHandler handler)
 * suspend()
 * isSuspended()
 * enableSuspend()
 * disableSuspend()
 * requestSuspend(final HSPResHandler handler)
 * cancelSuspend()
 * resetAccount(final HSPResHandler handler)
 * withdrawAccount(final HSPResHandler handler)
 * releaseDevice(final HSPResHandler handler)
 * 7. 사용자의 기타 속성값 관리
 * changeGuestMemberNo(HSPResHandler handler)
 * setWelcomeLogin(final boolean isWelcome)
 * isWelcomeLogin()
 * 8. OAuth 로그인
 * loginByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler)
 * </pre>
 */
@SuppressWarnings("unused")
public final class HSPLoginService {

	//----------------------------------------------------------------------------
	// Constant fields
	//----------------------------------------------------------------------------

	/**
	 * 로그 태그
	 */
	private static final String TAG = "HSPLoginService";

	//----------------------------------------------------------------------------
	// Static fields
	//----------------------------------------------------------------------------

	/**
	 * Welcome 로그인인지 또는 일반 로그인인지 구분을 위한 플래그
	 */
	protected static boolean mIsWelcomeLogin = false;

	//----------------------------------------------------------------------------
	// Constructor
	//----------------------------------------------------------------------------

	/**
	 * 생성자
	 */
	private HSPLoginService() {
	}

	//----------------------------------------------------------------------------
	// Static public methods (1)
	//----------------------------------------------------------------------------

	/**
	 * 로그인 <br>
	 * 로그인을 백그라운드에서 수행하고 결과를 handler로 전달한다. 이미 잠금 상태이면 잘못된 상태 결과를 전달한다.
	 *
	 * @param activity      호출 Activity reference. Usually, 'this'
	 * @param isAutoLogin   자동 로그인인지 여부
	 * @param result       결과를 받을 handler
	 */
	public static synchronized void login(Activity activity, boolean isAutoLogin,
	                                      final HSPResHandler result) {

		// The four login overloads share one pattern: if the shared lock is already held, reply
		// with result 61442; otherwise take the lock and hand the work to a LoginExecutor on the
		// thread pool. The lock is not released here, so whatever runs the executor must release
		// it.
		Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in " + activity);

		// The check and the lock() call sit inside one synchronized static method. Two concurrent
		// logins therefore cannot both pass the check.
		if ( HSPInternalState.isLock() ){
			HandlerDelegator.delegateEventHolder(result, null, HSPResult.getResult( "LOGINSERVICE", 61442));
			return ;
		}
		HSPInternalState.lock();

		// A LoginExecutor is built here for the boolean auto-login flag.
		final Runnable litener = new LoginExecutor(activity, isAutoLogin, result);

		HSPThreadPoolManager.execute(litener);
	}

	/**
	 * 로그인 <br>
	 * 로그인을 백그라운드에서 수행하고 결과를 handler로 전달한다. 이미 잠금 상태이면 잘못된 상태 결과를 전달한다.
	 *
	 * @param activity    호출 Activity reference. Usually, 'this'
	 * @param oAuthProvider oauth provider
	 * @param result         결과를 받을 handler
	 */
	public static synchronized void login(Activity activity, String oAuthProvider,
	                                      HSPResHandler result) {

		Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in " + activity);

		if ( HSPInternalState.isLock() ){
			HandlerDelegator.delegateEventHolder(result, null, HSPResult.getResult( "LOGINSERVICE", 61442));
			return ;
		}
		HSPInternalState.lock();

		// A LoginExecutor is built here for the provider name only.
		final Runnable litener = new LoginExecutor(activity, oAuthProvider, result);

		HSPThreadPoolManager.execute(litener);
	}

	/**
	 * 로그인 <br>
	 * 로그인을 백그라운드에서 수행하고 결과를 handler로 전달한다. 이미 잠금 상태이면 잘못된 상태 결과를 전달한다.
	 *
	 * @param activity    호출 Activity reference. Usually, 'this'
	 * @param oAuthProvider oauth provider
	 * @param data oauth data
	 * @param result         결과를 받을 handler
	 */
	public static synchronized void login(Activity activity, String oAuthProvider, OAuthData data,
	                                      HSPResHandler result) {

		Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in " + activity);

		if ( HSPInternalState.isLock() ){
			HandlerDelegator.delegateEventHolder(result, null, HSPResult.getResult( "LOGINSERVICE", 61442));
			return ;
		}
		HSPInternalState.lock();

		// A LoginExecutor is built here for the provider name plus its OAuthData.
		final Runnable litener = new LoginExecutor(activity, oAuthProvider, data, result);

		HSPThreadPoolManager.execute(litener);
	}

	/**
	 * Same as the other login overloads, but it passes a provider name and a params map to the
	 * LoginExecutor.
	 */
	public static synchronized void login(Activity activity, String oAuthProvider,
										  Map<String,String> params, HSPResHandler result) {

		Log.d(TAG, "login: " + HSPInternalState.getCurrentState() + " in " + activity);

		if ( HSPInternalState.isLock() ){
			HandlerDelegator.delegateEventHolder(result, null, HSPResult.getResult( "LOGINSERVICE", 61442));
			return ;
		}
		HSPInternalState.lock();

		final Runnable litener = new LoginExecutor(activity, oAuthProvider, params, result);

		HSPThreadPoolManager.execute(litener);
	}

	//----------------------------------------------------------------------------
	// Static public methods (2)
	//----------------------------------------------------------------------------

	public static synchronized void mappingToAccount(final HSPMappingType mappingType, final HSPResHandler handler) {
		Log.d(TAG, "mappingToAccount: " + HSPInternalState.getCurrentState());

		// Mapping needs both: no operation in progress, and an online session. Failing either
		// gives result 61442 without starting any work.
		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					// The lock is taken on the calling thread and released only after the blocking
					// call returns. It is released before the handler is notified, so the handler
					// can start another locked operation at once.
					HSPResult result = HSPSilosService.mappingToAccount(mappingType);
					HSPInternalState.unlock();
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		}
	}

	/**
	 * Same flow as the one-argument mappingToAccount, with overwriteYN passed through unchanged.
	 */
	public static synchronized void mappingToAccount(final HSPMappingType mappingType, final String overwriteYN, final HSPResHandler handler) {
		Log.d(TAG, "mappingToAccount: type[" + mappingType + "] state[" + HSPInternalState.getCurrentState() + "]");

		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.mappingToAccount(mappingType, overwriteYN);
					HSPInternalState.unlock();
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		}
	}

	/**
	 * This variant takes the mapping type as a string, with a boolean overwrite flag and
	 * overwriteCm. It is otherwise identical.
	 */
	public static synchronized void mappingToAccount(final String type, final boolean overwriteYN, final String overwriteCm, final HSPResHandler handler) {
		Log.d(TAG, "mappingToAccount: type[" + type + "] state[" + HSPInternalState.getCurrentState() + "]");

		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.mappingToAccount(type, overwriteYN, overwriteCm);
					HSPInternalState.unlock();
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		}
	}

	//----------------------------------------------------------------------------
	// Static public methods (3)
	//----------------------------------------------------------------------------

	/**
	 * guest 멤버 번호를 변경한다.
	 * @param handler
	 */
	public static synchronized void changeGuestMemberNo(final HSPResHandler handler) {
		Log.d(TAG, "changeGuestMemberNo: " + HSPInternalState.getCurrentState());

		// Uses the same lock-and-online guard as mapping. The lock is released right after the
		// call, whatever the result.
		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.changeGuestMemberNo();
					HSPInternalState.unlock();
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		}
	}

	/**
	 * suspend 타이머 작업을 시작한다.
	 *
	 * @param handler
	 */
	public static synchronized void requestSuspend(final HSPResHandler handler) {
		Log.d(TAG, "suspend: " + HSPInternalState.getCurrentState());

		HSPResult result;

		// Only the timer is started here. The lock is neither taken nor held, so other operations
		// can still run.
		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline()) {
			SuspendManager.startTimer();

			result = HSPResult.getSuccessResult("LOGINSERVICE");
		} else {
			result = HSPResult.getResult("LOGINSERVICE", 61442);
		}

		// Unlike most callbacks here, this one passes false rather than null as the second
		// argument. It is delivered synchronously from this method.
		HandlerDelegator.delegateEventHolder(handler, false, result);
	}

	/**
	 * 등록된 모든 suspend 타이머 작업을 해제한다.
	 */
	public static synchronized void cancelSuspend() {
		SuspendManager.cancelAllTimers();
	}

	/**
	 * suspend 기능을 활성화한다.
	 */
	public static synchronized void enableSuspend() {
		SuspendManager.enableSuspend();
	}

	/**
	 * suspend 기능을 비활성화한다.
	 */
	public static synchronized void disableSuspend() {
		SuspendManager.disableSuspend();
	}

	/**
	 * 현재 상태가 Suspend 상태인지를 리턴.
	 */
	public static boolean isSuspended() {
		return HSPInternalState.isSuspended();
	}

	/**
	 * This method has no handler. The outcome goes only to the log, including the 61442 case when
	 * the guard fails.
	 */
	public static synchronized void suspend() {
		Log.d(TAG, "suspend: " + HSPInternalState.getCurrentState());

		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline()) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPMashupService.suspend();

					if (result.isSuccess() == true) {
						// setCurrentStateWithUnlock changes the state and releases the lock in one
						// step. On success the state becomes HSP_STATE_MASHUP_OFFLINE.
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_OFFLINE);
					} else {
						// On failure the state becomes HSP_STATE_INVALID, not the previous state.
						// A later isOnline check would then fail.
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
					}
					Log.d(TAG, "suspend() : " + result);
				}
			});
		} else {
			Log.d(TAG, "suspend() : " + HSPResult.getResult("LOGINSERVICE", 61442));
		}
	}

	/**
	 * 로그아웃을 수행한다.
	 * @param handler
	 */
	public static synchronized void logout(final HSPResHandler handler) {
		Log.d(TAG, "logout: " + HSPInternalState.getCurrentState());

		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					// The heartbeat is stopped only after a successful logout. The state then
					// drops to HSP_STATE_INITIALIZED, so a new login is needed.
					HSPResult result = HSPSilosService.logout();

					if (result.isSuccess() == true) {
						HSPMashupService.stopHeartBeatTask();
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
					} else {
						// A failed logout also leaves the state HSP_STATE_INVALID.
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
					}
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		}
	}

	/**
	 * 계정(디바이스)을 리셋하고 결과를 콜백한다.
	 *
	 * @param handler
	 */
	public static synchronized void resetAccount(final HSPResHandler handler) {
		Log.d(TAG, "resetAccount: " + HSPInternalState.getCurrentState());

		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					// Follows the same success and failure state changes as logout.
					HSPResult result = HSPSilosService.resetDevice();

					if (result.isSuccess() == true) {
						HSPMashupService.stopHeartBeatTask();
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
					} else {
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
					}

					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			// On a guard failure the second callback argument is false rather than null.
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 61442);
			HandlerDelegator.delegateEventHolder(handler, false, result);
		}
	}

	/**
	 * 사용자 계정을 탈퇴하고 결과를 콜백한다.
	 *
	 * @param handler
	 */
	public static synchronized void withdrawAccount(final HSPResHandler handler) {
		Log.d(TAG, "withdrawAccount: " + HSPInternalState.getCurrentState());

		if (HSPInternalState.isLock() == false && HSPInternalState.isOnline() == true) {
			HSPInternalState.lock();

			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.withdrawAccount();

					if (result.isSuccess() == true) {
						HSPMashupService.stopHeartBeatTask();
						HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INITIALIZED);
					} else {
						// A failed withdrawal only releases the lock and keeps the current state.
						// It is the only operation here that does not move to HSP_STATE_INVALID.
						HSPInternalState.unlock();
					}

					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		} else {
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 61442);
			HandlerDelegator.delegateEventHolder(handler, false, result);
		}
	}

	/**
	 * 기기 계정으로 로그인한다.
	 * @param handler
	 */
	public static synchronized void deviceLogin(final HSPResHandler handler) {
		Log.d(TAG, "deviceLogin");

		// There is no lock or online check. This can run while another locked operation is in
		// progress. The four-argument delegate overload is used.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result = HSPSilosService.deviceLogin();
				HandlerDelegator.delegateEventHolder(handler, null, result, null);
			}
		});
	}

	/**
	 * 게스트 계정으로 로그인한다.
	 * @param handler
	 */
	public static synchronized void guestLogin(final HSPResHandler handler) {
		Log.d(TAG, "guestLogin");

		// Like deviceLogin, this does not check or touch the lock.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result = HSPSilosService.guestLogin();
				HandlerDelegator.delegateEventHolder(handler, null, result, null);
			}
		});
	}

	/**
	 * OAuth 계정으로 로그인.
	 * @param oAuthProvider
	 * @param oAuthData
	 * @param handler
	 */
	public static synchronized void loginByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
		Log.d(TAG, "loginByOAuth() : " + oAuthProvider);

		// This does not check or take the lock, unlike login.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result = HSPSilosService.loginByOAuth(oAuthProvider, oAuthData);

				HandlerDelegator.delegateEventHolder(handler, null, result, null);
			}
		});
	}

	/**
	 * 기기 계정을 IDP 계정과 매핑.
	 *
	 * @param oAuthProvider
	 * @param oAuthData
	 * @param handler
	 */
	public static synchronized void mappingDeviceToIdp(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
		Log.d(TAG, "mappingDeviceToIdp: " + HSPInternalState.getCurrentState());

		// There is no guard and no lock handling: this runs inside the view of a login or mapping
		// that holds the lock and releases it when the view's result is in.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result = HSPSilosService.mappingDeviceToIdp(oAuthProvider, oAuthData);

				HandlerDelegator.delegateEventHolder(handler, null, result);
			}
		});
	}

	/**
	 * <p>oAuth 계정으로 매핑.</p>
	 * @param oAuthProvider	oAuth ID Provider Code
	 * @param oAuthData
	 * @param handler
	 */
	public static synchronized void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
		Log.d(TAG, "mapByOAuth: " + HSPInternalState.getCurrentState());

		// Only online state is checked. The lock is neither taken nor released here: this runs
		// inside the mapping view, whose mapping holds the lock and releases it.
		if (HSPInternalState.isOnline() == false) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		} else {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.mapByOAuth(oAuthProvider, oAuthData);
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		}
	}

	/**
	 * <p>oAuth 계정으로 매핑.</p>
	 * @param oAuthProvider	oAuth ID Provider Code
	 * @param oAuthData
	 * @param overwriteYes	기존에 매핑된 계정이 있을 때 덮어쓸지 여부
	 * @param handler
	 */
	public static synchronized void mapByOAuth(final String oAuthProvider, final OAuthData oAuthData, final String overwriteYes, final HSPResHandler handler) {
		Log.d(TAG, "mapByOAuth: " + HSPInternalState.getCurrentState());

		// Same as the two-argument mapByOAuth. overwriteYes is passed through unchanged.
		if (HSPInternalState.isOnline() == false) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		} else {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.mapByOAuth(oAuthProvider, oAuthData, overwriteYes);
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		}
	}

	public static synchronized void importByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
		Log.d(TAG, "importByOAuth() : " + oAuthProvider);

		// There is no state guard and no lock handling.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				HSPResult result = HSPSilosService.importByOAuth(oAuthProvider, oAuthData);

				HandlerDelegator.delegateEventHolder(handler, null, result, null);
			}
		});
	}

	public static synchronized void exportByOAuth(final String oAuthProvider, final OAuthData oAuthData, final HSPResHandler handler) {
		Log.d(TAG, "exportByOAuth: " + HSPInternalState.getCurrentState());

		// Only online state is checked. The lock is neither taken nor released here, as in
		// mapByOAuth.
		if (HSPInternalState.isOnline() == false) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("LOGINSERVICE", 61442));
		} else {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					HSPResult result = HSPSilosService.exportByOAuth(oAuthProvider, oAuthData);
					HandlerDelegator.delegateEventHolder(handler, null, result);
				}
			});
		}
	}

	/**
	 * 디바이스를 해제한다.
	 *
	 * @param handler
	 */
	public static synchronized void releaseDevice(final HSPResHandler handler) {
		Log.d(TAG, "releaseDevice");

		// There is no state guard and no lock handling.
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {

				HSPResult result = HSPSilosService.releaseDevice();
				HandlerDelegator.delegateEventHolder(handler, null, result, null);
			}
		});
	}

	//----------------------------------------------------------------------------
	// Static public methods (4)
	//----------------------------------------------------------------------------

	public static boolean isWelcomeLogin() {
		// This is a plain static flag, not synchronized or volatile. A read on another thread may
		// not see a recent setWelcomeLogin.
		return mIsWelcomeLogin;
	}

	public static void setWelcomeLogin(boolean isWelcome) {
		Log.d(TAG, "setWelcomeLogin: " + isWelcome);
		mIsWelcomeLogin = isWelcome;
	}

	//----------------------------------------------------------------------------
	// Static public methods (5) - self information retrieving
	//----------------------------------------------------------------------------

	/**
	 * 사용자의 멤버 번호를 리턴함
	 */
	public static long getMemberNo(){
		return HSPSilosService.getMemberNo();
	}

	/**
	 * 사용자의 연령을 리턴함.
	 */
	public static int getMemberAge() {
		return HSPSilosService.getMemberAge();
	}

	/**
	 * 사용자의 IDP 사용자 ID를 리턴함
	 */
	public static String getMemberIDPUserID() {
		return HSPSilosService.getMemberIDPUserID();
	}

	/**
	 * 사용자의 닉네임을 리턴함
	 */
	public static String getMemberNickname() {
		return HSPSilosService.getMemberNickname();
	}

	/**
	 * 마지막으로 로그인한 계정의 ID
	 */
	public static String getLastLoginId() {
		return HSPSilosService.getLastLoginId();
	}

	/**
	 * 사용자의 인증 데이터를 리턴함
	 */
	public static String getSessionAuthData() {
		return HSPSilosService.getSessionAuthData();
	}

	/**
	 * OAuth에 대한 Access Token을 리턴함.
	 */
	public static String getOAuthAccessToken(){
		return HSPSilosService.getOAuthAccessToken();
	}

	/**
	 * 디폴트 닉네임을 리턴함.
	 */
	public static String getDefaultNickname() {
		return HSPSilosService.getDefaultNickname();
	}

	/**
	 * 사용자의 OAuth 정보를 가져온다.
	 *
	 * @return OAuth 정보
	 */
	public static OAuthInfo getOAuthInfo() {
		return HSPSilosService.getOAuthInfo();
	}

}
