/*
 * Runs in-app purchases and restores through the store's IapPlugin, as the StoreAction used by
 * PaymentService. The plugin is a static shared by every instance; the constructor or setPlugin
 * creates it and releaseInstance exits it. purchase shows a progress dialog on the UI thread and
 * hands the work to TStorePrepareCommand on the thread pool. tstoreRestore runs restore on a pool
 * thread. restore compares the store's purchase history with the saved restore value, asks the
 * server to add only the difference, and then updates the store, the local retry table and the
 * client status.
 */
package com.ixrorio.hsp.payment.tstore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStorePrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * T-Store 결제
 */
public class TStorePurchase extends StoreAction {
	private static final String TAG = "TStorePurchase";

	/**
	 * Sent to the server as inAppBillingVersion in every payload built by getStoreAddInfo.
	 */
	private static String mVersion = "16.03.00";
	/**
	 * Static, so all instances and the static releaseInstance share one plugin; setPlugin
	 * overwrites it each time it runs.
	 */
	private static IapPlugin mPlugin;

	/**
	 * Lazily set by getInstance and cleared by releaseInstance, so the next getInstance call
	 * builds a fresh object.
	 */
	private static TStorePurchase sInstance = null;

	/**
	 * Exits and drops the plugin before clearing the instance, so a later construction or
	 * setPlugin call creates a new plugin rather than reusing an exited one.
	 */
	public static void releaseInstance() {
		if (mPlugin != null) {
			Log.d("TStorePurchase", "releaseInstance Plugin.exit()");
			mPlugin.exit();
			mPlugin = null;
		}
		sInstance = null;
	}

