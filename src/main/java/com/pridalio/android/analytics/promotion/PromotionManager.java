/*
 * Coordinates promotions through one shared instance. It runs a background polling thread, reports
 * campaign and promotion executions to a server, and forwards show and hide requests to the UI
 * cache. initialize stores the Context and sets up the UI builder. start works only once
 * Analytics.readyForPromotion() is true. It first sends any pending push-campaign execution stored
 * in Settings, then creates the polling thread or wakes the existing one. The thread reports back
 * through completeScheduledJob, which drops the reference so the next start builds a new thread.
 */
package com.pridalio.android.analytics.promotion;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.interfaces.IPromotionManager;
import com.pridalio.android.analytics.promotion.job.PromotionPollingThread;
import com.pridalio.android.analytics.promotion.model.Promotion;
import com.pridalio.android.analytics.promotion.model.enums.NEAFlatPromotionViewAnimationType;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;
import java.util.Map;

public class PromotionManager implements IPromotionManager, IScheduledJobListener {
	final static String TAG = "PromotionManager";
	
	
	/**
	 * Created eagerly when the class loads; the static context stays null until initialize is
	 * called.
	 */
	static PromotionManager 	_sInstance = new PromotionManager();
	static Context 				_sContext = null;
	
	boolean mPollingEnabled = false;
	
	public static PromotionManager getInstance() {
		return _sInstance;
	}
	
	public static void initialize(Context context) {
		_sContext = context;
		
		PromotionUIBuilder.initialize(_sContext);
	}
	
	
	/**
	 * Returns false whenever no polling thread is held, including before the first start and after
	 * completeScheduledJob has cleared it.
	 */
	public boolean isNetworkStable() {
		if (mPromotionPollingThread != null) {
			return mPromotionPollingThread.isNetworkStable();
		}
		return false;
	}
	
	/**
	 * Collecting a device id triggers start, which still checks readiness itself.
	 */
	public void onDeviceIdCollect() {		
		Tracer.debug(TAG, "@onDeviceIdCollect()");
		start();
	}

	/**
	 * If building the request failed, null is passed on and notifyCampaignExecution's thread does
	 * nothing; setId supplies the id used in the result logs.
	 */
	public void notifyCampaignShowToServer(Promotion promotion) {
		RequestData data = makePromotionExecData(promotion.getPromoId(), false);
		if (data != null) {
			data.setId(promotion.getPromoId());
		}
		notifyCampaignExecution(data);
	}
	
	/**
	 * Push campaigns use the same report, but with the id placed in campaignId instead of promoId.
	 */
	public void notifyPushCampaignStart(int campaignId) {
		RequestData data = makePromotionExecData(campaignId, true);
		if (data != null) {
			data.setId(campaignId);
		}
		notifyCampaignExecution(data);
	}
	
