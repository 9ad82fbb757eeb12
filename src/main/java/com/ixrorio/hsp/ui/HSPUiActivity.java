/*
 * Hosts the UI that the HSPUiLauncher singleton drives, passing each lifecycle, input and result
 * event of the activity to that launcher under one static lock. It exits at once if the launcher
 * has no current view. When the core was online at creation, every online resume after the first
 * logs in again before the launcher is resumed. On pause it may suspend the core. mState records
 * where the activity is in its lifecycle: isShow reads it, and onActivityResult uses it to deliver
 * a result at once or hold it until the launcher next fires onShow.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

/**
 * HSP UI 함수들을 java레이어로 연결시켜주기 위한 Activity
 * @exthide
 *
 */
public final class HSPUiActivity extends Activity {
	private final static String TAG = "HSPUiActivity";
	
	/**
	 * Keys under which onSaveInstanceState stores mIsFirstExecute and mIsOnline so that onCreate
	 * can restore them when the activity is recreated.
	 */
	private final static String BUNDLE_KEY_FIRST_EXECUTE = "FirstExecute";
	private final static String BUNDLE_KEY_ONLINE = "Online";
	/**
	 * Static, so it is shared by every instance of this activity, by the login and dialog
	 * callbacks, and by the pool thread in requestDestroy; every method that reads or writes the
	 * fields below takes it.
	 */
	private final static Object lock = new Object[0];
	
	/**
	 * Null until onCreate sets it, and null again after onDestroy or requestDestroy, so each
	 * forwarding method checks it first and does nothing once it is cleared.
	 */
	private HSPUiLauncher mUiLauncher;
	/**
	 * Last orientation passed to the launcher; it starts at 0, so the first configuration change
	 * with a nonzero orientation is always forwarded.
	 */
	private int mOrientation;
	/**
	 * Stays true until the first online resume, which skips the login; every later online resume
	 * logs in first.
	 */
	private boolean mIsFirstExecute;
	/**
	 * The core's online state when the activity was created, or the saved value after recreation;
	 * it chooses whether onResume logs in.
	 */
	private boolean mIsOnline;
	private ActivityState mState = ActivityState.INIT;
	
	private boolean mBackButtonEnabled = true;
	/**
	 * Non-null only while a login started by onResume is pending; the login callback unlocks it
	 * and clears it.
	 */
	private MutexLock mLoginLock;
	
	private static enum ActivityState {
		INIT, CREATED, RESUMED, PAUSED, REQUEST_DESTROY, DESTROYED
	}
	
