package com.pridalio.android.gamebase.eventdata;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverHandler;

/**
 * Observer handler that passes its message to the callback.
 */
public class ObserverDataNotifier extends ObserverHandler {
	/**
	 * @param observerData Observer data class instance to transfer data to observer
	 */
	public ObserverDataNotifier(ObserverData observerData) {
		super(observerData);
	}
	
	/**
	 * A null callback is skipped, so handling with no listener does nothing instead of throwing
	 * NullPointerException.
	 */
	@Override
	public void handle(Callback callback) {
		if (callback != null) {
			callback.onMessage(createMessage());
		}
	}
}