	/**
	 * Each call starts its own thread, so the network request runs off the caller's thread.
	 * Success and failure are only logged, and a null requestData makes the thread end at once.
	 */
	private void notifyCampaignExecution(final RequestData requestData) {
		Thread t = new Thread( new Runnable() {
			@Override
			public void run() {
				if ( requestData != null ) {
					
		    		// The host is read when the report is sent, so a change in Settings applies to
		    		// the next report.
		    		String promotionExecServerHost = Settings.getInstance().getObjectForKey("promotionExecHost");
		    		Tracer.debug(TAG, "Notify Campaign Server : " + promotionExecServerHost);
					
					RequestLoggingAnalyticsDataOperation notifyOperation = new RequestLoggingAnalyticsDataOperation();
					notifyOperation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {

						@Override
						public void onComplete(String result) {
							Tracer.debug(TAG, "execute_promotion success " + requestData.getId() + " " + result);
						}			
					});
					notifyOperation.setOnFailListener(new RequestOperation.IOnFailListener() {

						@Override
						public void onFail(Exception e) {
							Tracer.debug(TAG, "execute_promotion fail " + requestData.getId() + " " +  e.getMessage());
						}			
					});
					
		    		Tracer.debug(TAG, "execute_promotion \n" + requestData.getJsonData());
		    		
					PromotionRequest promotionRequest = new PromotionRequest(requestData, promotionExecServerHost);
					notifyOperation.setRequest(promotionRequest);	
					notifyOperation.execute();			
				}
			}
		});
		t.start();
	}
	
	/**
	 * Builds the request body: a header holding a fresh transaction id, plus user, app, device,
	 * logging-user and country fields. Exactly one of promoId and campaignId carries the id and
	 * the other is 0; for example, (42, true) gives promoId 0 and campaignId 42. Any exception is
	 * logged and null is returned.
	 */
	private RequestData makePromotionExecData(int campaignOrPromotionId, boolean isCampaignId) {
    	Settings setting = Settings.getInstance();
    	RequestData newData = null;
    	
    	try {
    		
        	Map<String, Integer> headerParam = new HashMap<String, Integer>();
        	int txnId = (int)TransactionIdCounter.getInstance().getTransactionId();
        	headerParam.put("transactionId", txnId);
    		
    		HashMap<String, Object> mapParams = new HashMap<String, Object>();
    		mapParams.put("header",	headerParam);
    		mapParams.put("userId",	InformationUtil.getCampaignUserId());
    		mapParams.put("appId", 	setting.getObjectForKey("appId"));
    		mapParams.put("deviceId", InformationUtil.getDeviceId());
    		mapParams.put("loggingUserId", InformationUtil.getCampaignDeviceId());	
    		mapParams.put("countryCode", InformationUtil.getCountryCode());
    		mapParams.put("os", "aos");
    		
    		if(isCampaignId) {
    			mapParams.put("promoId", 0);
    			mapParams.put("campaignId", campaignOrPromotionId);
    		} else {
    			mapParams.put("promoId", campaignOrPromotionId);
    			mapParams.put("campaignId", 0);
    		}
    		
    		Tracer.debug(TAG, "campaignOrPromotionId:" + campaignOrPromotionId + " / isCampaignId:" + isCampaignId + " / txnId:" + txnId);
    		
    		newData = RequestData.createWithMapData(mapParams);
    		
    	} catch (Exception e) {
    		Tracer.error(TAG, e.getMessage());
    	}
    	
    	return newData;
	}	
	
	
	// Properties
	PromotionPollingThread 	        mPromotionPollingThread;
		
	/**
	 * Synchronized on the instance, like the block in completeScheduledJob, so creating the thread
	 * and clearing it cannot interleave.
	 */
	@Override
	synchronized
	public void start() {
		if (Analytics.readyForPromotion()) {
			
			// pending push campaign execution
			String pushCampaignExec = Settings.getInstance().getObjectForKey("pexe");
			// A stored "pexe" value marks a push campaign whose execution report is still pending.
			// Its id is read from "cid" and parsed with Integer.valueOf, which throws
			// NumberFormatException if that value is absent or not a number.
			if ( pushCampaignExec != null ) {
				String campaignId =  Settings.getInstance().getObjectForKey("cid");
				Tracer.debug(TAG, "Start push campaign : " + campaignId);
				getInstance().notifyPushCampaignStart(Integer.valueOf(campaignId));
				// The marker is removed only after the report thread is started, so the next start
				// does not send the report again.
				Settings.getInstance().removeObjectForKey("pexe");
				Settings.getInstance().removeObjectForKey("cid_for_notify");
			}
			
			
			// The first start creates the thread, makes this manager its job listener and starts
			// it; later starts only wake the existing thread.
			if ( mPromotionPollingThread == null) {
				Tracer.debug(TAG, "Promotion Polling Thread Create & start..");
				mPromotionPollingThread = new PromotionPollingThread();
				mPromotionPollingThread.setScheduledJobListener(this);
				mPromotionPollingThread.start();				
			} else if ( mPromotionPollingThread != null ) {
				Tracer.debug(TAG, "Promotion Polling Thread wakeup..");
				mPromotionPollingThread.wakeup();
			}			
		}
	}

	@Override
	public void stop() {
		// The reference is kept after stopping, so until completeScheduledJob clears it, start
		// wakes this thread instead of creating a new one.
		if (mPromotionPollingThread != null) {
			mPromotionPollingThread.stop();
		}

	}
	
	/**
	 * Does nothing when no thread is held.
	 */
	public void wakeupPollingThread() {
		Log.w(TAG, "wakeup promotion polling thread..");
		if ( mPromotionPollingThread != null ) {
			mPromotionPollingThread.wakeup();
		}
	}
	
	
	
	/**
	 * The same listener is given to both the UI builder and the UI cache.
	 */
	@Override
	public void setOnCampaignListener(GameAnalytics.CampaignListener campaignListener) {
		PromotionUIBuilder.getInstance().setOnCampaignListener(campaignListener);
		PromotionUICache.getInstance().setOnCampaignListener(campaignListener);		
	}
	
	/**
	 * Returns the cache's result code. When the user has disabled promotions, it returns the fixed
	 * code 28678 and leaves the cache untouched.
	 */
	@Override
	public int showPromotion(String adspaceName, Activity activity, int animationType, int lifeTime) {
		int cachingResult;
		
		if (!InformationUtil.getCanExecutePromotion()) { 
			// campaigns are disabled by the user
			Tracer.debug(TAG, "[Warning] campaign is disabled by user");		
			cachingResult = 28678;
		}
		else {
			PromotionUICache caching = PromotionUICache.getInstance();
			cachingResult = caching.setVisibility(adspaceName, true, animationType, activity, lifeTime, false);
		}
		
		return cachingResult;
	}
	
	/**
	 * Shortcut with no animation and a lifeTime of 0.
	 */
	@Override
	public int showPromotion(String adspaceName, Activity activity) {
	    int animationType = NEAFlatPromotionViewAnimationType.ANIMATION_NONE.getType();
	    int lifeTime = 0;
	    return showPromotion(adspaceName, activity, animationType, lifeTime);
	}
	
	@Override
	public int hidePromotion(String adspaceName) {
	    int animationType = 0;
	    return hidePromotion(adspaceName, animationType);
	}

	
	/**
	 * Hiding needs no Activity, so null is passed together with a zero lifetime.
	 */
	@Override
	public int hidePromotion(String adspaceName, int animationType) {
		int cachingResult;
		
		PromotionUICache caching = PromotionUICache.getInstance();
		cachingResult = caching.setVisibility(adspaceName, false, animationType, null, 0, false);

		return cachingResult;
	}
	
	

	
	/**
	 * Listener callback from the polling thread registered in start. Detaching the listener and
	 * dropping the reference under the instance lock lets the next start create a fresh thread;
	 * jobName is only logged.
	 */
	@Override
	public void completeScheduledJob(String jobName) {	
		synchronized (this) {
			if ( mPromotionPollingThread != null ) {
				Tracer.debug(TAG, "completeScheduledJob: " + jobName);
				
				mPromotionPollingThread.setScheduledJobListener(null);
			    mPromotionPollingThread = null;		        				
		    }
		}
	}	
}
