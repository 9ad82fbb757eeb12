/*
 * Runs Google Play in-app billing v3 purchases and redeems for the payment layer. purchase and
 * redeem show a progress dialog on the UI thread and hand the work to prepare commands on a thread
 * pool; if the command cannot be started, they report that through the purchase callback. All
 * instances share static state: one IabHelper, which the constructor builds and starts setting up,
 * and a receiver for purchase-update broadcasts that sets a flag read by
 * isReceivedRedeemBroadcast. Owned purchases are queried and split into in-app and subscription
 * lists. To credit an item, a purchase becomes a PaymentHeader plus receipt and add-info JSON,
 * which go to ServerRequestManager.requestAddItem.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.command.GooglePlayRedeemPrepareCommand;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.googleplay.v3.service.Inventory;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton-style StoreAction whose constructor assigns the static instance, so the most recently
 * constructed object is the one getInstance returns.
 */
public class GooglePlayPurchase extends StoreAction {
	
	private static final String TAG = "GooglePlayPurchase";
	/**
	 * Rebuilt by each successful inventory query and set to null when a query throws; it stays
	 * null until the first query has run.
	 */
	private static List<Purchase> iappPurchaseList;
	private static List<Purchase> subscriptionList;
	/**
	 * Holds the last receipt built by getReceipt(Purchase); getReceipt() returns this cached
	 * value.
	 */
	private static String mReceiptInfo = "";
	public static int mRestoreTransactionCount = 0;

	/**
	 * Shared billing helper that is set to null when setup fails or on releaseInstance;
	 * getIabHelper and getPurchaseListFromGooglePlay then start a fresh setup.
	 */
	private static IabHelper mIabHelper;
	private static GooglePlayPurchase instance;
	private static GoogleIabBroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Set by the broadcast listener and cleared when isReceivedRedeemBroadcast reads it.
	 */
	private static boolean mRedeemBroadcast = false;
	  
	@Override
	public boolean purchase(final Activity activity) {
		if (activity == null) {
			Log.e(TAG, "param : activity is null!!");
			return false;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The header is read on the UI thread before the command starts, so a failed start
				// is reported against the product of the payment currently in progress.
				PaymentHeader tmpHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				try{
					HSPThreadPoolManager.execute(new GooglePlayPrepareCommand(activity));
				}catch(Exception e){
					ClientStatusData clientStatusData = new ClientStatusData(tmpHeader);
					clientStatusData.setDetailMessage("Fail to start GooglePlayPrepareCommand");
					PaymentUtil.runPurchaseCallback(clientStatusData, tmpHeader.getProductId(), 
							ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, 
							clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				}
			}
		});
		
