/*
 * Starts a redeem of promotional products through the store, run as a Runnable and following the
 * same sequence as a purchase start. It registers the callback and returns if a purchase is
 * already in progress. It then looks up stored retry targets for the current member and refuses
 * the redeem while a matching one exists. Next it resets shared payment state, builds a header
 * with no product id, and runs the status and login checks. The redeem is dispatched only when the
 * cached store id equals the Google checkout store id, by casting the store action to
 * GooglePlayPurchase; other stores and failures end in runPurchaseCallback with an error code.
 */
package com.ixrorio.hsp.payment.core.command;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mProductId is always null and mReceiverMemberNo always 0, since the only constructor fixes them;
 * the promo product id list is kept as given and passed to redeem.
 */
public class RedeemCommand implements Runnable {
	private final String TAG = "RedeemCommand";
	private final Activity mActivity;
	private final HSPPayment.HSPRedeemCB mCallback;
	private final String mProductId;
	private final long mReceiverMemberNo;
	private final List<String> mPromoProductIds;

	public RedeemCommand(Activity activity, List<String> promoProductIds, HSPPayment.HSPRedeemCB callback) {
		mActivity = activity;
		mProductId = null;
		mReceiverMemberNo = 0;
		this.mPromoProductIds = promoProductIds;
		mCallback = callback;
	}

	@Override
	public void run() {
		// 1. API Specific
		long cbID = CallbackManager.addCallback(mActivity, ClientApiType.REDEEM, mCallback);
		// Unlike the purchase path, an in-progress purchase ends the run right here, after the
		// callback is registered and before any header is made.
		if (PaymentStateManager.isProcessingPurchase()) {
			Log.i(TAG, "IN_PROCESS_PURCHASE");
			return;
		} else {
			// Block another redeem operation when have in-process one.
			List<ClientStatusData> clientStatusDataList = PaymentDBManager.selectRetryTargetList(mActivity
					.getApplicationContext(), HSPCore.getInstance().getMemberNo(), new String[] { ClientStatus.RTRY_RETRY_TARGET.getValue() });

			// The query filters by the current member number and the RTRY status value. The result
			// has size() called on it and is iterated directly, so it must be a non-null list; an
			// empty list lets the redeem proceed.
			Log.d(TAG, "clientStatusDataList size: " + clientStatusDataList.size());
			// mProductId is null, so this null-safe check matches a stored retry target whose
			// product id is also null, and then returns early.
			for (ClientStatusData model : clientStatusDataList) {
				if (TextUtils.equals(model.getHeader().getProductId(), mProductId)) {
					// A fresh header is inserted for the refused request so the failure callback
					// carries this call's cbID rather than the stored target's header; code 528390
					// reports the existing in-process purchase.
					model.setHeader(PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.REDEEM, cbID, mProductId, mReceiverMemberNo, ""));
					model.setDetailMessage("ERR_MSG_EXIST_IN_PROCESS_PURCHASE");
					PaymentUtil.runPurchaseCallback(model, mProductId, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528390, "ERR_MSG_EXIST_IN_PROCESS_PURCHASE", ResourceUtil.getString("hsp.payment.err.msg.exist.purchase"), null);
					return;
				}
			}
			
		}
		// 2. Common
		PaymentStateManager.resetState();
		// This point is reached only when no purchase is in progress and no matching retry target
		// exists, so the shared state is reset and claimed for this redeem.
		PaymentStateManager.setProcessingPurchase(true);
		PaymentStateManager.setPaymentActivity(mActivity);
		
		// An empty string is passed as the parameter map because a redeem takes no caller
		// parameters.
		PaymentHeader header = PaymentStateManager.makeAndInsertPaymentHeader(mActivity.getApplicationContext(), ClientApiType.REDEEM, cbID, mProductId, mReceiverMemberNo, "");

		// 3. Validation & Log (non-purchase result)
		boolean statusAvailable = PaymentUtil.checkStatusAvailable(header, mProductId, true);
		if (statusAvailable
				&& PaymentUtil.checkLoginSession(header, mProductId, true)) {

			ClientStatusData data = new ClientStatusData(header);
			PaymentConfiguration configuration = CacheManager.getPaymentConfiguration();
			if (configuration != null && configuration.isOutOfServiceStore()) {
				Log.d(TAG, "Store in maintenance");
				data.setDetailMessage("Store is out of service");
				PaymentUtil.runPurchaseCallback(data, mProductId, ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 524310,
						data.getDetailMessage(), configuration.getUnavailableServiceInfo(), null);
				return;
			}

			StoreAction action = PaymentService.getInstance().getStoreAction();
			
			if (!HSPServiceDomain.isLineGame()) {
				HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_START", "0");
			}
			
			Map<String, String> reportParams = new HashMap<String, String>();
			reportParams.put("ProductId", mProductId);
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_START, null, null);

			// With no store action, code 528386 is reported and the method then ends, since
			// nothing follows the if/else.
			if (action == null) {
				Log.d(TAG, "Fail to set initialization of storeAction");
				data.setDetailMessage("Not supported store.");

				PaymentUtil.runPurchaseCallback(data, mProductId, ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 528386, data
								.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.unsupported.device"),
						null);

			} else {
				try {
					HSPLoginService.disableSuspend();
					Log.d(TAG, "CacheManager.getStoreId() = " + CacheManager.getStoreId());
					Log.d(TAG, "StoreId.GOOGLE_CHECKOUT = " + StoreId.GOOGLE_CHECKOUT.getValue());
					// getStoreId() is dereferenced, so a null id would throw here and be caught
					// below as code 528387. When the ids match, the action is cast to
					// GooglePlayPurchase; if it is another type, the cast throws
					// ClassCastException, which the catch also reports as 528387.
					if (CacheManager.getStoreId().equals(StoreId.GOOGLE_CHECKOUT.getValue())) {
						// for google play billing version 3.
						((GooglePlayPurchase) action).redeem(mActivity, mPromoProductIds);
					} else {
						// Any other store id gets LIBRARY_EXCEPTION with code 528386 and no
						// exception attached, the same code used for a missing store action.
						data.setDetailMessage("Fail to start payment.");

						PaymentUtil.runPurchaseCallback(data, mProductId, ClientStatus.CL100_START_PURCHASE,
								ClientStatusCode.LIBRARY_EXCEPTION, 528386, data
										.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					}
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
