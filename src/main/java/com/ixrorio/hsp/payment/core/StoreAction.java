/*
 * Base for store actions; the factory instantiates a subclass reflectively and keeps what its
 * getInstance returns, null here.
 */
package com.ixrorio.hsp.payment.core;

import android.app.Activity;

public abstract class StoreAction {
	/** Log tag */
	private static final String TAG = StoreAction.class.getSimpleName();

	public synchronized StoreAction getInstance() {
		return null;
	}

	public boolean closePaymentService() {
		return false;
	}
	
	public boolean purchase(Activity activity){
		return false;
	}
	
	
	
}