		return true;
	}
	

	/**
	 * Follows the same posting and failure-reporting pattern as purchase, but starts the redeem
	 * prepare command with the promo product ids.
	 */
	public boolean redeem( final Activity activity, final List<String> promoProductIds) {
		Log.d(TAG, "redeem, promoProductIds="+ promoProductIds.toString());

		if (activity == null) {
			Log.e(TAG, "param : activity is null!!");
			return false;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PaymentHeader tmpHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity,
						ResourceUtil.getString("hsp.payment.msg.processing"));
				try {
					Log.d(TAG, "GooglePlayPrepareCommand");
					HSPThreadPoolManager.execute(new GooglePlayRedeemPrepareCommand(activity, promoProductIds));
				} catch (Exception e) {
					Log.e(TAG, "GooglePlayPrepareCommand exception : " + e);

					ClientStatusData clientStatusData = new ClientStatusData(
							tmpHeader);
					clientStatusData.setDetailMessage("Fail to start GooglePlayPrepareCommand");
					PaymentUtil.runPurchaseCallback(clientStatusData, tmpHeader.getProductId(), 
							ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387,  
							clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				}
			}
		});

		return true;
	}

	/**
	 * Each call replaces mBroadcastReceiver, so unregistRedeemReceiver can remove only the
	 * receiver from the latest registration.
	 */
	public void registRedeemReceiver(Activity activity, GoogleIabBroadcastReceiver.GoogleIabBroadcastListener listener) {
		Log.d(TAG, "registRedeemReceiver.");
	    mBroadcastReceiver = new GoogleIabBroadcastReceiver(listener);
	    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

	    activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
	}

	public void unregistRedeemReceiver(Activity activity) {
		// Does nothing when no receiver has been registered; the activity passed must be the one
		// the receiver was registered on.
		if (mBroadcastReceiver != null) {
			Log.d(TAG,"unregistRedeemReceiver");
			activity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Maps the UI uri name to a view class with both query flags false, then starts billing setup,
	 * which creates a new helper and registers a receiver on every construction.
	 */
	public GooglePlayPurchase(){
		instance = this;
		Log.d(TAG,"GooglePlayPurchase initialize!!!!!");
		HSPUiFactory.registerUiUri("payment.google.purchase", "com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView", "_topbarShow=false&_gnbShow=false");
		googlePlayInitialize();
	}
	
	/**
	 * Runs a synchronous inventory query without SKU details and rebuilds both cached lists, for
	 * example owned items of types subs, inapp, inapp give one subscription and two in-app
	 * purchases. Items of any other type are dropped, and any exception leaves both lists null.
	 */
	public List<Purchase> getSubscriptionListFromGooglePlay()
	{
		try {
			Inventory inv = mIabHelper.queryInventory(false, null, null);
			List<Purchase> purchaseList = inv.getAllPurchases();
		
			Log.d(TAG, "purchaseList size is " + purchaseList.size());			
			
			if(purchaseList != null){
				iappPurchaseList = new ArrayList<Purchase>();
				subscriptionList = new ArrayList<Purchase>();
				for(Purchase p: purchaseList){					
					if(p.getItemType().equals("subs")){
						Log.d(TAG, "The subscription is " + p.toString());
						subscriptionList.add(p);
					} else if(p.getItemType().equals("inapp")){
						Log.d(TAG, "The purchase is " + p.toString());
						iappPurchaseList.add(p);
					}
				}
			}
		} catch (Exception e) {
			subscriptionList = null;	
			iappPurchaseList = null;
		}
		return subscriptionList;		
	}
	
	/**
	 * When the helper is missing, setup is started again and null is returned at once instead of
	 * waiting for setup to finish.
	 */
	public List<Purchase> getPurchaseListFromGooglePlay()
	{
		if(mIabHelper == null){
			Log.d(TAG, "mIabHelper is null");	
			googlePlayInitialize();
			iappPurchaseList = null;
			return iappPurchaseList;
		}

		try {			
			Inventory inv = mIabHelper.queryInventory(false, null, null);
			List<Purchase> purchaseList = inv.getAllPurchases();
		
			Log.d(TAG, "purchaseList size is " + purchaseList.size());			
			
			if(purchaseList != null){
				iappPurchaseList = new ArrayList<Purchase>();
				subscriptionList = new ArrayList<Purchase>();
				// Sorting is by the item type string, with the same rules as in
				// getSubscriptionListFromGooglePlay.
				for(Purchase p: purchaseList){					
					if(p.getItemType().equals("subs")){
						Log.d(TAG, "The subscription is " + p.toString());
						subscriptionList.add(p);
					} else if(p.getItemType().equals("inapp")){
						Log.d(TAG, "The purchase is " + p.toString());
						iappPurchaseList.add(p);
					}
				}
			}
		} catch (Exception e) {
			subscriptionList = null;	
			iappPurchaseList = null;
		}
		return iappPurchaseList;		
	}
	
	/**
	 * Creates the helper, registers the purchase-update receiver on the current game activity, and
	 * then starts setup, whose outcome arrives in the listener below.
	 */
	private void googlePlayInitialize() {
		mIabHelper = new IabHelper(ResourceUtil.getContext());
		
		registRedeemReceiver(HSPCore.getInstance().getGameActivity(), new GoogleIabBroadcastReceiver.GoogleIabBroadcastListener() {
			@Override
			public void receivedBroadcast() {	
				Log.d(TAG, "Received Broadcast Google PURCHASES_UPDATE Intent.");
				mRedeemBroadcast = true;
			}
		});
		Log.d(TAG, "getGameActivity : " + HSPCore.getInstance().getGameActivity());
		Log.d(TAG, "Starting setup.");
		 // 라이브러리 초기화
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
         public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {                       // Oh noes, there was a problem.
                	// Clearing the helper on failure makes the next getIabHelper call retry the
                	// whole initialization.
                	mIabHelper = null;
                    Log.d(TAG, "Problem setting up Google Play in-app billing: " + result);
                } else{
                	Log.d(TAG, "Setup successful");
                	// The returned list is ignored; the call only primes the cached in-app and
                	// subscription lists.
                	getPurchaseListFromGooglePlay();
              }
         }
        });
	}
	
	/**
	 * Read-and-clear check, so several broadcasts received before one read still yield a single
	 * true.
	 */
	public boolean isReceivedRedeemBroadcast() {
		if(mRedeemBroadcast == true){
			mRedeemBroadcast = false;
			return true;
		} else {
		return false;
		}
	}
	
	/**
	 * Re-initializes when the helper is null and returns the helper whose setup was just started.
	 */
	public IabHelper getIabHelper() {
	      if(mIabHelper == null){
	         Log.d(TAG, "mIabHelper is null");   
	         googlePlayInitialize();
	      }   
	      return mIabHelper;
	   }
	
	/**
	 * Google Play 결제를 진행하기위한 핵심 로직
	 * 
	 * @param purchase
	 * @param header
	 * 
	 * @return HSPPaymentResult
	 */
	public HSPPaymentResult googlePlayAddItem(Purchase purchase, PaymentHeader header){
	    // Sends add-info without a purchase type together with a receipt built from the purchase,
	    // and also updates the cached mReceiptInfo.
	    return ServerRequestManager.requestAddItem(header, getData(), getReceipt(purchase));
	}
	
    /**
    * Google Play Redeem 결제를 진행하기위한 핵심 로직
    * 
    * @param purchase
    * @param header
    * 
    * @return HSPPaymentResult
    */
   public HSPPaymentResult googlePlayAddItem(Purchase purchase, PaymentHeader header, String purchaseToken ){
       // Redeem variant that sends the given purchase token in the receipt position and add-info
       // marked with purchaseType redeem.
       return ServerRequestManager.requestAddItem(header, getRedeemData(), purchaseToken );
   }
	/**
	 * 영수증 조회 
	 * 
	 * @param purchase
	 * 
	 * @return String
	 */
	public String getReceipt(Purchase purchase){
		// The receipt is a JSON object with two keys: signedData holds the purchase's original
		// JSON and signature holds its signature.
		Map<String, Object> paramMap = new HashMap<String, Object>(3);
		paramMap.put("signedData", purchase.getOriginalJson());
		paramMap.put("signature", purchase.getSignature());
		
		mReceiptInfo = PaymentUtil.makeJSONString(paramMap);
		Log.d(TAG, "requestReceiptInfo : "+ mReceiptInfo);
		return mReceiptInfo;
	}
	
	/**
	 * 영수증 조회 
	 * 
	 * @return String
	 */
	public String getReceipt() {
		// Returns an empty string until getReceipt(Purchase) has run at least once.
		Log.d(TAG, "call getReceipt() : " + mReceiptInfo);
		return mReceiptInfo;
	}
	
   /**
    * 영수증조회 
    * 
    * @param purchase
    * 
    * @return String
    */
   public String getRedeemReceipt(Purchase purchase) {
       // Builds the same two-key receipt as getReceipt(Purchase) but does not cache it.
       Map<String, Object> paramMap = new HashMap<String, Object>(4);
       paramMap.put("signedData", purchase.getOriginalJson());
       paramMap.put("signature", purchase.getSignature());
       
       String redeemReceiptInfo =  PaymentUtil.makeJSONString(paramMap);
       Log.d(TAG, "RedeemReceiptInfo : "+ redeemReceiptInfo);
       return redeemReceiptInfo;
   }
   
	/**
	 * 추가 데이터 정보 조회 
	 * 
	 * @return String
	 */
	public String getData(){
       String storeAddInfo = PaymentUtil.makeJSONString(getAddInfoMap());
	   Log.d(TAG, "requestStoreAddInfo : "+ storeAddInfo);
	   return storeAddInfo;
	}
	
	/**
	 * 추가 데이터 정보 조회 
	 * 
	 * @return String
	 */
	public String getRedeemData(){
	       Map<String,Object> addInfoMap = getAddInfoMap();
	       // Starts from the same add-info map as getData and adds only the purchaseType entry.
	       addInfoMap.put("purchaseType", "redeem");
	       String storeAddInfo = PaymentUtil.makeJSONString(addInfoMap);
	       Log.d(TAG, "requestStoreAddInfo : "+ storeAddInfo);
	       return storeAddInfo;
	}
	
	/**
	 * Always contains inAppBillingVersion "3". At most one user id is added, under service_user_id
	 * or user_key, chosen by service domain and login type; if no branch matches, only the version
	 * is present.
	 */
	private Map<String,Object> getAddInfoMap(){
	       Map<String, Object> addInfoMap = new HashMap<String, Object>();
	       addInfoMap.put("inAppBillingVersion", "3");
	       if(HSPServiceDomain.isKakaoGame()){
	           addInfoMap.put("service_user_id", LoginService.getLoginService().getUserId());
	       } else if (HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
	    	   addInfoMap.put("service_user_id", LoginService.getLoginService().getUserId());
	       }else if(HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")){
	    	   addInfoMap.put("user_key", LoginService.getLoginService().getUserId());
	       }
	       return addInfoMap;
	}
    
	/**
	 * payment header get
	 * @param purchase
	 * @return PaymentHeader
	 */
	public PaymentHeader getPaymentHeader(Purchase purchase) {
		if (purchase == null) {
			Log.e(TAG, "purchase is null.");
			return null;
		}
		Log.d(TAG,"" + purchase.toString());	
		// The developer payload is Base64-encoded JSON, and decoding and parsing happen outside
		// the try, so their exceptions reach the caller.
		String payloadStr = new String(Base64.decode(purchase.getDeveloperPayload().getBytes(),Base64.NO_WRAP));
		Map<String, Object> payloadMap = (Map<String, Object>)SimpleJsonParser.json2Map(payloadStr);
		PaymentHeader payloadHeader = new PaymentHeader();
		try {
			payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			payloadHeader.setCurrentTime(System.currentTimeMillis());
			payloadHeader.setEventNo(1);
			// The JSON number comes back boxed as Long and is narrowed to int, for example a
			// parsed 12L gives 12; values outside int range keep only their low 32 bits.
			payloadHeader.setGameNo((int) ((long)(Long)payloadMap.get("gno")));
			payloadHeader.setMemberNo((Long)payloadMap.get("memberNo"));
			payloadHeader.setReceiverMemberNo((Long)payloadMap.get("rcv"));
			payloadHeader.setProductId(purchase.getSku());
			payloadHeader.setRequestTime((Long)payloadMap.get("rt"));
			payloadHeader.setRequester((String)payloadMap.get("rqr"));
			payloadHeader.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
			payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
			payloadHeader.setTxId((Long)payloadMap.get("orderSeq"));
			payloadHeader.setClientTxNo((Long)payloadMap.get("transactionId"));
			payloadHeader.setApiType(ClientApiType.PURCHASE);
			Log.d(TAG,"payloadHeader : " + payloadHeader.toString());
		} catch (Exception e) {
			Log.e(TAG,"getPayloadHeader parsing exception", e);
			return null;
		}
		return payloadHeader;
	}

	/**
	 * Takes an already parsed payload map and, unlike getPaymentHeader, expects gno as an Integer;
	 * a cast failure also returns null. The API type is set to REDEEM.
	 */
	public PaymentHeader getRedeemHeader(Purchase purchase, Map<String, Object> payloadMap) {
       PaymentHeader payloadHeader = new PaymentHeader();
		try {
			payloadHeader.setCode(ClientStatusCode.SUCCESS.getValue());
			payloadHeader.setCurrentTime(System.currentTimeMillis());
			payloadHeader.setEventNo(1);
           payloadHeader.setProductId(purchase.getSku());
           payloadHeader.setStatus(ClientStatus.CL400_PREPAY_PURCHASE.getValue());
           payloadHeader.setStoreId(StoreId.GOOGLE_CHECKOUT.getValue());
           payloadHeader.setApiType(ClientApiType.REDEEM);

           payloadHeader.setGameNo(( Integer)payloadMap.get("gno"));
           payloadHeader.setMemberNo((Long)payloadMap.get("memberNo"));
			payloadHeader.setReceiverMemberNo((Long)payloadMap.get("rcv"));
			payloadHeader.setRequestTime((Long)payloadMap.get("rt"));
			payloadHeader.setRequester((String)payloadMap.get("rqr"));
           payloadHeader.setTxId((Long)payloadMap.get("orderSeq"));
			payloadHeader.setClientTxNo((Long)payloadMap.get("transactionId"));
			Log.d(TAG,"getRedeemHeader : " + payloadHeader.toString());
		} catch (Exception e) {
			Log.e(TAG,"getRedeemHeader parsing exception", e);
           return null;
       }
       return payloadHeader;

	}
	
	private boolean verifyDeveloperPayload(Purchase p) {
		Log.d(TAG, "verifyDeveloperPayload payload : " +p.getDeveloperPayload());
		// payload 는 로그만 남기고 검증하지 않음
		return true;
	}
	
	/**
	 * Starts a new thread for each log write and does not report its result or any error back to
	 * the caller.
	 */
	public void sendLogAsync(final ClientStatusData clientStatusData){
		Thread thread = new Thread(){
			public void run() {
				ServerRequestManager.writeLog(clientStatusData);
			};
		};
		thread.start();
	}

	@Override
	synchronized public StoreAction getInstance() {
		if(instance == null){
			instance = new GooglePlayPurchase();
		}
		
		return instance;
	}
	
	/**
	 * Disposes and clears the helper and the singleton, but leaves the broadcast receiver and the
	 * redeem flag as they are.
	 */
	public static void releaseInstance(){
	      Log.d(TAG,"Destroying helper.");
	      if (mIabHelper != null) 
	    	  mIabHelper.dispose();
	      mIabHelper = null;
	      instance = null;
	}

	@Override
	public boolean closePaymentService() {
		unregistRedeemReceiver(HSPCore.getInstance().getGameActivity());
		return true;
	}
	
	/**
	 * For null or empty ids, the callback gets null on the caller's thread. Otherwise a query with
	 * SKU details runs from the UI thread, and the list follows the order of productIds, skipping
	 * ids without details: ids a and b with details only for a give a list holding a.
	 */
	public void getSkuDetailsAsync(final List<String> productIds, final GoogleProductInfoCB googleProductInfoCB) {
		Log.d(TAG, "getSkuDetailsAsync : " + productIds);
		if (productIds == null || productIds.isEmpty()) {
			Log.d(TAG,"parameter is null.");
			googleProductInfoCB.onProductInfos(null);
			return;
		}
		UiThreadUtil.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				try {
	               	// getIabHelper may start a fresh setup here, so the query below is made on the
	               	// helper it returns.
	               	if(getIabHelper() == null){
	                   Log.d(TAG, "The getIabHelper's return value is null!.");   
	                   googleProductInfoCB.onProductInfos(null);
	                   return;
	               	}
					getIabHelper().queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() {
						
						@Override
						public void onQueryInventoryFinished(IabResult result,
								Inventory inventory) {
							Log.d(TAG, "Query inventory finished.");
							// On a failed query the callback gets null, not an empty list.
							if (result.isFailure()) {
								Log.d(TAG, "onQueryInventoryFinished failed.");
								googleProductInfoCB.onProductInfos(null);
								return;
							}
							List<SkuDetails> skuList = new ArrayList<SkuDetails>();
							Log.d(TAG, "onQueryInventoryFinished success.");
							for (String productId : productIds) {
								SkuDetails sku = inventory.getSkuDetails(productId);
								if(sku != null){
									skuList.add(sku);
								}								
							}
							googleProductInfoCB.onProductInfos(skuList);
						}
					});
				} catch (Exception e) {
					Log.d(TAG, "getSkuDetailsAsync Exception"+ e);
					googleProductInfoCB.onProductInfos(null);
				}
			}
		});
	}

	/**
	 * Calls back synchronously on the caller's thread and may pass null when the query throws.
	 */
	public void getSubscriptPurchases(final GooglePurchaseCB googlePurchaseCB){
		googlePurchaseCB.onPurchaseInfos(getSubscriptionListFromGooglePlay());
	}

	/**
	 * Receives SKU details, or null on bad input or a failed query.
	 */
	public interface GoogleProductInfoCB
	{
		void onProductInfos(List<SkuDetails> skuInfoList);
	}
	
	/**
	 * Receives the owned purchases, or null on failure.
	 */
	public interface GooglePurchaseCB
	{
		void onPurchaseInfos(List<Purchase> skuInfoList);
	}
}
