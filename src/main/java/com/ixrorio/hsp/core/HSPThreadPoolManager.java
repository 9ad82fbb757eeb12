/*
 * Runs SDK work on one shared cached thread pool, which creates threads as needed and reuses idle
 * ones. Each task is wrapped so any Throwable it throws is logged and HSPInternalState's lock is
 * released, so a failed task cannot leave the SDK reporting offline.
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HSP Thread Pool Manager
 */
public final class HSPThreadPoolManager {

	private static final String TAG = "HSPThreadPoolManager";
	private static final ExecutorService mThreadPool = Executors.newCachedThreadPool();

	/**
	 * Run the runnable on the shared thread pool
	 *
	 * @param runnable runnable
	 */
	public static void execute(final Runnable runnable) {
		// The caller trace is taken on the submitting thread; execute returns without waiting for
		// the task.
		Log.v(TAG, "execute from " + DebugManager.getCallerTrace());
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (OutOfMemoryError e) { // if OOM, force unlock
					Log.e(TAG, "OutOfMemoryError", e);
					HSPInternalState.unlock();
					// After an out-of-memory error, all SDK views are also closed.
					HSPUiLauncher.getInstance().closeAllView();
				} catch (Throwable e) {
					Log.e(TAG, e.toString(), e);
					HSPInternalState.unlock();
				}
			}
		});
	}

}
