package com.ixrorio.hsp;

import java.util.HashMap;

/**
 * Shared HSP callback types.
 */
public final class HSPCallback {

	private HSPCallback() {
	}

	/**
	 * A result with a map of values (the advertising id of GoogleAd, say).
	 */
	public interface HSPResultWithMapCB {
		/**
		 * The keys and value types of the map depend on the request that answers.
		 */
		void onResult(HSPResult result, HashMap<String, Object> map);
	}
}