	private static class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			
			Log.e(TAG, "uncaughtException", ex);
			if( sPreviousUncaughtExceptionHandler != null ){
				sPreviousUncaughtExceptionHandler.uncaughtException(thread, ex);
			}
		}
	}
	
	/**
	 * Installed once as the process-wide default handler in the first onCreate, so uncaught
	 * exceptions on any thread are logged and then passed to the previously installed default
	 * handler. Handlers installed later, which chain to this one, are not replaced.
	 */
	private static final Thread.UncaughtExceptionHandler sUncaughtExceptionHandler = new UncaughtExceptionHandlerImpl();
	/**
	 * Volatile because the handler reads it on whatever thread threw, not under the lock.
	 */
	private static volatile Thread.UncaughtExceptionHandler sPreviousUncaughtExceptionHandler;
	/**
	 * Read and set only inside the synchronized block in onCreate, so the handler is installed
	 * once per process.
	 */
	private static boolean sUncaughtExceptionHandlerInstalled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		
		// Zero resources turn off the open transition; finish does the same for the closing one.
		overridePendingTransition(0, 0); //Activity Animation Off
		
		synchronized(lock){
			mUiLauncher = HSPUiLauncher.getInstance();
			
			// This returns before mState becomes CREATED, so mState stays REQUEST_DESTROY and
			// every later callback sees a null launcher.
			if( mUiLauncher.getCurrentView() == null ){
				//표시할 view가 없으면 프로세스가 재시작된 것으로 보고 activity를 종료한다.
				Log.w(TAG, "Activity Process restart");
				requestDestroy();
				return;
			}
			
			//처리되지 않은 예외는 로그로 남긴다.
			if( !sUncaughtExceptionHandlerInstalled ){
				sUncaughtExceptionHandlerInstalled = true;
				sPreviousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);
			}
			
			if( AndroidVersionUtil.isHoneyCombAndAbove() ){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
			
			// If a key is missing from the saved bundle, the code falls back to the same default
			// that a fresh start uses.
			if( savedInstanceState != null ){
				if(  savedInstanceState.containsKey(  BUNDLE_KEY_FIRST_EXECUTE ) ){
					mIsFirstExecute = savedInstanceState.getBoolean( BUNDLE_KEY_FIRST_EXECUTE );
				}else{
					mIsFirstExecute = true;
				}

				if(  savedInstanceState.containsKey(  BUNDLE_KEY_ONLINE ) ){
					mIsOnline = savedInstanceState.getBoolean( BUNDLE_KEY_ONLINE );
				}else{
					mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE ? true : false;
				}
			}else{
				mIsFirstExecute = true;
				mIsOnline = HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE ? true : false;
			}
			
			// The launcher is told last, after the flags are set, and mState changes only after it
			// returns.
			mUiLauncher.onCreateActivity( this );
			mState = ActivityState.CREATED;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		overridePendingTransition(0, 0); //Activity Animation Off
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		
		synchronized(lock){
			if( mUiLauncher == null ){
				return;
			}
			
			// When offline or when HSPInternalState reports a lock, the launcher resumes directly
			// and no login is done.
			if( mIsOnline == false || HSPInternalState.isLock() ){
				mUiLauncher.onResumeActivity();
				mState = ActivityState.RESUMED;
			}else{
				if( mIsFirstExecute ){
					mIsFirstExecute = false;
					mUiLauncher.onResumeActivity();
				}else{
					if( mUiLauncher == null ){
						return;
					}
					
					// The progress dialog and mLoginLock are created before the login call; mState
					// becomes RESUMED only once the callback resumes the launcher.
					DialogManager.showProgressDialog( false );
					mLoginLock = MutexLock.createLock(lock);
					HSPCore.getInstance().login(this,
							false,
							new HSPCore.HSPLoginCB() {
				
						@Override
						public void onLogin(HSPResult result, boolean isLoggedIn) {
					
							Log.d(TAG, "HSPLoginCB: " + result);
							DialogManager.closeProgressDialog();
							// The callback takes the lock again because it runs later. The
							// launcher may have been cleared by onDestroy or requestDestroy while
							// the login was pending.
							synchronized(lock){
								mLoginLock.unlock();
								mLoginLock = null;

								if( mUiLauncher != null ){
									if( result.isSuccess() ){
										mUiLauncher.onResumeActivity();
										mState = ActivityState.RESUMED;
									}else{
										// On failure the launcher is resumed only after the user
										// clicks the error alert.
										HSPResultUtil.showErrorAlertDialog(result, 
											new DialogInterface.OnClickListener() {
			
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
											
												synchronized(lock){
													if( mUiLauncher != null ){
														mUiLauncher.onResumeActivity();
														mState = ActivityState.RESUMED;
													}
												}
											}
										});
									}
								}
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");
		
		synchronized(lock){
			if( mUiLauncher != null ){
				mUiLauncher.onPauseActivity();
			}
			// Auto-suspend applies only when the activity is not finishing, the core is online and
			// a configuration with isUseAutoSuspend exists.
			if( !isFinishing() ){
				if( HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE ){
					if( HSPCore.getInstance().getConfiguration() != null){
						if( HSPCore.getInstance().getConfiguration().isUseAutoSuspend() ){
							Log.d(TAG, "onPause() autoSuspend: " + HSPCore.getInstance().getConfiguration().isUseAutoSuspend());
							HSPCore.getInstance().suspend( null );
						}
					}
				}
			}
			mState = ActivityState.PAUSED;
			
			DeviceController.hideKeyboard();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		Log.d(TAG, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		
		// The activity's own flags are written before the launcher adds its state to the same
		// bundle.
		outState.putBoolean(BUNDLE_KEY_FIRST_EXECUTE, mIsFirstExecute);
		outState.putBoolean(BUNDLE_KEY_ONLINE, mIsOnline);
		
		synchronized(lock){
			HSPUiLauncher.getInstance().onSaveInstanceState( outState );
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		
		synchronized(lock){
			HSPUiLauncher.getInstance().onRestoreInstanceState( savedInstanceState );
		}
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		synchronized(lock){
			HSPUiLauncher.getInstance().onWindowFocusChanged( hasFocus );
		}
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		synchronized(lock){
			Log.d(TAG, "onDestroy()");
			
			if( mUiLauncher != null ){
				mUiLauncher.onDestroyActivity();
				mUiLauncher = null;
			}
			mState = ActivityState.DESTROYED;
		}
		// This runs after the lock is released.
		System.gc();
	}
	
	@Override
	public void onBackPressed(){
		synchronized(lock){
			Log.d(TAG, "onBackPressed()");
			
			// super.onBackPressed is never called, so the back key never finishes the activity by
			// itself; only the launcher acts on it, and the press is ignored while the button is
			// disabled.
			if( mUiLauncher != null && mBackButtonEnabled ){
				mUiLauncher.onBackButtonPressed();
			}
		}
	}
	
	@Override
	public void onUserInteraction(){
		synchronized(lock){
			if( mUiLauncher != null ){
				mUiLauncher.onUserInteraction();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		synchronized(lock){
			Log.d(TAG, "onConfigurationChanged()");
			
			// Forwarded only when the orientation actually changes, then remembered.
			if( mUiLauncher != null && mOrientation != newConfig.orientation ){
				mUiLauncher.updateOrientation(newConfig.orientation);
				mOrientation = newConfig.orientation;
			}
		}
	}
	
	/**
	 * True only in the CREATED or RESUMED state; a paused, destroyed or destroying activity counts
	 * as hidden.
	 */
	boolean isShow(){
		synchronized(lock){
			if( mState == ActivityState.CREATED || mState == ActivityState.RESUMED ){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The launcher and state are cleared at once under the lock, so callbacks that arrive later do
	 * nothing. finish runs later on a pool thread, which first locks mLoginLock if a login is
	 * pending.
	 */
	void requestDestroy() {
		synchronized(lock){
			mUiLauncher = null;
			mState = ActivityState.REQUEST_DESTROY;
			
			HSPThreadPoolManager.execute(new Runnable() {
				
				@Override
				public void run() {
					
					synchronized(lock){
						if( mLoginLock != null ){
							mLoginLock.lock();
						}
						
						// A null view is passed so that listeners still get a close event even
						// when no view exists.
						finish();
						//view가 없더라도 close 이벤트를 전달한다.
						ViewEventManager.notifyCloseViewEvent(null);
					}
				}
			});
		}
	}
	
	void enableBackButton(){
		synchronized(lock){
			mBackButtonEnabled = true;
		}
	}
	
	void disableBackButton(){
		synchronized(lock){
			mBackButtonEnabled = false;
		}
	}
	
	/**
	 * Only the portrait and landscape values are mapped; other values leave the requested
	 * orientation unchanged. Exceptions are logged, not rethrown.
	 */
	void lockOrientation(int orientation){
		synchronized(lock){
			try{
				if( orientation == Configuration.ORIENTATION_PORTRAIT ){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else if( orientation == Configuration.ORIENTATION_LANDSCAPE ){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}catch(Exception e){
				Log.w(TAG, "Exception occur when trying to change the orientation." +
						" Perhaps this device would be Android 8.0.0");
				Log.d(TAG, e.toString());
			}
		}
	}
	
	/**
	 * UNSPECIFIED hands the orientation back to the system, undoing lockOrientation.
	 */
	void unlockOrientation(){
		synchronized(lock){
			try{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}catch(Exception e){
				Log.w(TAG, "Exception occur when trying to change the orientation." +
						" Perhaps this device would be Android 8.0.0");
				Log.d(TAG, e.toString());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized(lock){
			
			Log.d(TAG, "onActivityResult: " + requestCode 
						+ ", " + resultCode + ", " + data + ", " + mState);
			
			// When RESUMED the result goes straight to the main view container. When CREATED or
			// PAUSED it is held in a one-shot listener until the next onShow. In any other state
			// it is dropped.
			if( mState == ActivityState.RESUMED ){
				if( mUiLauncher != null ){
					mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);  
				}
			}else if( mState == ActivityState.CREATED || mState == ActivityState.PAUSED ){
				if( mUiLauncher != null ){
					mUiLauncher.addUiEventListener( new HSPUiLauncher.HSPUiEventListener() {
						
						@Override
						public void onShow() {
						
							// This callback runs without taking the lock, and it removes itself
							// after its first delivery.
							if( mUiLauncher != null ){
								mUiLauncher.getMainViewContainer().notifyActivityResult(requestCode, resultCode, data);
								mUiLauncher.removeUiEventListener( this );
							}
						}
						
						@Override
						public void onRotate(int orientation) {
							
						}
						
						@Override
						public void onHide() {
							
						}
						
						@Override
						public void onClose() {
							
						}
						
						@Override
						public void onUserInteraction() {
							
						}
					} );
				}
				
			}
		}
	}
}
