/*
 * Completes a store purchase by having the payment server grant the item and then asking the
 * store's IapPlugin to change the product's properties. run reads the shared current PaymentHeader
 * from PaymentStateManager. It builds a JSON receipt from the store signature plus an MD5 digest,
 * then sends it with the store add-info string through ServerRequestManager.requestAddItem. Every
 * outcome (bad server response, grant failure, plugin error, plugin success or exception) ends in
 * one PaymentUtil.runPurchaseCallback with CL500_ADD_ITEM followed by
 * TStoreIAPView.closeTStoreIAPView. On a zero code those two steps run later, inside the plugin
 * callback, after run has returned.
 */
package com.ixrorio.hsp.payment.tstore.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStoreIAPView;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

/**
 * TStore 결제 시 AddItem Task(thread)
 *
 */
public class TStoreAddItemCommand implements Runnable {

	private final String TAG = "TStoreAddItemTask";
	
	/**
	 * Store-side values given at construction; mTxid is a string kept apart from the header's
	 * numeric txId, and it is the one passed to every getStoreAddInfo call.
	 */
	private String mAppId;
	private String mReceipt;
	private String mTxid;

	
	public TStoreAddItemCommand(String appId, String receipt, String txid) {
		mAppId = appId;
		mReceipt = receipt;
		mTxid = txid;
	}
	
	/**
	 * @see Runnable#run() 
	 */
	@Override
	public void run() {
		
		// The header is read outside the try, so a failure here leaves run directly instead of
		// reaching the catch, which itself depends on header.
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(header);
		// These header values feed only the MD5 digest below; getStoreAddInfo gets mTxid instead.
		long txid = header.getTxId();		
		long memberNo = header.getMemberNo();
		
		try {
			
			// Two-entry map serialized to JSON: "signature" carries the receipt passed to the
			// constructor, and "receipt" carries the MD5 of memberNo, a fixed string and txid
			// concatenated as text.
			Map<String, String> encriptData = new HashMap<String, String>();
			encriptData.put("signature", mReceipt);
			encriptData.put("receipt", SecurityUtil.makeMD5(memberNo + "MSIShgJS" + txid));
			
			String receipt = PaymentUtil.makeJSONString(encriptData);
			Log.d(TAG, "Encrypted Data : " + receipt);	
			
			// Built with a reserved value of "0" for the server request; each failure path
			// rebuilds it with header.getReserved() before reporting.
			String storeAddInfo = ( (TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid,mAppId,"0");
			Log.d(TAG, "storeAddInfo : " + storeAddInfo);
			// Stored on the status data so the callback reports exactly what was sent to the
			// server.
			clientStatusData.setReceipt(receipt);
			clientStatusData.setData(storeAddInfo);
			
			//storeaddinfo 값으로 아이템 지급
			HSPPaymentResult result = ServerRequestManager.requestAddItem(header, storeAddInfo, receipt);
			
			String status = result.getPaymentStatus();
			int code = result.getCode();
			String message = result.getMessage();	
			Log.d(TAG, "status : " + status);
			Log.d(TAG, "code : " + code);
			Log.d(TAG, "message : " + message);
			
			// 528389 means no usable server result; it is reported as NO_RESPONSE with code 528384
			// and a network-timeout message, and run returns before the zero/non-zero branch.
			if (code == 528389) {
				Log.d(TAG, "requestAddItem responseMap : null");
				clientStatusData.setData(( (TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid,mAppId,header.getReserved()));
				clientStatusData.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				TStoreIAPView.closeTStoreIAPView();
				return;
			}

			// Code 0 means the server granted the item; the purchase callback is then deferred to
			// the plugin's answer, so nothing is reported synchronously on this path.
			if (code == 0) {
				Log.d(TAG, "storegateway AddItem success");
				((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendCommandChangeProductProperties(new IapPlugin.RequestCallback() {
					@Override
					public void onResponse(IapResponse iapRes) {
						Log.d(TAG, "onResponse() : " + iapRes.getContentToString());
						// Success reuses the server's message and code (0 on this path); the
						// response content itself is only logged.
						clientStatusData.setDetailMessage(message);
						PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
						TStoreIAPView.closeTStoreIAPView();
					}
					
					@Override
					public void onError(String identifier, String errorCode, String msg) {
						// Although the server grant succeeded, a plugin error is reported as
						// RESPONSE_FAIL carrying the server code (0) and the plugin's msg, with
						// add-info rebuilt using the header's reserved value.
						String storeAddInfo = ( (TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid,mAppId,header.getReserved());
						clientStatusData.setData(storeAddInfo);
						Log.d(TAG, "onError() identifier:"+identifier+" code:"+errorCode+" msg:"+msg);
						clientStatusData.setDetailMessage("TStore change_product_properties fail. identifier:"+identifier+" code:"+errorCode+" msg:"+msg);
						PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, msg, ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
						TStoreIAPView.closeTStoreIAPView();
					}
				}, ProcessType.FOREGROUND_IF_NEEDED, mAppId,"subtract_points", new String[]{header.getProductId()});
			}else {
				Log.d(TAG, "storegateway AddItem fail");
				// Reuses the outer storeAddInfo variable, replacing the "0"-reserved value with
				// one built from header.getReserved().
				storeAddInfo = ( (TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid,mAppId,header.getReserved());
				clientStatusData.setData(storeAddInfo);
				// Parts are joined without separators, e.g. status "F", code 7, message "m" gives
				// "AddItem fail. status : Fcode : 7message : m".
				clientStatusData.setDetailMessage("AddItem fail. status : " + status + "code : " + code + "message : " + message);
				PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
				TStoreIAPView.closeTStoreIAPView();
			}
		} catch (Exception e) {
				// Any exception in the try is reported as LIBRARY_EXCEPTION with code 528387, and
				// the exception is passed on to the callback.
				clientStatusData.setDetailMessage("TStoreAddItemTask exception");
				clientStatusData.setData(( (TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid,mAppId,header.getReserved()));
				PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
				TStoreIAPView.closeTStoreIAPView();
		}
	}	
}
