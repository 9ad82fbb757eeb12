/*
 * Connects an asynchronous payment result to the listener that asked for it. addCallback assigns a
 * new client transaction number and caches the activity, API type and listener under it.
 * processCallback takes a CallbackObject, looks up that registration by the header's transaction
 * number, and adds detail to the error message. For purchase and redeem it records the outcome and
 * sends client status. It then closes the progress dialog, optionally shows an alert, and hands
 * the result to the listener on the UI thread. The registration is removed there, and the shared
 * processing flag is cleared.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	private static final String TAG = "CallbackManager";
	/**
	 * Optional hook whose after-purchase or after-redeem method runs on the UI thread just before
	 * the caller's listener.
	 */
	public static HSPPaymentCB mHSPPaymentCB;
	/**
	 * Holds the last dialog shown, so a newer alert can cancel an older one that is still on
	 * screen.
	 */
	private static AlertDialog alertDialog;
	
	/**
	 * Returns false, delivering nothing, when the object, its header, the registration or the
	 * listener is missing. Otherwise it returns true once delivery has been posted, before the
	 * listener has actually run.
	 */
	public static boolean processCallback(final CallbackObject callbackObj) {		
		if(callbackObj == null) {
			Log.e(TAG, "callbackObj is null.");
			return false;
		}
		
		PaymentHeader header = callbackObj.getPaymentHeader();	
		Log.d(TAG, "PaymentHeader=" + header);
		if(header == null) {
			Log.e(TAG, "header is null.");
			return false;
		}
		
		// The registration is removed only after the listener runs on the UI thread, so a result
		// that arrives after that gets false here.
		Map<Integer, Object> callbackMap = CacheManager.getCallback(header.getClientTxNo());
		
		if(callbackMap == null) {
			Log.e(TAG, "callbackMap is null.");
			return false;
		}
		
		// keys: 1 = API type, 2 = activity, 3 = callback listener
		final Activity activity = (Activity) callbackMap.get(2);
		final Object callback = callbackMap.get(3);
		
		Log.d(TAG, "processcallback - API Type : " + ((ClientApiType) callbackMap.get(1)).name());
		Log.d(TAG, "processCallback - ClientTxNo : " + header.getClientTxNo());
		
		if(callback == null) {
			Log.e(TAG, "callback is null.");
			return false;
		}
		
		if(callbackObj.getErrorCode() != 0) {
			// The throwable's stack trace is appended to the existing message, so a message of
			// "Failed" becomes "Failed" followed by the trace text.
			Throwable throwable = callbackObj.getThrowable();
			if(throwable != null) {
				callbackObj.setErrorMessage(callbackObj.getErrorMessage() + PaymentUtil.getStackTrace(throwable));
				if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi())
					HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
			}
			
			String errorMessage = callbackObj.getErrorMessage();
			// Redeem errors are only logged; the 1000-character trimming below applies to every
			// other API type.
			if(header.getApiType() == ClientApiType.REDEEM) {
				if(callbackObj.getErrorMessage() != null)
					Log.d(TAG, callbackObj.getErrorCode() + " : " + callbackObj.getErrorMessage());
				else
					Log.e(TAG, callbackObj.getErrorCode() + " : callbackObj.getErrorMessage() is null");
			} else {
				if(callbackObj.getErrorMessage() != null) {
					Log.e(TAG, callbackObj.getErrorCode() + " : " + callbackObj.getErrorMessage());
					// A message longer than 1000 characters is cut to its first 990. A
					// 1500-character trace therefore becomes 990 characters, and a 1000-character
					// one is left as is.
					if(errorMessage.length() > 1000) {
						callbackObj.setErrorMessage(errorMessage.substring(0, 990));
						if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi())
							HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
					}
				} else
					Log.e(TAG, callbackObj.getErrorCode() + " : callbackObj.getErrorMessage() is null");
			}
		}
		
		// Outcome and client status are sent only for purchase and redeem, before any UI work, so
		// the stored result is already set when the listener runs.
		if ((header.getApiType() == ClientApiType.PURCHASE || header.getApiType() == ClientApiType.REDEEM) 
				&& callbackObj.getPaymentHeader() != null) {
			setPurchaseResult(callbackObj.getErrorCode());
			sendClientStatus(callbackObj.getPaymentHeader(), callbackObj.getErrorCode(), callbackObj.getErrorMessage());
			if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi())
				HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_LOGIN_FAILED", Integer.toString(callbackObj.getErrorCode()));
		}	
		
		// The progress dialog is stopped before the alert is shown and the listener runs, so
		// neither appears over the spinner.
		PaymentUtil.stopProgressDialog(activity);
		
		if(callbackObj.isShowAlert() && activity != null) {
			showAlertDialog(activity, callbackObj.getAlertMessage(), callbackObj.getErrorCode());
		}
		
		respondApiCallback(header.getClientTxNo(), header.getApiType(), 
				callbackObj.getResponse(), callbackObj.getErrorCode(), callbackObj.getErrorMessage(),
				activity, callback);
		
		return true;
	}
	
	/**
	 * With a null activity, no number is drawn and the key is 0. All such registrations share that
	 * key, so each one replaces the previous.
	 */
	public static long addCallback(Activity activity, ClientApiType apiType, Object callbackListener) {
		long clientTxno = 0;
		if(activity != null)
			clientTxno = PaymentStateManager.getClientTxNo(activity.getApplicationContext());
		
		Map<Integer, Object> callbackMap = new HashMap<Integer, Object>();
		callbackMap.put(1, apiType);
		callbackMap.put(2, activity);
		callbackMap.put(3, callbackListener);
		
		CacheManager.addCallback(clientTxno, callbackMap);
		Log.d(TAG, "Add Client Transaction No : "+clientTxno);
		
		return clientTxno;
	}
	/**
	 * Maps the error code to a PurchaseResult. Code 0 gives SUCCESS, 524296 gives NONE, and any
	 * other code gives FAIL; CANCEL is never set here.
	 */
	private static void setPurchaseResult(final int errorCode) {
		if(errorCode == 0) {
			Log.d(TAG, "processCallback - Purchase : Success");
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		}
		else if(errorCode == 524296) { // canceled
			Log.d(TAG, "processCallback - Purchase : Canceled");
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.NONE);
		}
		else {
			Log.d(TAG, "processCallback - Purchase : Fail");
			PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
		}
	}
	private static void respondApiCallback(final long clientTxNo, final ClientApiType apiType, final Object response, 
			final int errorCode, final String errorMessage, final Activity activity, final Object callback) {
		
		final HSPResult hspResult = HSPResult.getResult("Payment", errorCode, errorMessage);
		// A purchase with no activity returns before anything is posted, so its listener is not
		// called.
		if(apiType == ClientApiType.PURCHASE && activity == null) {
			Log.e(TAG, "respondApiCallback activity is null.");
			return;
		}
		
		switch(apiType) {
		case PURCHASE:			
			// Runs on the UI thread. The Google checkout timeout timer is cancelled first so it
			// cannot fire a second, timeout result after the real one.
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue()))
						PaymentStateManager.cancelTimer();
					
					Log.d(TAG, "respondApiCallback onAfterPaymentListener before.");
					if(mHSPPaymentCB != null) {
						mHSPPaymentCB.onAfterPurchaseListener();
					}
					((HSPPayment.PurchaseCB) callback).onPurchase(hspResult, activity);
					
					// The registration is removed and the processing flag cleared only after the
					// listener returns, so the flag still reads true inside onPurchase.
					CacheManager.removeCallback(clientTxNo);
					PaymentStateManager.setProcessingPurchase(false);
				}
			});
			break;
		
		case REDEEM:
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue()))
						PaymentStateManager.cancelTimer();
					
					if(mHSPPaymentCB != null) {
						mHSPPaymentCB.onAfterRedeemListener();
					}
					((HSPPayment.HSPRedeemCB) callback).onRedeem(hspResult);
					
					CacheManager.removeCallback(clientTxNo);
					PaymentStateManager.setProcessingPurchase(false);
				}
			});
			break;
		// Other API types get no listener call here, and their registration is left in the cache.
		default :
			break;
		}
	}
	
	/**
	 * Does nothing unless a status record was cached for this transaction. An error message of
	 * "Timeout" with code 5 gives the detail "Timeout, HSPResult(5)". The request goes to the
	 * thread pool so the caller's thread is not blocked.
	 */
	private static void sendClientStatus(PaymentHeader paymentHeader, final int errorCode, String errorMessage) {
		final ClientStatusData clientStatusData = CacheManager.getClientStatusData(paymentHeader.getClientTxNo());
		if(clientStatusData != null) {
			clientStatusData.setDetailMessage(errorMessage+", HSPResult("+errorCode+")");
			Log.d(TAG, "clientStatusData:"+clientStatusData.toString());
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					ServerRequestManager.sendClientStatus(clientStatusData);
				}
			});
		}
		
	}
	
	private static void showAlertDialog(final Activity activity, final String message, final int errorCode) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				StringBuffer sb = new StringBuffer();
				Log.d(TAG, "AlertDialog " + CacheManager.getStoreId() + ":" + errorCode);
				// The code is appended in brackets unless the market code is "KN" or the code is
				// 0. A message of "Failed" with code 3 shows "Failed(3)".
				if(!"KN".equals(HSPCore.getInstance().getConfiguration().getMarketCode()) && 
						errorCode != 0){					
					sb.append(message);
					sb.append("(");
					sb.append(errorCode);
					sb.append(")");
				} else {
					sb.append(message);
				}
				
				Log.d(TAG, "AlertDialog start.");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
						.setMessage(sb.toString())
						.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// Back-button cancel is allowed only for the Google checkout and T store ids;
				// touching outside the dialog closes it in every case, as set below.
				if (StoreId.GOOGLE_CHECKOUT.getValue().equalsIgnoreCase(CacheManager.getStoreId()) ||
					StoreId.T_STORE.getValue().equalsIgnoreCase(CacheManager.getStoreId()))	
					builder.setCancelable(true);
				else
					builder.setCancelable(false);
				
				// Any alert still showing is cancelled first, so only the newest one stays on
				// screen.
				if(alertDialog != null && alertDialog.isShowing()) {
					alertDialog.cancel();
					Log.d(TAG, "AlertDialog finished.");
				}
				alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
			}
		});
	}
}
