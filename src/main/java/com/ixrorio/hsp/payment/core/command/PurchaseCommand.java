/*
 * Starts a store purchase for one product on behalf of the caller's activity, run as a Runnable.
 * It registers the callback with CallbackManager. Unless PaymentStateManager already marks a
 * purchase in progress, it resets the shared payment state, claims the in-progress flag, records a
 * payment header, and runs the status and login checks. When those pass, a maintenance flag in the
 * cached configuration or a missing StoreAction ends the attempt through
 * PaymentUtil.runPurchaseCallback with a failure code. Otherwise it reports a purchase start and
 * hands control to StoreAction.purchase.
 */
package com.ixrorio.hsp.payment.core.command;

import android.app.Activity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field is final and set once in the constructor, so each instance describes exactly one
 * purchase request; mParamMap is a String handed to the payment header as is.
 */
public class PurchaseCommand implements Runnable {
	private final String TAG = "PurchaseCommend";
	private final Activity mActivity;
	private final HSPPayment.PurchaseCB mCallback;
	private final String mProductId;
	private final long mReceiverMemberNo;
	private final String mParamMap;

	public PurchaseCommand(Activity activity, String productId, long receiverMemberNo, String paramMap, HSPPayment.PurchaseCB callback) {
		mActivity = activity;
		mProductId = productId;
		mReceiverMemberNo = receiverMemberNo;
		mCallback = callback;
		mParamMap = paramMap;
	}

	/**
	 * The callback is registered before the in-progress check. A second call made while a purchase
	 * is running still gets an id but is only logged: no header is created and no callback runs
	 * from here for it.
	 */
	@Override
	public void run() {
		// 1. API Specific
		long cbID = CallbackManager.addCallback(mActivity, ClientApiType.PURCHASE, mCallback);
		
		if (PaymentStateManager.isProcessingPurchase()) {
			Log.i(TAG, "IN_PROCESS_PURCHASE");
		} else {
			// 2. Common
			PaymentStateManager.resetState();
			// resetState runs before the flag and activity are set, so data from an earlier
			// attempt is cleared first; the header built next carries cbID, which ties later
			// results to the registered callback.
			PaymentStateManager.setProcessingPurchase(true);
			PaymentStateManager.setPaymentActivity(mActivity);
			PaymentHeader header = PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.PURCHASE, cbID, mProductId, mReceiverMemberNo, mParamMap);
			
			// 3. Validation & Log (non-purchase result)
			boolean statusAvailable = PaymentUtil.checkStatusAvailable(header, mProductId, true);
			// Because of &&, checkLoginSession runs only when statusAvailable is true. Both checks
			// get the header and true, and the else branches below only log.
			if (statusAvailable
					&& PaymentUtil.checkLoginSession(header, mProductId, true)) {

				ClientStatusData data = new ClientStatusData(header);
				PaymentConfiguration configuration = CacheManager.getPaymentConfiguration();
				// A null configuration counts as in service. Only a loaded configuration with the
				// out-of-service flag stops here, reporting code 524310 with the configuration's
				// unavailable-service text as the user message.
				if (configuration != null && configuration.isOutOfServiceStore()) {
					Log.d(TAG, "Store in maintenance");
					data.setDetailMessage("Store is out of service");
					PaymentUtil.runPurchaseCallback(data, mProductId, ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 524310,
							data.getDetailMessage(), configuration.getUnavailableServiceInfo(), null);
					return;
				}

				// The store action is fetched before the start reports but checked after them, so
				// the start index is reported even when no store action exists.
				StoreAction action = PaymentService.getInstance().getStoreAction();
				if (!HSPServiceDomain.isLineGame()) {
					HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_START", "0");
				}
				Map<String, String> reportParams = new HashMap<String, String>();
				reportParams.put("ProductId", mProductId);
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_START, reportParams, null);				
				
				if (action == null) {
					Log.d(TAG, "Fail to set initialization of storeAction");
					data.setDetailMessage("Not supported store.");

					PaymentUtil.runPurchaseCallback(data, mProductId, ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL, 528386, data
									.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.unsupported.device"),
							null);
					return;
				} else {
					try {
						// Suspend is disabled before handing off to the store. Any exception
						// thrown while starting is reported as LIBRARY_EXCEPTION with code 528387,
						// with the exception attached.
						HSPLoginService.disableSuspend();
						action.purchase(mActivity);
					} catch (Exception e) {
						data.setDetailMessage("Fail to start payment.");

						PaymentUtil.runPurchaseCallback(data, mProductId, ClientStatus.CL100_START_PURCHASE,
								ClientStatusCode.LIBRARY_EXCEPTION, 528387, data
										.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
					}
				}
			} else if (!statusAvailable) {
				Log.w(TAG, "Fail to set initialization.");
			} else {
				Log.w(TAG, "Wrong login state");
			}
		}
	}
	
}
