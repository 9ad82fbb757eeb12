/*
 * Queues messages for Unity, keyed by target method name, and later delivers them all in one pass
 * to the game object named by HspUnity before emptying the queue.
 */
package com.milevo.hsp.unity;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CallbackManager {

	private static CallbackManager instance;
	private Map<String, String> waitCallbackMap;
	
	
	public static CallbackManager getInstance() {
		if (instance == null) {
			instance = new CallbackManager();
			instance.waitCallbackMap = new HashMap<String, String>();
		}

		return instance;
	}

	/**
	 * A second message for the same method name replaces the first, so only the latest message per
	 * method is delivered.
	 */
	public void addCallbackForWaiting(String methodName, String message) {
		waitCallbackMap.put(methodName, message);
	}

	public void callWaitingCallbacks() {
		if (checkWaitingCallback()) {
			Iterator<Entry<String, String>> iterator = waitCallbackMap
					.entrySet().iterator();
			Entry<String, String> entry = null;

			// HashMap iteration order is unspecified, so messages need not arrive in the order
			// they were added.
			while (iterator.hasNext()) {
				entry = iterator.next();
				UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(),
						entry.getKey(), entry.getValue());
			}

			waitCallbackMap.clear();
		}
	}

	private boolean checkWaitingCallback() {
		if (waitCallbackMap.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
