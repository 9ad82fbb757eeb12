/*
 * Starts a store purchase: the payment server prepares a transaction, then the store's IapPlugin
 * purchase history is checked before the store purchase screen opens. On code 0, run stores the
 * new txId in the shared header and reads storeAppId, productName and price from the result. The
 * plugin's history response supplies a validity value kept as the header's reserved string. Status
 * is then updated to CL200 success, and a confirm dialog or launchPurchase follows. Failures end
 * in PaymentUtil.runPurchaseCallback; codes 655618 and 655619 open an agreement web page instead.
 */
package com.ixrorio.hsp.payment.tstore.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TStorePrepareCommand implements Runnable {
	
	private final String TAG = "TStorePrepareTask";
	/** 현재 Activity */
	private final Activity mActivity;
	
	/**
	 * Constructor.
	 */
	public TStorePrepareCommand(Activity activity) {
		this.mActivity = activity;
	}
	
	/**
	 * @see Runnable#run() 
	 */
	@Override
	public void run() {
		
		// The header object is changed below (txId, then reserved), so clientStatusData is
		// re-attached to it with setHeader once reserved is set.
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(header);
		
		try {
			// The prepare request is sent with an empty string as its second argument.
			HSPPaymentResult result = ServerRequestManager.requestPrepare(header, "");
			
			// 528389 means no usable server result and is reported as NO_RESPONSE with code 528384
			// and a network-timeout message.
			if (result.getCode() == 528389) {
				clientStatusData.setDetailMessage("Server has responded incorrectly");
				PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE, 528384, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
				return;
			}
			
			if ( result.getCode() == 0) {
				long txid = result.getTxId();
				
				// A zero code with a zero txId still counts as failure, reported as RESPONSE_FAIL
				// with code 524289.
				if (txid == 0) {
					clientStatusData.setDetailMessage("prepareResponse txId is zero.");
					PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 524289, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					return;
				}
				
				// Set before the UI lookup and plugin call so getStoreAddInfo and the later
				// purchase steps read the new transaction id.
				header.setTxId(txid);
				Log.d(TAG, "Prepare success txId:"+txid);
				
				HSPUiUri uriTStorePurchase = HSPUiFactory.getUiUri("payment.tstore.purchase");
				// A missing UI URI is reported under CL300_REQUEST_PURCHASE rather than CL200,
				// with code 528387.
				if (uriTStorePurchase == null) {
					clientStatusData.setDetailMessage("HSP UiUri not registered");
					PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(),  ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.not.login"), null);
					return;
				}
				
				// Casts to String throw ClassCastException for non-string values, and a null
				// productName or price makes replace throw NullPointerException; both land in the
				// outer catch.
				final String _appId,_productName,_price;
				_appId = (String) result.getJsonInfos("storeAppId");
				_productName = (String) result.getJsonInfos("productName");
				_price = (String) result.getJsonInfos("price");
				Log.d(TAG, "appId : " + _appId);
				// Each placeholder occurrence is substituted, e.g. productName "Gem" and price
				// "1000" turn "${productName} for ${price}" into "Gem for 1000".
				final String bodyText =  ResourceUtil.getString("hsp.payment.tstore.purchase.confirm")
						.replace("${productName}",_productName)
						.replace("${price}", _price);
			
				
				((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendCommandPurchaseHistory(new IapPlugin.RequestCallback() {
					// The plugin calls back asynchronously after run has returned, so the outer
					// try/catch no longer applies and JSON failures must be handled here.
					@Override
					public void onResponse(IapResponse res) {
						Log.d(TAG, "onResponse() : " + res.getContentToString());
						try {
							JSONObject jsonObjectPurchaseHistory = new JSONObject(res.getContentToString());
							JSONObject jsonObjectResult = jsonObjectPurchaseHistory.getJSONObject("result");
							JSONArray jsonArrayProduct = jsonObjectResult.getJSONArray("product");
							// Only the first product entry is used; an empty "product" array makes
							// getJSONObject throw JSONException, which is reported below.
							JSONObject object = jsonArrayProduct.getJSONObject(0);
							// The integer validity becomes the reserved string, e.g. 30 becomes
							// "30", which getStoreAddInfo receives next.
							int reservedData = object.getInt("validity");
							header.setReserved(Integer.toString(reservedData)); // String type
							clientStatusData.setHeader(header);
							clientStatusData.setDetailMessage("Prepare success");
							clientStatusData.setData(((TStorePurchase)PaymentService.getInstance().getStoreAction()).getStoreAddInfo(String.valueOf(header.getTxId()),_appId,header.getReserved()));
							// Records progress with updateClientStatus instead of ending the flow
							// through runPurchaseCallback.
							PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);
						} catch (JSONException e) {
							e.printStackTrace();
							clientStatusData.setDetailMessage("TStore request_purchase_history fail. JSONException:" +e.getLocalizedMessage());
							Log.d(TAG, "ClientStatusData:"+clientStatusData.getDetailMessage());
							PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
							// Returning here keeps the dialog and the purchase screen from opening
							// after a parse failure.
							return;
						}
						
						// Android dialogs must be built and shown on the UI thread, so the popup
						// is posted with runOnUiThread from the callback.
						if (CacheManager.isUseConfirmPopup() == true) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog alertDlg = new AlertDialog.Builder(mActivity)
											.setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
											.setMessage(bodyText)
											.setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// Confirming opens the store purchase screen with
													// the app id and product name.
													launchPurchase(uriTStorePurchase, _appId, _productName);
												}
											})
											.setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													executePurchaseCancel();
												}
											})
											.create();
									// Back-key cancellation is treated the same as pressing the
									// negative button.
									alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
											executePurchaseCancel();
										}
									});
									// Touching outside does not close the dialog, while
									// setCancelable(true) still lets the back key trigger
									// onCancel.
									alertDlg.setCanceledOnTouchOutside(false);
									alertDlg.setCancelable(true);
									alertDlg.show();
								}
							});
						} else {
							// Without the popup, the purchase screen opens straight from the
							// plugin callback.
							launchPurchase(uriTStorePurchase, _appId, _productName);
						}
					}
					
					// A history-request error ends the flow as LIBRARY_EXCEPTION with code 528387,
					// and no purchase screen opens.
					@Override
					public void onError(String identifier, String code, String msg) {
						clientStatusData.setDetailMessage("TStore request_purchase_history fail. identifier:"+identifier+" code:"+code+" msg:"+msg);
						Log.d(TAG, "ClientStatusData:"+clientStatusData.getDetailMessage());
						PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					}				
				}, ProcessType.FOREGROUND_IF_NEEDED, _appId, new String[]{header.getProductId()});
				
			} else if (result.getCode() == 655618 || result.getCode() == 655619) {
				
				// The caller is told about DISAGREEMENT with the server's own code before the web
				// view opens at the returned URL.
				String url = result.getReturnUrl();
				clientStatusData.setDetailMessage("Needs Payment Agreement");
				PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT, result.getCode(), clientStatusData.getDetailMessage(), null, null);
				PaymentUtil.showWebView(url);
			} else {
				// For any other code, the server message is used as the detail, the reported
				// message and the user-facing message.
				String message = result.getMessage();
				Log.d(TAG, "result" + message);
				clientStatusData.setDetailMessage(message);
				PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL, result.getCode(), message, message, null);
			}
		} catch (Exception e) {
			// Covers only the synchronous part of run; exceptions inside the plugin or dialog
			// callbacks do not reach here.
			clientStatusData.setDetailMessage("TStorePrepare exception");
			PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
		}
	}
	
	
	/**
	 * Purchase 수행 취소.
	 */
	private void executePurchaseCancel() {
		
		// Fetches the header again from shared state into a fresh ClientStatusData, so details set
		// during run are not carried into the USER_CANCELED report with code 524296.
		PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
		ClientStatusData clientStatusData = new ClientStatusData(header);
		clientStatusData.setDetailMessage("TStorePrepare canceled.");
		PaymentUtil.runPurchaseCallback(clientStatusData, header.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.USER_CANCELED, 524296, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
	}
	
	/**
	 * Sets appid and product_name on the registered URI object and launches it; called from the
	 * confirm button or directly from the history callback.
	 */
	private void launchPurchase(HSPUiUri uriTStorePurchase, String _appId, String _productName) {
		uriTStorePurchase.setParameter("appid", _appId);
		uriTStorePurchase.setParameter("product_name", _productName);
		HSPUiLauncher.getInstance().launch(uriTStorePurchase);
	}
}
