/*
 * Entry point for item delivery: the static initialize registers an after-login listener that only
 * logs and then sets a static flag, and the instance methods refuse to run until that flag is set.
 * requestItemDelivery and finishItemDelivery each wrap their arguments in a command and hand it to
 * the shared thread pool, so a true result means the command was queued, not that delivery
 * finished.
 */
package com.ixrorio.hsp.itemdelivery.core;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.command.FinishItemDeliveryCommand;
import com.ixrorio.hsp.itemdelivery.command.RequestItemDeliveryCommand;
import com.ixrorio.hsp.util.Log;

import java.util.List;

/**
 * 싱글톤으로 구현 
 *
 */
public class ItemDeliveryService {
	private static final String TAG = "ItemDeliveryService";
	
	/**
	 * Static, so it is shared by every instance; nothing resets it once initialize has set it.
	 */
	private static boolean isInitialized = false;
	
	public static void initialize(Context context) {
		Log.d(TAG, "ItemDeliveryService initialize started.");
		
		HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
			
			@Override
			public void onAfterLogin() {
				Log.d(TAG, "ItemDeliveryService onAfterLogin called.");
			}
		});
		

		Log.d(TAG, "ItemDeliveryService initialize ended.");
		
		isInitialized = true;
	}
	
	
	public boolean requestItemDelivery(HSPItemDelivery.RequestItemDeliveryCallback callback) {
		Log.d(TAG, "requestItemDelivery called.");
		if(!isInitialized){
			Log.e(TAG, "ItemDeliveryService has not initialized yet.");
			return false;
		}
		
		try{
			HSPThreadPoolManager.execute(new RequestItemDeliveryCommand(callback));
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	
	public boolean finishItemDelivery(long txId, List<Long> unkeyList){
		Log.d(TAG, "finishItemDelivery called.");
		if(!isInitialized){
			Log.e(TAG, "ItemDeliveryService has not initialized yet.");
			return false;
		}
		
		try{
			HSPThreadPoolManager.execute(new FinishItemDeliveryCommand(txId, unkeyList));
		}catch(Exception e){
			return false;
		}
		return true;		
	}

	
	private ItemDeliveryService() {
	};

	private static ItemDeliveryService instance = null;

	public static ItemDeliveryService getInstance() {

		if (instance == null) {
			instance = new ItemDeliveryService();
		}
		return instance;
	}

}
