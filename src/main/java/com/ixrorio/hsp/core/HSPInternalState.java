/*
 * Keeps the SDK's process-wide state machine as a fixed set of named instances compared by
 * identity, plus a lock flag. Every static method synchronizes on the class, so state and lock are
 * read and changed together. getHSPState() folds the internal states into the public HSPState, and
 * while the lock is set it reports offline whatever the state. HSPInitializer.initialize() calls
 * initialize() as its last step; setCurrentStateWithUnlock() clears the lock and moves to the new
 * state in one synchronized step.
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds HSP internal state.
 */
public final class HSPInternalState {

	private static final String TAG = "HSPInternalState";
	/**
	 * 30 * 1000 milliseconds, that is 30 seconds.
	 */
	private static final long LOGIN_DELAY_TIME = 30 * 1000L;

	/**
	 * Instances exist only as these constants because the constructor is private, so the ==
	 * comparisons in this class are exact.
	 */
	public static final HSPInternalState HSP_STATE_INVALID = new HSPInternalState("INVALID");
	public static final HSPInternalState HSP_STATE_UNAVAILABLE = new HSPInternalState("UNAVAILABLE");
	public static final HSPInternalState HSP_STATE_NOT_INITIALIZED = new HSPInternalState("NOT_INITIALIZED");
	public static final HSPInternalState HSP_STATE_INITIALIZED = new HSPInternalState("INITIALIZED");
	public static final HSPInternalState HSP_STATE_LNC_ONLINE = new HSPInternalState("LNC_ONLINE");
	public static final HSPInternalState HSP_STATE_MASHUP_OFFLINE = new HSPInternalState("MASHUP_OFFLINE");
	public static final HSPInternalState HSP_STATE_MASHUP_ONLINE = new HSPInternalState("MASHUP_ONLINE");

	/**
	 * Previous state, updated only when setCurrentState actually changes the state.
	 */
	private static HSPInternalState sLastState = HSP_STATE_NOT_INITIALIZED;
	private static HSPInternalState sCurrentState = HSP_STATE_NOT_INITIALIZED;
	/**
	 * While true, getHSPState() reports HSP_STATE_OFFLINE regardless of sCurrentState.
	 */
	private static boolean sLock = false;
	private static Timer sLoginTimer;

	private final String mName;

	private HSPInternalState(String name) {
		mName = name;
	}

	/**
	 * Initialize HSP State
	 */
	static synchronized void initialize() {
		Log.d(TAG, "initialize");
		// Resets both states and clears the lock, so running it again from any state starts over
		// at INITIALIZED.
		sLastState = HSP_STATE_INITIALIZED;
		sCurrentState = HSP_STATE_INITIALIZED;
		sLock = false;
	}

	/**
	 * Get registered state
	 *
	 * @return registered state
	 */
	public static synchronized HSPState getHSPState() {
		if (sLock) {
			return HSPState.HSP_STATE_OFFLINE;
		}

		// Mapping: NOT_INITIALIZED and INITIALIZED give INIT, MASHUP_ONLINE gives ONLINE,
		// UNAVAILABLE gives UNAVAILABLE; INVALID, LNC_ONLINE and MASHUP_OFFLINE fall through to
		// OFFLINE.
		if (sCurrentState == HSP_STATE_NOT_INITIALIZED || sCurrentState == HSP_STATE_INITIALIZED) {
			return HSPState.HSP_STATE_INIT;
		}

		if (sCurrentState == HSP_STATE_MASHUP_ONLINE) {
			return HSPState.HSP_STATE_ONLINE;
		}

		if (sCurrentState == HSP_STATE_UNAVAILABLE) {
			return HSPState.HSP_STATE_UNAVAILABLE;
		}

		return HSPState.HSP_STATE_OFFLINE;
	}

	/**
	 * Set lock to set HSPInternalState.
	 * if you want to unlock, call unlock()
	 */
	public static synchronized void lock() {
		Log.d(TAG, "Lock from " + DebugManager.getCallerTrace());
		// Locking is not counted: a second lock() only warns, and a single unlock() clears it.
		if (sLock) {
			Log.w(TAG, "State already locked");
		}
		startTimer();
		sLock = true;
	}

	/**
	 * Set unlock to set HSPInternalState.
	 */
	public static synchronized void unlock() {
		Log.d(TAG, "Unlock");
		if (!sLock) {
			Log.w(TAG, "State already unlocked");
		}
		// Does nothing when no timer is held.
		cancelTimer();
		sLock = false;
	}

	public static synchronized void startTimer() {
		Log.d(TAG, "startTimer");
	}

	public static synchronized void cancelTimer() {
		Log.d(TAG, "cancelTimer");
		if (sLoginTimer != null) {
			sLoginTimer.cancel();
			sLoginTimer = null;
		}
	}

	/**
	 * @return current lock state
	 */
	public static synchronized boolean isLock() {
		Log.d(TAG, "isLock: " + sLock + " from " + DebugManager.getCallerTrace());
		return sLock;
	}

	/**
	 * @return current state
	 */
	public static synchronized HSPInternalState getCurrentState() {
		return sCurrentState;
	}

	public static synchronized void setCurrentStateWithUnlock(HSPInternalState state) {
		Log.d(TAG, "setCurrentStateWithUnlock: " + state + " from " + DebugManager.getCallerTrace());
		// Both calls run under the class monitor already held here, so no other thread sees the
		// lock cleared while the old state is still current.
		unlock();
		setCurrentState(state);
	}

	/**
	 * @param state current state to set
	 */
	public static synchronized void setCurrentState(HSPInternalState state) {
		Log.d(TAG, "setCurrentState: " + state + " from " + DebugManager.getCallerTrace());
		// Setting the same state again only warns and leaves sLastState alone; INITIALIZED, then
		// MASHUP_ONLINE twice, keeps sLastState at INITIALIZED.
		if (sCurrentState != state) {
			sLastState = sCurrentState;
			sCurrentState = state;
			Log.d(TAG, "HSP state changed: " + sLastState + " -> " + sCurrentState + " (" + sLock + ")");
		} else {
			Log.w(TAG, "HSP state aleady set: " + sCurrentState + " (" + sLock + ")");
		}
	}

	/**
	 * Check if HSPCore is initialized or not
	 *
	 * @return initialization state
	 */
	public static synchronized boolean isInitialized() {
		// True for every state except NOT_INITIALIZED, including INVALID and UNAVAILABLE.
		return sCurrentState != HSP_STATE_NOT_INITIALIZED;
	}

	/**
	 * Check if LNC is online or not
	 *
	 * @return online state
	 */
	public static synchronized boolean isOnline() {
		return sCurrentState == HSP_STATE_MASHUP_ONLINE;
	}

	/**
	 * Check if LNC is suspended or not
	 *
	 * @return suspension state
	 */
	public static synchronized boolean isSuspended() {
		return sCurrentState == HSP_STATE_MASHUP_OFFLINE;
	}

	@Override
	public String toString() {
		// Includes the current lock flag, so state logs read like "INITIALIZED (false)".
		return mName + " (" + sLock + ")";
	}

	private static class LoginLockTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.e(TAG, "LoginLockTimerTask");
			// Forces the state to INVALID and clears the lock in one step.
			HSPInternalState.setCurrentStateWithUnlock(HSP_STATE_INVALID);
		}
	}
}
