/*
 * Static state for one payment flow at a time, shared by the payment managers. getClientTxNo
 * issues transaction numbers that survive restarts through SharedPreferences.
 * makeAndInsertPaymentHeader resets the result, builds the request header and records a "Purchase
 * started." status. A timeout Timer can be started while waiting for the store; it is cancelled
 * when a response arrives or on resetState. The class also keeps processing and dialog flags, the
 * last PurchaseResult, and the notification ids already handled, so duplicates can be skipped.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentStateManager {
	private static final String TAG = "PaymentStateMachine";
	private static long sClientTxNo;
	private static boolean isProcessingPurchase;
	private static Activity paymentActivity;
	private static PurchaseResult purchaseResult;
	private static PaymentHeader paymentHeader;
	private static boolean isShowingProgressDialog;
	private static boolean isServiceConnected;
	private static List<String> notifyIdList = new ArrayList<String>();
	private static Timer timer = new Timer();
	
	public enum PurchaseResult {		
		NONE,
		SUCCESS,		
		FAIL,
		CANCEL
	}
	
	/**
	 * Synchronized so that two callers in this process never get the same number. A stored 0, or
	 * no value at all, gives 1; a stored 41 gives 42. commit writes synchronously before the
	 * number is returned, so it is kept if the app exits right after.
	 */
	public synchronized static final long getClientTxNo(Context context) {
		SharedPreferences pref = context.getSharedPreferences("Payment", 0);
		long lastTxNo = pref.getLong("clientTxNo", 0);

		SharedPreferences.Editor editor = pref.edit();
		if (lastTxNo == 0) {
			sClientTxNo = 1;
		} else {
			sClientTxNo = lastTxNo + 1;
		}
		editor.putLong("clientTxNo", sClientTxNo);
		editor.commit();
		return sClientTxNo;
	}
	
	public static boolean isProcessingPurchase() {
		return isProcessingPurchase;
	}
	public static void setProcessingPurchase(boolean isProcessingPurchase) {
		if(isProcessingPurchase)
			Log.d(TAG, "New Purchase has been processing.");
		else 
			Log.d(TAG, "The current purchase has finished.");
		PaymentStateManager.isProcessingPurchase = isProcessingPurchase;
	}
	public static Activity getPaymentActivity() {
		return paymentActivity;
	}
	public static void setPaymentActivity(Activity paymentActivity) {
		PaymentStateManager.paymentActivity = paymentActivity;
	}
	public static PurchaseResult getPurchaseResult() {
		return purchaseResult;
	}

	public static void setPurchaseResult(PurchaseResult purchaseResult) {
		Log.d(TAG, "setPurchaseResult : "+purchaseResult);
		PaymentStateManager.purchaseResult = purchaseResult;
	}

	/**
	 * Writing the status record is what lets sendClientStatus in CallbackManager later find and
	 * update this transaction.
	 */
	public static synchronized PaymentHeader makeAndInsertPaymentHeader(Context context, ClientApiType apiType, long clientTxNo, String productId, long receiverMemberNo, String parameters) {
		purchaseResult = PurchaseResult.NONE;
		PaymentHeader header = makePaymentHeader(apiType, clientTxNo, productId, receiverMemberNo, parameters);
		ClientStatusData data = new ClientStatusData(header);
		data.setDetailMessage("Purchase started.");
		PaymentUtil.insertClientStatus(context, data);
		return header;
	}
	
	/**
	 * Also resets the stored result to NONE. Without a core instance it returns an empty header
	 * and does not make it current.
	 */
	public static synchronized PaymentHeader makePaymentHeader(ClientApiType apiType, long clientTxNo, String productId, long receiverMemberNo, String parameters) {
		purchaseResult = PurchaseResult.NONE;
		PaymentHeader header = new PaymentHeader();
		if(HSPCore.getInstance() == null) {
			return header;
		}
		header.setCode(ClientStatusCode.SUCCESS.getValue());
		// Two separate clock reads, so current time and request time can differ by a few
		// milliseconds.
		header.setCurrentTime(System.currentTimeMillis());
		header.setEventNo(1);
		header.setGameNo(HSPCore.getInstance().getGameNo());
		header.setMemberNo(HSPCore.getInstance().getMemberNo());
		header.setReceiverMemberNo(receiverMemberNo);
		header.setProductId(productId);

		header.setRequestTime(System.currentTimeMillis());
		header.setRequester("v2:" + HSPUtil.getUniqueDeviceID());
		header.setStatus(ClientStatus.CL100_START_PURCHASE.getValue());
		// The store id is copied when the header is built, so a later setStoreId does not change
		// headers that already exist.
		header.setStoreId(CacheManager.getStoreId());
		header.setTxId(0);
		header.setClientTxNo(clientTxNo);
		header.setApiType(apiType);
		header.setParaMap(parameters);
		// Any exception, null or empty operator name falls back to "unknown".
		String phoneOperator = "unknown";
		try {
			phoneOperator = NetworkUtil.getSimOperator();
		} catch(Exception e) {
			//NOP
		}
		if(phoneOperator == null || phoneOperator.length() == 0)
			phoneOperator = "unknown";
		header.setPhoneOperator(phoneOperator);
		paymentHeader = header;
		return header;
	}
	
	/**
	 * When nothing is current, a placeholder purchase header is built with transaction 0 and an
	 * empty product id. Doing so also resets the stored result to NONE.
	 */
	public static synchronized PaymentHeader getCurrentPaymentHeader() {
		if(paymentHeader == null) {
			paymentHeader = makePaymentHeader(ClientApiType.PURCHASE, 0, "", 0, "");
		}
		return paymentHeader;
	}
	public static void setCurrentPaymentHeader(PaymentHeader paymentHeader) {
		PaymentStateManager.paymentHeader = paymentHeader;
	}
	
	public static Timer getTimer() {
		return timer;
	}
	public static void setTimer(Timer timer) {
		PaymentStateManager.timer = timer;
	}
	/**
	 * A cancelled java.util.Timer cannot schedule again, which is why both startTimer methods
	 * create a fresh Timer.
	 */
	public static void cancelTimer() {
		try {
			if (timer != null) {
				Log.d(TAG, "Timer Canceled.");
				timer.cancel();
			}
		} catch (Exception e) {
			Log.e(TAG, "cancelTimer exception : ", e);
		}
	}
	
	/**
	 * The task runs on the Timer's own thread. It closes the progress dialog, reports NO_RESPONSE
	 * with the given error code and a timeout message through the purchase callback, then closes
	 * all views. A negative delay throws and is only logged.
	 */
	public static void startTimer(final long timeoutValue, long milliSec, final int errorCode) {
   		try {
   			Log.d(TAG, "*******   starts Timer    *********");
   			TimerTask ttimer = new TimerTask(){
   				public void run(){
   					Log.d(TAG, "*******   Timeout : TRUE    *********");	
   					DialogManager.closeProgressDialog();					
   					// If resetState has already cleared the header, this builds a placeholder
   					// whose product id is empty.
   					PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
   					Log.d(TAG, "HSPUiLauncher.getInstance().closeAllView()");
					// for timeout dialog
   					ClientStatusData clientStatusData = new ClientStatusData(header);
   		   			clientStatusData.setDetailMessage("GoogleCheckout no response from the Google Play store.");
					PaymentUtil.runPurchaseCallback(clientStatusData, 
	   				    		header.getProductId(), ClientStatus.CL400_PREPAY_PURCHASE, 
	   				    		ClientStatusCode.NO_RESPONSE, 
	   				    		errorCode, 
	   				    		clientStatusData.getDetailMessage(),
					    ResourceUtil.getString("hsp.payment.err.msg.network.timeout"),
					    null);
					HSPUiLauncher.getInstance().closeAllView();
   			   	}
   			};
   			
			setTimer(new Timer());
			getTimer().schedule(ttimer, milliSec);
   		} catch(Exception e){
   			Log.e(TAG, "startTimer exception : ", e);
		}
	}
	
	/**
	 * Returns without scheduling when the delay is 0 or less or the task is null. A task that was
	 * already scheduled or cancelled makes schedule throw IllegalStateException, which is only
	 * logged.
	 */
	public static void startTimer(TimerTask ttimer, long milliSec){
		Log.d(TAG, "*******   starts Timer    *********");
		if(milliSec <= 0 ||
			ttimer == null) {
			Log.d(TAG, "TimerTask is null or time is unavailable.");
			return;
		}
		
		setTimer(new Timer());
		try{
			getTimer().schedule(ttimer, milliSec);
		} catch(IllegalStateException e){
			Log.e(TAG, "startTimer exception : ", e);
   		}
	}
	
	public static boolean isShowingProgressDialog() {
		return isShowingProgressDialog;
	}
	public static void setShowingProgressDialog(boolean isShowingProgressDialog) {
		PaymentStateManager.isShowingProgressDialog = isShowingProgressDialog;
	}
	
	/**
	 * Clearing the header makes the next getCurrentPaymentHeader build a new placeholder. Any
	 * pending timeout task is dropped with the timer.
	 */
	public static void resetState() {		
		paymentHeader = null;
		purchaseResult = PurchaseResult.NONE;
		isShowingProgressDialog = false;
		setProcessingPurchase(false);
		if(timer != null) {
			timer.cancel();
		}
	}
	public static boolean isServiceConnected() {
		return isServiceConnected;
	}
	public static void setServiceConnected(boolean isServiceConnected) {
		PaymentStateManager.isServiceConnected = isServiceConnected;
	}
	public static List<String> getNotifyIdList() {
		return notifyIdList;
	}
	public static void setNotifyIdList(List<String> notifyIdList) {
		PaymentStateManager.notifyIdList = notifyIdList;
	}
	/**
	 * Ids are only added, never removed here, so the check below covers every id seen since the
	 * list was last replaced.
	 */
	public static void addNotifyId(String notifyId) {
		PaymentStateManager.notifyIdList.add(notifyId);
	}
	public static boolean containProcessedNotificationId(String notifyId) {
		return PaymentStateManager.notifyIdList.contains(notifyId);
	}
}
