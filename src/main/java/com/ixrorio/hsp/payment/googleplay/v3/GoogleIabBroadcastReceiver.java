package com.ixrorio.hsp.payment.googleplay.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's broadcast that the user's purchases changed outside the app (a promotion
 * code redeemed in the store, say) and tells the listener.
 */
public class GoogleIabBroadcastReceiver extends BroadcastReceiver {

	public interface GoogleIabBroadcastListener {
		void receivedBroadcast();
	}

	/**
	 * The store's action for purchases changed outside the app.
	 */
	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	private final GoogleIabBroadcastListener mListener;

	public GoogleIabBroadcastReceiver(GoogleIabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are not read; the listener is only told that something changed.
		// With no listener the broadcast is ignored.
		if (mListener != null) {
			mListener.receivedBroadcast();
		}
	}
}
