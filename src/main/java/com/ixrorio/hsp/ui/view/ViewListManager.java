/*
 * Holds one process-wide map from view name to HSPUiUri. Every read and write takes the same lock,
 * so calls from different threads never touch the HashMap at the same time. clearViewList is
 * package-private and is used by ViewInitializer.
 */
package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ViewListManager {
	private static final String TAG = "ViewListManager";

	/**
	 * The empty array serves only as the monitor object for the synchronized blocks.
	 */
	private static final Object lock = new Object[0];
	private static final Map<String, HSPUiUri> sUriMap = new HashMap<String, HSPUiUri>();

	static void clearViewList() {
		synchronized (lock) {
			Log.d(TAG, "clearViewList()");
			sUriMap.clear();
		}
	}

	/**
	 * A duplicate name replaces the earlier uri. getView returns null for a name that was never
	 * added or has been removed.
	 */
	public static void addView(String viewName, HSPUiUri uri) {
		synchronized (lock) {
			sUriMap.put(viewName, uri);
		}
	}

	public static void removeView(String viewName) {
		synchronized (lock) {
			sUriMap.remove(viewName);
		}
	}
	
	public static HSPUiUri getView(String viewName) {
		synchronized (lock) {
			return sUriMap.get(viewName);
		}
	}
}
