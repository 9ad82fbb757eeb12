/*
 * Wraps observer data in a handler that builds a message from it and hands it to the given
 * callback, doing nothing when the callback is null.
 */
package com.pridalio.android.gamebase.eventstatus;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverHandler;

/**
 * Observer handler that passes its message to the callback.
 */
public class StatusObserver extends ObserverHandler {
	public StatusObserver(ObserverData observerData) {
		super(observerData);
	}
	
	@Override
	public void handle(Callback callback) {
		if (callback != null) {
			callback.onMessage(createMessage());
		}
	}
}