	public static String getVersion() {
		return mVersion;
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances, each re-creating
	 * the shared plugin in its constructor.
	 */
	@Override
	public synchronized StoreAction getInstance() {
		if(sInstance == null) {
			sInstance = new TStorePurchase();
		}
		return sInstance;
	}

	/**
	 * Reports success without releasing anything; the plugin is only exited by releaseInstance.
	 */
	@Override
	public boolean closePaymentService() {
		return true;
	}

	/**
	 * Maps the purchase UI route to the TStoreIAPView class with top bar and GNB hidden, then
	 * binds the plugin to the current game activity.
	 */
	public TStorePurchase() {
		HSPUiFactory.registerUiUri("payment.tstore.purchase", "com.ixrorio.hsp.payment.tstore.TStoreIAPView", "_topbarShow=false&_gnbShow=false");

		setPlugin(HSPCore.getInstance().getGameActivity());
	}

	public IapPlugin getPlugin() {
		return mPlugin;
	}

	/**
	 * IapPlugin 인스턴스를 생성한다.
	 * HSP_PAYMENT_TSTORE_IS_REAL 설정에 따라 real plugin 을 사용할지 alpha plugin 을 사용할지 결정한다.
	 * 설정을 읽지 못하면 real plugin 을 사용한다.
	 * @param activity
	 */
	public void setPlugin(Activity activity) {
		// Real is the default, so a missing or unreadable setting never switches to the
		// development plugin.
		boolean useRealPlugin = true;

		try {
			// Only the value "true", in any case, selects release; any other value, such as
			// "false" or "yes", selects development. A null item throws here and falls back to
			// release.
			if (HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL").equalsIgnoreCase("true")) {
				useRealPlugin = true;
			} else {
				useRealPlugin = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			useRealPlugin = true;
		}
	    
	    if(useRealPlugin) {
	    	Log.d(TAG, "TStore is on real environment.");
		    mPlugin = IapPlugin.getPlugin(activity, "release");
	    } else {
	    	Log.d(TAG, "TStore is on alpha environment.");
	    	mPlugin = IapPlugin.getPlugin(activity, "development");
	    }
	}
	
	/**
	 * Builds the JSON payload the server stores with an add-item request; restoreStatusValue
	 * carries the validity increment when called from restore.
	 */
	public String getStoreAddInfo(String txId, String appId, String restoreStatusValue) {
		Map<String, Object> obj = new HashMap<String, Object>();
		obj.put("inAppBillingVersion", getVersion());
		obj.put("tstoreTxId", txId);
		obj.put("appid", appId);
		obj.put("restoreStatusValue", restoreStatusValue);

		// service_user_id is added when the first domain check passes, or for the isObdaNo domain
		// only with the HSP_LOGIN_TYPE_KAKAO2 login; otherwise the key is absent.
		if( HSPServiceDomain.isKakaoGame()) {
			obj.put("service_user_id", LoginService.getLoginService().getUserId());
		} else if(HSPServiceDomain.isObdaNo()) {
			if( HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
				obj.put("service_user_id", LoginService.getLoginService().getUserId());
			}
		}

		return PaymentUtil.makeJSONString(obj);
	}

	/**
	 * T store 명령 문자열을 만든다.
	 * @param pid
	 * @param appid
	 * @param action : 비어 있지 않을 때만 추가된다.
	 * @param method
	 * @return
	 */
	public String getCommand(String pid, String appid, String action, String method) {
		// Example: pid "p1", appid "A", empty action and method "m" give a method of "m" and a
		// param holding appid "A" and product_id ["p1"], with no action key.
		JSONArray jarray = new JSONArray(); 
		jarray.add(pid); 
		 
		JSONObject obj = new JSONObject();
		obj.put("appid", appid);
		obj.put("product_id", jarray);
		if (!TextUtils.isEmpty(action)) {
			obj.put("action", action);
		}

		JSONObject obj2 = new JSONObject();
		obj2.put("method", method);
		obj2.put("param", obj);
		return obj2.toJSONString();
	}

	/**
	 * Casts the current store action, so it assumes PaymentService is set up with this class.
	 */
	public static void tstoreRestore(final Context context, final ClientStatusData clientStatusData) {
		final TStorePurchase thiz = (TStorePurchase) PaymentService.getInstance().getStoreAction();
		// The result is discarded; the call only makes sure the shared instance exists, running
		// the constructor if needed.
		thiz.getInstance();
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				thiz.restore(context, clientStatusData);
			}
		});
	}

	/**
	 * Reads appid from the saved status data, asks the store for that product's purchase history,
	 * and does the server work on a pool thread once the callback arrives.
	 */
	public void restore(final Context context, final ClientStatusData clientStatusData) {
		Log.d(TAG, "tstoreRestore() start! ");
		String data = clientStatusData.getData();

		// Re-creates the plugin from the game activity when releaseInstance or a failed setup left
		// it null.
		if (mPlugin == null) {
			Log.e(TAG, "TStorePurchase class is not initialized.");
			setPlugin(HSPCore.getInstance().getGameActivity());
		}

		final Map dMap = SimpleJsonParser.json2Map(data);
		final String appId = (String) dMap.get("appid");
		final TStorePurchase storePurchase = this;
		mPlugin.sendCommandPurchaseHistory(new IapPlugin.RequestCallback() {
			public void onResponse(final IapResponse data) {
				HSPThreadPoolManager.execute(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "onResponse() : " + data.getContentToString());
						// Only the first product in the result is read, so the validity of any
						// later product is ignored.
						int validity = 0;
						try {
							org.json.JSONObject res = new org.json.JSONObject(data.getContentToString());
							org.json.JSONObject results = res.getJSONObject("result");
							org.json.JSONArray products = results.getJSONArray("product");
							org.json.JSONObject product = products.getJSONObject(0);
							validity = product.getInt("validity");
						} catch (JSONException e) {
							e.printStackTrace();
							clientStatusData.setDetailMessage("RTRY TStore request_purchase_history fail. JSONException:" + e.getLocalizedMessage());
							Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
							ServerRequestManager.writeLog(clientStatusData);
							return;
						}

						Map restoreMap = SimpleJsonParser.json2Map(clientStatusData.getData());
						// restoreStatusValue is the validity already credited, stored as a string
						// in the saved data.
						int currentValidity = Integer.parseInt((String) restoreMap.get("restoreStatusValue"));
						Log.d(TAG, "validity=" + validity + ", currentValidity=" + currentValidity);

						// Items are added only when the store count has grown. Example: validity 5
						// and currentValidity 2 send an increment of 3. A validity of 0 or 2 goes
						// to the final else branch instead.
						if(validity != 0 && validity > currentValidity) {
							long txId = clientStatusData.getHeader().getTxId();
							long memberNo = clientStatusData.getHeader().getMemberNo();

							Map<String, Object> receiptObj = new HashMap<String, Object>();
							receiptObj.put("signature", "");
							// The receipt is an MD5 of the member number, a fixed string and the
							// transaction id concatenated, with an empty signature.
							receiptObj.put("receipt", SecurityUtil.makeMD5(memberNo + "RECEIPT_SALT_PLACEHOLDER" + txId));
							String receipt = PaymentUtil.makeJSONString(receiptObj);
							Log.d(TAG, "Encrypted Data : " + receipt);

							// 결제 증가분만 전달한다.
							String storeAddInfo = storePurchase.getStoreAddInfo(String.valueOf(txId), appId, String.valueOf(validity - currentValidity));
							Log.d(TAG, "storeAddInfo : " + storeAddInfo);

							// Blocking server call; this is why the callback work runs on the
							// thread pool and not on the plugin's callback thread.
							HSPPaymentResult purchaseResult = ServerRequestManager.requestAddItem(clientStatusData.getHeader(), storeAddInfo, receipt);
							String status = purchaseResult.getPaymentStatus();
							int code = purchaseResult.getCode();
							String message = purchaseResult.getMessage();
							Log.d(TAG, "status : " + status);
							Log.d(TAG, "code : " + code);
							Log.d(TAG, "message : " + message);

							// The status data now holds the new payload, so the next retry reads
							// the increment as its restoreStatusValue.
							clientStatusData.setData(storeAddInfo);
							clientStatusData.setReceipt(receipt);
							clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());

							// TODO 구매한 상품이 1건일 경우만 처리 가능함. 2건이상 처리시에는 처리가 필요함.
							if( code == 528389 ) {
								// Code 528389 keeps the row as a retry target, bumps its retry
								// count and reports the status.
								clientStatusData.setDetailMessage("processRetryAddItem purchaseResultMap : null");
								Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
								PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData.getHeader().getTxId(), memberNo, ClientStatus.RTRY_RETRY_TARGET.getValue());
								ServerRequestManager.sendClientStatus(clientStatusData);
							} else if( code == 0 ) { // success
								// tstore 사용자의 보유한도 하향조절
								storePurchase.getPlugin().sendCommandChangeProductProperties(new IapPlugin.RequestCallback() {
									@Override
									public void onResponse(IapResponse data) {
										Log.d(TAG, "onResponse() : " + data.getContentToString());
										// Once the server has credited the items, the store's
										// points for the product are lowered by the
										// subtract_points action; only after that reply is the
										// status marked CL500_ADD_ITEM success.
										clientStatusData.setDetailMessage("processRetryAddItem Success");
										Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
										HSPThreadPoolManager.execute(new Runnable() {
											@Override
											public void run() {
												PaymentUtil.updateClientStatus(context, clientStatusData, ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS);
												ServerRequestManager.sendClientStatus(clientStatusData);
											}
										});
									}

									@Override
									public void onError(String identifier, String code, String msg) {
										// If the store adjustment fails, the row stays a retry
										// target with a higher retry count, so the restore is
										// attempted again later.
										clientStatusData.setDetailMessage("TStore change_product_properties fail. identifier:" + identifier + " code:" + code + " msg:" + msg);
										Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
										HSPThreadPoolManager.execute(new Runnable() {
											@Override
											public void run() {
												PaymentDBManager.updateRetryTargetRetryCount(context, clientStatusData.getHeader().getTxId(), HSPCore.getInstance().getMemberNo(), ClientStatus.RTRY_RETRY_TARGET.getValue());
												ServerRequestManager.sendClientStatus(clientStatusData);
											}
										});
									}
								}, ProcessType.FOREGROUND_IF_NEEDED, appId, "subtract_points", new String[] {clientStatusData.getHeader().getProductId()});
							} else { // fail and error
								// Any other server code deletes the retry row, so this purchase is
								// not retried.
								clientStatusData.setDetailMessage("processRetryAddItem Fail=" + message);
								Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
								HSPThreadPoolManager.execute(new Runnable() {
									@Override
									public void run() {
										PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
										ServerRequestManager.sendClientStatus(clientStatusData);
									}
								});
							}
						} else {
							// No new purchases: the row is removed and only a log is written, with
							// no status sent.
							clientStatusData.setDetailMessage("validity=" + validity + ", currentValidity=" + currentValidity);
							PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
							ServerRequestManager.writeLog(clientStatusData);
						}
					}
				});
			}

			@Override
			public void onError(String identifier, String code, String msg) {
				// A history request error sends the status but leaves the local row in place.
				clientStatusData.setDetailMessage("TStore request_purchase_history fail. identifier:" + identifier + " code:" + code + " msg:" + msg);
				Log.d(TAG, "ClientStatusData:" + clientStatusData.getDetailMessage());
				ServerRequestManager.sendClientStatus(clientStatusData);
			}
		}, ProcessType.FOREGROUND_IF_NEEDED, appId, new String[] {clientStatusData.getHeader().getProductId()});
	}

	/**
	 * Returns false only for a null activity; otherwise it returns true at once, before the
	 * purchase has run.
	 */
	@Override
	public boolean purchase(final Activity activity) {
		if (activity == null) {
			return false;
		}
		// The progress dialog must be shown on the UI thread; the purchase itself then runs on the
		// thread pool.
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				PaymentUtil.showProgressDialog(activity, ResourceUtil.getString("hsp.payment.msg.processing"));
				try{
					TStorePrepareCommand command = new TStorePrepareCommand(activity);
					HSPThreadPoolManager.execute(command);
				}catch(Exception e){
					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
					clientStatusData.setDetailMessage("Fail to start T Store View.");
					// If the command cannot be built or queued, the purchase callback is told of a
					// prepare-stage library exception with code 528387.
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				}
			}
		});
		
		return true;
	}
}
