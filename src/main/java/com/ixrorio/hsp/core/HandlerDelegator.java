/*
 * Hands a result to a response handler off the caller's thread. Handlers of the UI subtypes run on
 * the UI thread, and all others run on the shared thread pool. A null handler is ignored, and
 * anything the handler throws, including OutOfMemoryError, is logged instead of escaping the task.
 * One pair of overloads serves byte-payload handlers; the other serves HTTP handlers that receive
 * a response code and object.
 */
package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

public final class HandlerDelegator {
	private static final String TAG = "HandlerDelegator";

	public static void delegateEventHolder(final HSPResHandler handler,
			final Object context, final HSPResult result) {
		delegateEventHolder(handler, context, result, null);
	}

	public static void delegateEventHolder(final HSPResHandler handler,
			final Object context, final HSPResult result, final byte[] receive) {
		if (handler == null)
			return;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					handler.onReceive(context, result, receive);
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError", e);
				} catch (Throwable t) {
					Log.e(TAG, t.toString(), t);
				}
			}
		};

		if (handler instanceof HSPUiResHandler) {
			UiThreadUtil.runOnUiThread(task);
		} else {
			HSPThreadPoolManager.execute(task);
		}
	}

	public static void delegateEventHolder(final HSPHttpResHandler handler,
			final Object context, HSPResult result) {
		// Without a response, the handler receives code 0 and a null response object.
		delegateEventHolder(handler, context, result, 0, null);
	}

	public static void delegateEventHolder(final HSPHttpResHandler handler,
			final Object context, final HSPResult result,
			final int responseCode, final Object response) {

		if (handler == null)
			return;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					handler.onReceive(context, result, responseCode, response);
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError", e);
				} catch (Throwable t) {
					Log.e(TAG, t.toString(), t);
				}
			}
		};

		if (handler instanceof HSPUiHttpResHandler) {
			UiThreadUtil.runOnUiThread(task);
		} else {
			HSPThreadPoolManager.execute(task);
		}
	}
}
