/*
 * Sends payment requests to a remote server through MashupMessageUtil and, for most of them,
 * blocks the calling thread until the asynchronous reply arrives or a timeout passes. Each
 * blocking method creates a result preset to code -1, registers a handler that fills that result
 * and calls notifyAll on the shared static lock, then sends the request while holding the lock and
 * waits in awaitResult. A code of -1 therefore means no reply has arrived yet.
 * requestAvailableAmount and requestVoidedPurchase do not wait: they return at once and report
 * through callbacks. sendClientStatus calls writeLog and then updates or deletes a stored status
 * row depending on whether a reply came back.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.xdr.hsp13.request.PaymentReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqCheckPaymentTx;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentWriteLog;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPreparePayment;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRedemption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqVoidedPurchase;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAvailableAmount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsCheckPaymentTx;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentAddItemByMashup;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductByProductId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentWriteLog;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPreparePayment;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRedemption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsVoidedPurchase;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import java.util.Vector;

public class ServerRequestManager {
    private static final String TAG = "ServerRequestManager";
	/**
	 * Monitor shared by every blocking request and by its reply handler. Because notifyAll wakes
	 * every thread waiting on it, each waiter checks its own result's code again before it stops
	 * waiting.
	 */
	static private final Object lock = new Object();



	/**
	 * Builds a prepare request from the header, the device and the configuration, then blocks for
	 * up to the TCP timeout. On success the server's status and payment fields are copied into the
	 * result. On a transport failure the header's status, txId and productId are kept and a
	 * localized message is chosen. If no reply arrives in time, the code stays -1 and the other
	 * fields remain unset.
	 */
	public static HSPPaymentResult requestPrepare(final PaymentHeader paymentHeader, final String storeAddInfo) {
		Log.i(TAG, "requestPrepare(paymentHeader=" + paymentHeader + " storeAddInfo=" +storeAddInfo +")");
		final HSPPaymentResult paymentResult = new HSPPaymentResult();
		// -1 is the value awaitResult treats as "still waiting", so it must be set before the
		// request is sent.
		paymentResult.setCode(-1);
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			public void onReceive(Object sender, HSPResult result,
								  byte[] resData) {
				// The handler takes the lock so that its writes are seen by the waiting thread,
				// and because Java allows notifyAll only while the monitor is held.
				synchronized (lock) {
					if (result.isSuccess()) {
						AnsPreparePayment ansMsg = new AnsPreparePayment();
						MashupMessageUtil.load(ansMsg, resData);

						paymentResult.setCode(ansMsg.header.status);
						paymentResult.setPaymentStatus(ansMsg.paymentResult.paymentStatus);
						paymentResult.setTxId(ansMsg.paymentResult.txId);
						paymentResult.setProductId(ansMsg.paymentResult.productId);
						paymentResult.setMessage(ansMsg.paymentResult.message);
						paymentResult.setJsonInfos(ansMsg.paymentResult.jsonInfos);
						paymentResult.setReturnUrl(ansMsg.paymentResult.returnUrl);
					} else {
						paymentResult.setCode(result.getCode());
						paymentResult.setPaymentStatus(paymentHeader.getStatus());
						paymentResult.setTxId(paymentHeader.getTxId());
						paymentResult.setProductId(paymentHeader.getProductId());

						// A transport code of 4098 maps to the network-timeout text; every other
						// failure code gets the generic exception text.
						if (result.getCode() == 4098) {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
						} else {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
						}
					}

					Log.d(TAG, "HSPPaymentResult: " + paymentResult);
					lock.notifyAll();
				}
			}
		};

		ReqPreparePayment reqMsg = new ReqPreparePayment();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.commonData = makeCommonData(paymentHeader);
		reqMsg.receiverMemberNo = paymentHeader.getReceiverMemberNo();
		reqMsg.data = storeAddInfo;
		reqMsg.requestTime = paymentHeader.getRequestTime();
		reqMsg.countryCode = LocaleUtil.getCountry();
		reqMsg.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();
		reqMsg.operatorCode = paymentHeader.getPhoneOperator();
		reqMsg.gameClientVersion = HSPCore.getInstance().getGameVersion();
		reqMsg.deviceIp = NetworkUtil.getLocalIpAddress();
		
		// The purchase-limit flag and member ID are sent only when CacheManager reports gambling
		// mode; otherwise ixrorioId is sent as an empty string.
		if(CacheManager.isGambling()){
			reqMsg.isPurchaseLimit = true;
			reqMsg.ixrorioId = HSPCore.getInstance().getMemberID();
		}else{
			reqMsg.isPurchaseLimit = false;
			reqMsg.ixrorioId = "";
		}
		Log.d(TAG, "isPurchaseLimit: " + reqMsg.isPurchaseLimit + ". ixrorioId:" + reqMsg.ixrorioId);
		
		Log.d(TAG, "countryCode: " + reqMsg.countryCode);
		// The request is sent while the lock is held. A reply that arrives at once makes the
		// handler block until wait releases the lock, so its notifyAll cannot fire before this
		// thread is waiting.
		synchronized (lock) {
			MashupMessageUtil.request(reqMsg, uiResHandler);
			try {
				// The multiplication by 1000L is done in long arithmetic, so seconds become
				// milliseconds without int overflow; a configured 30 gives 30000 ms.
				long timeout = HSPCore.getInstance().getConfiguration()
						.getTimeoutTCP() * 1000L;
				
				awaitResult(paymentResult, timeout);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the method returns whatever the result
				// holds at that point, normally code -1.
				Log.e(TAG, "StoreGateway - Fail to get response from the StoreGateway server.", e);
			}
		}

		return paymentResult;
	}
	
	/**
	 * Asks the server for product data by store and product ID and blocks as requestPrepare does.
	 * On success the code is set to 0 whatever status the reply header carries. The failure branch
	 * matches requestPrepare's.
	 */
	public static HSPPaymentResult requestPaymentProductByProductId(final PaymentHeader paymentHeader) {
		Log.i(TAG, "requestPaymentProductByProductId(paymentHeader=" + paymentHeader + ")");
		final HSPPaymentResult paymentResult = new HSPPaymentResult();
		paymentResult.setCode(-1);
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			public void onReceive(Object sender, HSPResult result,
								  byte[] resData) {
				synchronized (lock) {
					if (result.isSuccess()) {
						Log.d(TAG, "requestPaymentProductByProductId success.: " + result.toString());

						AnsPaymentProductByProductId ansMsg = new AnsPaymentProductByProductId();
						MashupMessageUtil.load(ansMsg, resData);
						

						paymentResult.setCode(0);
						paymentResult.setProductInfoList(ansMsg.productInfoResult.productInfoList);
						// This log prints "null" when the server sends no product list.
						Log.d(TAG, "productInfoList: " + ansMsg.productInfoResult.productInfoList);

						// setJsonInfos is called once for each product, in list order; with a null
						// or empty list it is not called at all.
						Vector<ProductInfo> list = ansMsg.productInfoResult.productInfoList;
						if(list != null){
							for(int i=0; i<list.size();i++){
								paymentResult.setJsonInfos(list.get(i).productInformation);
								Log.i(TAG, "productInformation : "+list.get(i).productInformation);
							}
						}
					} else {
						Log.e(TAG, "requestPaymentProductByProductId failed.: " + result.toString());
						paymentResult.setCode(result.getCode());
						paymentResult.setPaymentStatus(paymentHeader.getStatus());
						paymentResult.setTxId(paymentHeader.getTxId());
						paymentResult.setProductId(paymentHeader.getProductId());

						if (result.getCode() == 4098) {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
						} else {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
						}
					}

					Log.d(TAG, "requestPaymentProductByProductId HSPPaymentResult: " + paymentResult);
					lock.notifyAll();
				}
			}
		};
		ReqPaymentProductByProductId tmpreqMsg = new ReqPaymentProductByProductId();
		MashupMessageUtil.makeHeader(tmpreqMsg.header);
		tmpreqMsg.gameNo = paymentHeader.getGameNo();
		tmpreqMsg.storeId = paymentHeader.getStoreId();
		tmpreqMsg.productId = paymentHeader.getProductId();
		tmpreqMsg.svcCode = "SPS0003806"; /**Service code of Mashup server**/
		Log.d(TAG, "gameNo: "+tmpreqMsg.gameNo+". storeId:"+tmpreqMsg.storeId+". productId:"+tmpreqMsg.productId);
		synchronized (lock) {
			MashupMessageUtil.request(tmpreqMsg, uiResHandler);
			try {
				long timeout = HSPCore.getInstance().getConfiguration()
						.getTimeoutTCP() * 1000L;
				
				awaitResult(paymentResult, timeout); // 응답이 있으면 깨어나야 하고 응답이 없으면 타임아웃 만큼 기다려야 한다.
			} catch (InterruptedException e) {
				Log.e(TAG, "StoreGateway - Fail to get response from the StoreGateway server.", e);
			}
		}
		
		return paymentResult;
	}
	
	

	public static HSPPaymentResult requestAddItem(final PaymentHeader paymentHeader, final String store , final String storeRcpt) {
		Log.i(TAG, "requestAddItem(paymentHeader=" + paymentHeader + ")");
		// A txId of zero or less is only logged; the request is still sent.
		if (paymentHeader.getTxId() <= 0) {
			Log.e(TAG, "StoreGateway - Invalid Tx ID : " + paymentHeader.getTxId());
		}
		final HSPPaymentResult paymentResult = new HSPPaymentResult();
		paymentResult.setCode(-1);
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			public void onReceive(Object sender, HSPResult result,
								  byte[] resData) {
				synchronized (lock) {
					if (result.isSuccess()) {
						AnsPaymentAddItemByMashup ansMsg = new AnsPaymentAddItemByMashup();
						MashupMessageUtil.load(ansMsg, resData);

						paymentResult.setCode(ansMsg.header.status);
						paymentResult.setPaymentStatus(ansMsg.paymentResult.paymentStatus);

						paymentResult.setTxId(ansMsg.paymentResult.txId);
						paymentResult.setProductId(ansMsg.paymentResult.productId);
						paymentResult.setMessage(ansMsg.paymentResult.message);
						paymentResult.setJsonInfos(ansMsg.paymentResult.jsonInfos);
						paymentResult.setReturnUrl(ansMsg.paymentResult.returnUrl);

						// After a successful reply, the billingPaymentSequence and paytrPaySeq
						// entries are read from the JSON infos, and each is passed to HSPBip only
						// when it is non-empty.
						String paySeq = (String)paymentResult.getJsonInfos("billingPaymentSequence");
						Log.d(TAG, "paySeq is " + paySeq);
						if (!TextUtils.isEmpty(paySeq)) {
							HSPBip.setPaySeq(paySeq);
						}
						
						String paytrPaySeq = (String)paymentResult.getJsonInfos("paytrPaySeq");
						Log.d(TAG, "paytrPaySeq is " + paytrPaySeq);
						if (!TextUtils.isEmpty(paytrPaySeq)) {
							HSPBip.setPaytrPaySeq(paytrPaySeq);
						}
					} else {
						paymentResult.setCode(result.getCode());
						paymentResult.setPaymentStatus(paymentHeader.getStatus());
						paymentResult.setTxId(paymentHeader.getTxId());
						paymentResult.setProductId(paymentHeader.getProductId());

						if (result.getCode() == 4098) {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
						} else {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
						}
					}

					Log.d(TAG, "requestAddItem HSPPaymentResult: " + paymentResult);
					lock.notifyAll();
				}
			}
		};

		// The request is built once and resent unchanged on every attempt, and all attempts share
		// the same handler and result object.
		ReqPaymentAddItemByMashup reqMsg = new ReqPaymentAddItemByMashup();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.commonData = makeCommonData(paymentHeader);
		reqMsg.data = store;
		reqMsg.receipt = storeRcpt;
		reqMsg.deviceIp = NetworkUtil.getLocalIpAddress();

		// up to three attempts, retrying on code 4105 or gateway errors
		for (int tryCount = 1; tryCount <= 3; tryCount++) {
			try {
				synchronized (lock) {
					Log.d(TAG, "getCurrentState():"+HSPInternalState.getCurrentState().toString());
					// The reset is needed on each attempt: without it, a retryable code left from
					// the previous attempt would make awaitResult return at once. Because the
					// handler is shared, a late reply to an earlier attempt can also fill the
					// result and end this wait.
					paymentResult.setCode(-1);
					MashupMessageUtil.request(reqMsg, uiResHandler);
					long timeout = HSPCore.getInstance().getConfiguration().getTimeoutTCP() * 1000L;
					awaitResult(paymentResult, timeout);
                    // Retry only when the result code is 4105 or at least 716800; any other code,
                    // including the -1 set before each attempt and left when the wait times out
                    // with no reply, returns at once. The pause grows with the attempt: 2000 ms
                    // after the first try and 4000 ms after the second. No pause follows the
                    // third attempt.
                    if ((paymentResult.getCode() == 4105) || (paymentResult.getCode() >= 716800)){
                        Log.i(TAG, "Request Fail. try count : "+tryCount);
                    }else{
                        return paymentResult;
                    }
				}
				// The pause runs after the shared lock is released.
				if (tryCount < 3) {
					Thread.sleep(tryCount*2000);
				}
			} catch (InterruptedException e) {
				// An interrupt during the wait or the pause skips any remaining pause and moves on
				// to the next attempt; on the third attempt the loop simply ends.
				Log.e(TAG, "StoreGateway - Fail to get response from the StoreGateway server.", e);
				Log.i(TAG, "Request Fail. try count : "+tryCount);
			}
		}

		// Reached only after three attempts that each ended with a retryable code or an interrupt;
		// the code from the last attempt is returned.
		return paymentResult;
	}
	
	/**
	 * Asks the server for the current state of the header's transaction, using the same blocking
	 * flow and failure handling as requestPrepare.
	 */
	public static HSPPaymentResult checkTx(final PaymentHeader paymentHeader) {
		Log.i(TAG, "checkTx(checkTx=" + paymentHeader + ")");
		if (paymentHeader.getTxId() <= 0) {
			Log.e(TAG, "StoreGateway - Invalid Tx ID : " + paymentHeader.getTxId());
		}
		final HSPPaymentResult paymentResult = new HSPPaymentResult();
		paymentResult.setCode(-1);
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			public void onReceive(Object sender, HSPResult result,
								  byte[] resData) {
				synchronized (lock) {
					if (result.isSuccess()) {
						AnsCheckPaymentTx ansMsg = new AnsCheckPaymentTx();
						MashupMessageUtil.load(ansMsg, resData);

						paymentResult.setCode(ansMsg.header.status);
						paymentResult.setPaymentStatus(ansMsg.paymentResult.paymentStatus);
						paymentResult.setTxId(ansMsg.paymentResult.txId);
						paymentResult.setProductId(ansMsg.paymentResult.productId);
						paymentResult.setMessage(ansMsg.paymentResult.message);
						paymentResult.setJsonInfos(ansMsg.paymentResult.jsonInfos);
						paymentResult.setReturnUrl(ansMsg.paymentResult.returnUrl);
					} else {
						paymentResult.setCode(result.getCode());
						paymentResult.setPaymentStatus(paymentHeader.getStatus());
						paymentResult.setTxId(paymentHeader.getTxId());
						paymentResult.setProductId(paymentHeader.getProductId());

						if (result.getCode() == 4098) {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
						} else {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
						}
					}

					Log.d(TAG, "HSPPaymentResult: " + paymentResult);
					lock.notifyAll();
				}
			}
		};

		ReqCheckPaymentTx reqMsg = new ReqCheckPaymentTx();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.commonData = makeCommonData(paymentHeader);

		synchronized (lock) {
			MashupMessageUtil.request(reqMsg, uiResHandler);
			try {
				long timeout = HSPCore.getInstance().getConfiguration()
						.getTimeoutTCP() * 1000L;
				
				awaitResult(paymentResult, timeout); // 응답이 있으면 깨어나야 하고 응답이 없으면 타임아웃 만큼 기다려야 한다.
			} catch (InterruptedException e) {
				Log.e(TAG, "StoreGateway - Fail to get response from the StoreGateway server.", e);
			}
		}
		
		return paymentResult;
	}
	
	
	
	
	/**
	 * Sends a client status log entry and waits for at most 5 seconds. A reply whose status is 0
	 * sets code 0; any other status sets that status, with the header's reserved text as the
	 * message. A transport failure copies the code and the header fields but sets no message.
	 */
	public static HSPPaymentResult writeLog(final ClientStatusData data) {
		Log.i(TAG, "writeLog(ClientStatusData" + data + ")");
		final PaymentHeader paymentHeader = data.getHeader();
		long tx = paymentHeader.getTxId();
		if(tx <= 0){
			Log.d(TAG, "BIEvent - before getting txId status: " + paymentHeader.getStatus());
		}
		
		
		final HSPPaymentResult paymentResult = new HSPPaymentResult(); // 일단 여기서 만들면서 기본값을 셋팅하지만
		paymentResult.setCode(-1); // 페이먼트 내부에서 시간 지연 때문에 다른걸로 바뀌어 있을수있다.
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			public void onReceive(Object sender, HSPResult result,
								  byte[] resData) {
				synchronized (lock) {
					if (result.isSuccess()) {
						AnsPaymentWriteLog ansMsg = new AnsPaymentWriteLog();
						MashupMessageUtil.load(ansMsg, resData);

						if (ansMsg.header.status == 0) {
							Log.i(TAG, "writeLog is Succes");
							paymentResult.setCode(0); // Succes
						} else {
							Log.w(TAG, "writeLog is Failed :: " + ansMsg.header.status + "::" + ansMsg.header.reserved);
							paymentResult.setCode(ansMsg.header.status);
							paymentResult.setMessage(ansMsg.header.reserved);
						}
					} else {
						Log.e(TAG, "writeLog is Failed :: " + result);
						paymentResult.setCode(result.getCode()); // Failed
						paymentResult.setPaymentStatus(paymentHeader.getStatus());
						paymentResult.setTxId(paymentHeader.getTxId());
						paymentResult.setProductId(paymentHeader.getProductId());
					}

					Log.d(TAG, "HSPPaymentResult: " + paymentResult);
					lock.notifyAll();
				}
			}
		};


		ReqPaymentWriteLog reqMsg = new ReqPaymentWriteLog();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.paymentStatus = paymentHeader.getStatus();
		reqMsg.statusCode = paymentHeader.getCode();
		reqMsg.txId = paymentHeader.getTxId();
		reqMsg.requester = paymentHeader.getRequester();
		reqMsg.deviceIp = NetworkUtil.getLocalIpAddress();
		reqMsg.logMessage = data.getDetailMessage();
		// A null payload is sent as an empty string, so logData is never null.
		if(data.getData() == null) reqMsg.logData = "";
		else  reqMsg.logData = data.getData();
		reqMsg.receipt = data.getReceipt();

		// When the SDK reports that it is offline, the method pauses for 500 ms before sending; an
		// interrupt here only prints a stack trace, and the send goes ahead.
		if ( !HSPInternalState.isOnline()) {
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		
		synchronized (lock) {
			MashupMessageUtil.request(reqMsg, uiResHandler);
			try {
				// 5 × 1000 gives a fixed 5000 ms, independent of getTimeoutTCP.
				long timeout = 1000 * 5;  //마쉬업 로그부분 타임아웃은 짧게.
				
				awaitResult(paymentResult, timeout); // 응답이 있으면 깨어나야 하고 응답이 없으면 타임아웃 만큼 기다려야 한다.
			} catch (InterruptedException e) {
				Log.e(TAG, "StoreGateway - Fail to get response from the StoreGateway server.", e);
			}
		}
		
		return paymentResult;
	}
	
	
	

	/**
	 * Copies the transaction, store and product fields from the header. A memberNo or gameNo of
	 * zero or less falls back to HSPCore's current value; for example, a header with memberNo 0
	 * sends the logged-in member's number.
	 */
	private static PaymentReqCommonData makeCommonData(PaymentHeader header) {
		long memberNo = header.getMemberNo();
		if (memberNo <= 0)
			memberNo = HSPCore.getInstance().getMemberNo();

		int gameNo = header.getGameNo();
		if (gameNo <= 0)
			gameNo = HSPCore.getInstance().getGameNo();

		PaymentReqCommonData commonData = new PaymentReqCommonData();
		commonData.txId = header.getTxId();
		commonData.memberNo = memberNo;
		commonData.storeId = header.getStoreId();
		commonData.gameNo = gameNo;
		commonData.productId = header.getProductId();

		return commonData;
	}

	/**
	 * Waits on the shared lock until the handler fills in the result or the timeout passes. The
	 * caller must hold the lock.
	 */
	private static void awaitResult(HSPPaymentResult paymentResult, long timeout) throws InterruptedException {
		// The deadline is fixed once, so a wakeup meant for another request does not restart the
		// full timeout. With a 30000 ms timeout and a wakeup at 12000 ms, the next wait is 18000
		// ms.
		long deadline = System.currentTimeMillis() + timeout;
		long remaining = timeout;
		// The loop stops when the code changes from -1 or when no time remains. The remaining > 0
		// check also keeps lock.wait from being called with 0, which would wait with no limit. A
		// timeout of zero or less skips waiting entirely. A reply that itself carries code -1
		// cannot be told apart from no reply, so it waits out the full timeout.
		while (paymentResult.getCode() == -1 && remaining > 0) {
			lock.wait(remaining);
			remaining = deadline - System.currentTimeMillis();
		}
	}

	/**
	 * Sends one stored status record through writeLog, then updates the local database to match
	 * the outcome. With no Context or no header it returns without doing anything, and any
	 * exception is logged and swallowed.
	 */
	public static void sendClientStatus(ClientStatusData data) {
		Context context = ResourceUtil.getContext();
		if (context == null) return;

		try {
			PaymentHeader paymentHeader = data.getHeader();
			if (paymentHeader == null) {
				Log.e(TAG, "BIEvent - paymentHeader is null.");
				return;
			}

			long tx = paymentHeader.getTxId();
			if(tx <= 0){
				Log.d(TAG, "BIEvent - before getting txId status: " + paymentHeader.getStatus());
			}
			Log.d(TAG, "BIEvent - Send data to the BI Event Server");

			HSPPaymentResult  result= writeLog(data);
			// Only -1 counts as not delivered and leads to a retry-count update. Any other code,
			// including server or transport error codes, deletes the stored row.
			if(result.getCode() == -1) {
				Log.e(TAG, "BIEvent - requestSendState response is null");
				Log.e(TAG, "BIEvent - Fail to send data and update the status data's retry count");
				PaymentDBManager.updateClientStatusRetryCount(context, paymentHeader.getTxId(), paymentHeader.getMemberNo(), paymentHeader.getStatus());
			}
			else {
				Log.d(TAG, "BIEvent - Success to send data and delete the status data");
				PaymentDBManager.deleteClientStatus(context, paymentHeader.getTxId(), paymentHeader.getStatus());
			}
			
		} catch (Exception e) {
			Log.e(TAG, "processSendState Exception", e);
		}
	}

	/**
	 * Sends a redemption key for a product and blocks for up to the TCP timeout. It builds its
	 * common data from HSPCore and the configuration instead of a PaymentHeader.
	 */
	public static HSPPaymentResult requestRedemption(final String redemptionKey, final String productId) {
		// The redemption key is masked in both log lines.
		Log.i(TAG, "requestRedemption(redemptionKey=****, productId="+productId+")");
		final HSPPaymentResult paymentResult = new HSPPaymentResult();
		paymentResult.setCode(-1);
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			public void onReceive(Object sender, HSPResult result, byte[] resData) {
				synchronized (lock) {
					if (result.isSuccess()) {
						AnsRedemption ansMsg = new AnsRedemption();
						MashupMessageUtil.load(ansMsg, resData);

						paymentResult.setCode(ansMsg.header.status);
						paymentResult.setPaymentStatus(ansMsg.paymentResult.paymentStatus);
						paymentResult.setTxId(ansMsg.paymentResult.txId);
						paymentResult.setProductId(ansMsg.paymentResult.productId);
						paymentResult.setMessage(ansMsg.paymentResult.message);
						paymentResult.setJsonInfos(ansMsg.paymentResult.jsonInfos);
						paymentResult.setReturnUrl(ansMsg.paymentResult.returnUrl);
					} else {
						paymentResult.setCode(result.getCode());
						// No header exists here, so a failed result carries an empty status, txId
						// -1 and the productId that was passed in.
						paymentResult.setPaymentStatus("");
						paymentResult.setTxId(-1L);
						paymentResult.setProductId(productId);

						if (result.getCode() == 4098) {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.network.timeout"));
						} else {
							paymentResult.setMessage(ResourceUtil.getString("hsp.payment.err.msg.exception"));
						}
					}

					Log.d(TAG, "HSPPaymentResult: " + paymentResult);
					lock.notifyAll();
				}
			}
		};

		ReqRedemption reqMsg = new ReqRedemption();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// txId is fixed at 0, and the store ID is read from the HSP_PAYMENT_STORE_ID configuration
		// item.
		reqMsg.commonData.txId = 0;
		reqMsg.commonData.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.commonData.storeId = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID");
		reqMsg.commonData.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.commonData.productId = productId;
		reqMsg.redemptionKey = redemptionKey;
		reqMsg.deviceIp = NetworkUtil.getLocalIpAddress();

		Log.d(TAG, "txId:"+reqMsg.commonData.txId +", memberNo:"+reqMsg.commonData.memberNo + ", storeId:"+reqMsg.commonData.storeId+", gameNo:"+ reqMsg.commonData.gameNo+", productId"+reqMsg.commonData.productId+", redemptionKey:****, deviceIp:"+reqMsg.deviceIp);

		synchronized (lock) {
			MashupMessageUtil.request(reqMsg, uiResHandler);
			try {
				long timeout = HSPCore.getInstance().getConfiguration().getTimeoutTCP() * 1000L;
				awaitResult(paymentResult, timeout);
			} catch (InterruptedException e) {
				Log.e(TAG, "StoreGateway - Fail to get response from the StoreGateway server.", e);
			}
		}

		return paymentResult;
	}

	/**
	 * Runs asynchronously, without the lock: the method returns right after sending. On a header
	 * status of 0 the callback gets the amount; for any other status it gets -1 and a MASHUP
	 * result built from 4116 and the server status. A transport failure passes -1 with the
	 * original result. With a null callback the reply is ignored.
	 */
	public static void requestAvailableAmount(int gameNo, long memberNo, String itemGroup, final HSPPayment.RequestAvailableAmountCB callback) {
		Log.i(TAG, "requestAvailableAmount(gameNo=" + gameNo + ",memberNo=" + memberNo + ",itemGroup=" + itemGroup + ")");

		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			
			@Override
			public void onReceive(Object sender, HSPResult result, byte[] data) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsAvailableAmount ansMsg = new AnsAvailableAmount();
						MashupMessageUtil.load(ansMsg, data);
						
						if (ansMsg.header.status == 0) {
							callback.onReceieveResult(ansMsg.availableAmount, result);
						} else {
							callback.onReceieveResult(-1L, HSPResult.getResult(
									"MASHUP"
									, 4116, ansMsg.header.status));
						}
					} else {
						callback.onReceieveResult(-1L, result);
					}
				}
			}
		};

		// send message to mashup server
		ReqAvailableAmount reqMsg = new ReqAvailableAmount();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = gameNo;
		reqMsg.memberNo = memberNo;
		reqMsg.itemGroup = itemGroup;
		MashupMessageUtil.request(reqMsg, uiResHandler);
	}

	/**
	 * Asynchronous like requestAvailableAmount. Status 0 and status 656241 both reach the callback
	 * with 0 as the second argument of getResult; 656241 is also logged as an invalid orderId. Any
	 * other server status is passed with 1.
	 */
	public static void requestVoidedPurchase(final String storeId, final String orderId, long voidedTimeMillis, final HSPPayment.RequestVoidedPurchaseCB callback) {
		Log.i(TAG, "requestVoidedPurchase(" + orderId + ", " + voidedTimeMillis + ")");
		
		ReqVoidedPurchase reqMsg = new ReqVoidedPurchase();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.storeId = storeId;
		reqMsg.orderId = orderId;
		reqMsg.voidedTimeMillis = voidedTimeMillis;

		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object slot, HSPResult result, byte[] resData) {
				Log.d(TAG, "result: " + result);
				Log.d(TAG, "resData: " + resData);
				if (result.isSuccess()) {
					AnsVoidedPurchase ansMsg = new AnsVoidedPurchase();
					MashupMessageUtil.load(ansMsg, resData);
					Log.d(TAG, "ansMsg: " + ansMsg);

					if (ansMsg.header.status == 0) {
						callback.onReceieveResult(HSPResult.getResult("MASHUP", 0, ansMsg.header.status));
					} else if (ansMsg.header.status == 656241) {
						Log.e(TAG, "This orderId is not valid.(orderId: " + orderId + ", ansMsg: " + ansMsg.paymentResult.message + ")");
						callback.onReceieveResult(HSPResult.getResult("MASHUP", 0, ansMsg.header.status));
					} else {
						callback.onReceieveResult(HSPResult.getResult("MASHUP", 1, ansMsg.header.status));
					}
				} else {
					callback.onReceieveResult(result);
				}
			}
		};
		// The request is sent last, after the handler exists, and the method returns without
		// waiting for the reply.
		MashupMessageUtil.request(reqMsg, uiResHandler);
	}
}
