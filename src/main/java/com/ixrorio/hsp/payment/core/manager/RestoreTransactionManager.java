/*
 * Re-drives purchases whose in-game item delivery may not have finished. restoreTransaction
 * refuses to start while a purchase is in progress; otherwise it schedules two independent tasks
 * and returns at once. The UI-thread task acts only for the Google Play store id: it re-checks,
 * re-adds and, for non-subscriptions, consumes each owned purchase, reporting each step to the
 * server. The worker task reads the retry-target rows stored for the current member, checks and
 * retries addItem per store id, updates or deletes those rows and reports a client status for
 * each. The two tasks share only CacheManager's store id and the payment database, and neither
 * waits for the other.
 */
package com.ixrorio.hsp.payment.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static members and keeps no instance state; each call reads the store id, store
 * action and member number fresh from CacheManager, PaymentService and HSPCore.
 */
public class RestoreTransactionManager {
    private static final String TAG = "RestoreTransactionManager";

    /**
     * Returns true as soon as both tasks are scheduled, so true means started, not restored. The
     * context is used by the worker for database access and by the consume callback when it
     * deletes a retry target.
     */
    public static boolean restoreTransaction(Context context) {
        if(true == PaymentStateManager.isProcessingPurchase()){
        	Log.d(TAG, "RestoreTransaction is processing....");
            // Nothing is scheduled on this path, so neither the inventory check nor the database
            // retry runs.
            return false;
        }

        // Only the inventory query and the store-id branching happen on the UI thread. Each
        // purchase's server calls are handed to HSPThreadPoolManager, and consumption is posted
        // back here.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Google
                if(StoreId.GOOGLE_CHECKOUT.getValue().equals(CacheManager.getStoreId())){
                	Log.d(TAG, "Google Check Purchase !!....");
                	try {
                		final GooglePlayPurchase googleStoreAction = (GooglePlayPurchase)PaymentService.getInstance().getStoreAction();
                		// Each purchase is handled independently. An IabException thrown here or
                		// inside the loop skips the remaining purchases and is only printed.
                		for(final Purchase purchase : googleStoreAction.getIabHelper().queryInventory(false , null, null).getAllPurchases()){
                			Log.d(TAG, "queryInventory:::"+purchase);
                			// A null or empty order id skips the purchase only when the real
                			// launching zone is configured; in other zones such purchases are
                			// restored too.
                			if(HSPCore.getInstance().getConfiguration().isRealLaunchingZone() && 
                					("".equals(purchase.getOrderId()) || purchase.getOrderId() == null) ){
                				Log.d(TAG, "purchase.getOrderId is null. ["+purchase.getOrderId()+"]");
                				continue;
                			}
                			Log.d(TAG, "!!!!!!!!!!!!!!!!!!  purchase.toString() !!...." + purchase.toString());
                			PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
							// A purchase without a header is skipped before any status is built or
							// any task is scheduled.
							if (paymentHeader == null) {
								continue;
							}
							// This "restore [start]" record is sent only after the worker's check
							// decides a restore is needed, so already-processed purchases leave no
							// start log.
							final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
							clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
							clientStatusData.setData(googleStoreAction.getData());
							clientStatusData.setReceipt(googleStoreAction.getReceipt(purchase));
							clientStatusData.setDetailMessage("restore [start]");
							HSPThreadPoolManager.execute(new Runnable() {
								@Override
								public void run() {
									// The header is rebuilt on the worker from the same purchase
									// and drives checkTx, addItem and the status records below.
									PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
									HSPPaymentResult checkTxResult = ServerRequestManager.checkTx(paymentHeader);
									String status = checkTxResult.getPaymentStatus();
									int checkTxCode = checkTxResult.getCode();
									String message = checkTxResult.getMessage();
									Log.e(TAG, "checkTxResult status : " + status);
									Log.e(TAG, "checkTxResult code : " + checkTxCode);
									Log.e(TAG, "checkTxResult message : " + message);
									Log.d(TAG, "" + purchase);

									// Only code 0 together with status "G" ends the task, with no
									// add, log or consume. A nonzero code or any other status
									// falls through, so a failed check still leads to a restore
									// attempt.
									if (checkTxCode == 0 && status != null && status.equals("G")) {
										Log.i(TAG, "The purchase was already processed. It might be subscrition item.");
										return;
									}

									if (checkTxCode != 0) {
										Log.i(TAG, "The checkTxCode is not 0 which stands for failed request. So, try to restore this item for safety.");
									} else if (status==null || !status.equals("G")) {
										Log.d(TAG, "The purchase is not restored or processed by add item process. So, try to restore this item.");
									}

									googleStoreAction.sendLogAsync(clientStatusData);
									Log.d(TAG, "restore [start] - message="+clientStatusData.getDetailMessage());

									// clientSD is one record carried through the add and consume
									// steps. Its "[start]" report is sent synchronously here, then
									// its message and status are overwritten according to the
									// addItem result.
									ClientStatusData clientSD = new ClientStatusData(paymentHeader);
									clientSD.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
									clientSD.setData(googleStoreAction.getData());
									clientSD.setReceipt(googleStoreAction.getReceipt(purchase));
									clientSD.setDetailMessage("restore addItem [start]");
									ServerRequestManager.sendClientStatus(clientSD);
									Log.d(TAG, "restore addItem [start]");
									HSPPaymentResult hspPaymentResult = googleStoreAction.googlePlayAddItem(purchase , paymentHeader);
									status = hspPaymentResult.getPaymentStatus();
									int code = hspPaymentResult.getCode();
									message = hspPaymentResult.getMessage();
									Log.d(TAG, "HSPPaymentResult status : " + status + ", code : " + code + ", message : " + message);
									// Code 0 marks the record CL500_ADD_ITEM SUCCESS, reports it
									// and goes on to consume. Code 528389 and every other nonzero
									// code take branches that both send CL509_FAILED_ADDITEM, and
									// the purchase is not consumed.
									if(code == 0) {
										clientSD.setDetailMessage("restore addItem [success]");
										PaymentUtil.updateClientStatus(
												ResourceUtil.getContext(),
												clientSD,
												ClientStatus.CL500_ADD_ITEM,
												ClientStatusCode.SUCCESS);
										Log.d(TAG, "restore addItem [success] - message="+clientSD.getDetailMessage());
										ServerRequestManager.sendClientStatus(clientSD);

										// 구글소비는 여부는 제일 마지막에 실행 해야 함.
										if (purchase.getItemType().equals("subs")) {
											// Subscriptions stop after the success report, so no
											// CL510 status is sent and no consume callback deletes
											// their retry target.
											Log.d(TAG, "This item type is a subscription and this subscription type does not support consume API,Therefore, We do not proceed the consuming item.");
											return;
										}

										// The same record is switched to CL510 and sent on its own
										// thread before consumption is requested.
										clientSD.getHeader().setStatus(ClientStatus.CL510_REQUEST_CONSUME.getValue());
										clientSD.setDetailMessage("restore consume [start]");
										RestoreTransactionManager.sendLogAsync(clientSD);
										// consumeAsync is posted to the UI thread, so its callback
										// runs after this worker task has returned.
										UiThreadUtil.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												googleStoreAction.getIabHelper().consumeAsync(purchase , new IabHelper.OnConsumeFinishedListener() {
													@Override
													public void onConsumeFinished(Purchase purchase, IabResult result) {
														// On success a new CL511 record is reported and the
														// local retry target for this transaction id is
														// deleted. On failure a CL519 record with the
														// IabResult message is reported and the row is kept
														// for a later run.
														if(result.isSuccess()){
															Log.d(TAG, "restore consume [success] - message="+result.getMessage());
															// The callback's own purchase parameter shadows the
															// outer one, and the header for the new record is
															// rebuilt from it.
															PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
															ClientStatusData clientStatDataConsumeSuccess = new ClientStatusData(paymentHeader);
															clientStatDataConsumeSuccess.getHeader().setStatus(ClientStatus.CL511_RESPONSE_CONSUME.getValue());
															clientStatDataConsumeSuccess.setDetailMessage("restore consume [success]");
															RestoreTransactionManager.sendLogAsync(clientStatDataConsumeSuccess);
															PaymentDBManager.deleteRetryTarget(context, clientStatDataConsumeSuccess.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
														}
														else{
															Log.d(TAG, "restore consume [failed] - message="+result.getMessage());
															PaymentHeader paymentHeader = googleStoreAction.getPaymentHeader(purchase);
															ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
															clientStatusData.getHeader().setStatus(ClientStatus.CL519_FAILED_CONSUME.getValue());
															clientStatusData.setDetailMessage("restore consume [failed] - IabResult="+result.getMessage());
															RestoreTransactionManager.sendLogAsync(clientStatusData);
														}
													}
												});
											}
										});
									}else if(code == 528389){
										Log.d(TAG, "restore addItem [failed] - message="+clientSD.getDetailMessage());
										clientSD.setDetailMessage("restore addItem [failed] - message="+message);
										clientSD.getHeader().setStatus(ClientStatus.CL509_FAILED_ADDITEM.getValue());
										ServerRequestManager.sendClientStatus(clientSD);
									}else{
										Log.d(TAG, "restore addItem [failed] - message="+clientSD.getDetailMessage());
										clientSD.setDetailMessage("restore addItem [failed] - message="+message);
										clientSD.getHeader().setStatus(ClientStatus.CL509_FAILED_ADDITEM.getValue());
										ServerRequestManager.sendClientStatus(clientSD);
									}
								}


							});
                		}
                		
                		
                		
                	} catch (IabException e) {
                		e.printStackTrace();
                	}
                }
                // Amazon
                else if(StoreId.AMAZON.getValue().equals(CacheManager.getStoreId())){
                	// Each of the remaining store branches loads a class by name and casts the
                	// store action to it, discarding the result. A missing class or a failed cast
                	// is caught by the broad catch and only logged.
                	Log.d(TAG, "Initialize amazon Purchase !!....");
                	try {
                		Class<?> clazz = Class.forName("com.ixrorio.hsp.payment.amazon.AmazonPurchase");
                		clazz.cast(PaymentService.getInstance().getStoreAction());
                	}catch(Exception e){
                		Log.e(TAG, "Failed to init amazon purchase !!....", e);
                	}
                }

                // OneStore3rd
                else if(StoreId.ONESTORE_3RD.getValue().equals(CacheManager.getStoreId())){
                	Log.d(TAG, "Initialize OneStore3rd Purchase !!....");
                	try {
                		Class<?> clazz = Class.forName("com.ixrorio.hsp.payment.onestore3rd.OneStore3rdPurchase");
                		clazz.cast(PaymentService.getInstance().getStoreAction());
                	}catch(Exception e){
                		Log.e(TAG, "Failed to init OneStore3rd purchase !!....", e);
                	}
                }
                // OneStoreV17
                else if(StoreId.ONESTORE_V17.getValue().equals(CacheManager.getStoreId())){
                	Log.d(TAG, "Initialize OneStoreV17 Purchase !!....");
                	try {
                		Class<?> clazz = Class.forName("com.ixrorio.hsp.payment.onestorev17.OneStoreV17Purchase");
                		clazz.cast(PaymentService.getInstance().getStoreAction());
                	}catch(Exception e){
                		Log.e(TAG, "Failed to init OneStoreV17 purchase !!....", e);
                	}
                }
                // Galaxy
                else if(StoreId.GALAXY.getValue().equals(CacheManager.getStoreId())){
                	Log.d(TAG, "Initialize Galaxy Purchase !!....");
                	try {
                		Class<?> clazz = Class.forName("com.ixrorio.hsp.payment.galaxy.GalaxyPurchase");
                		clazz.cast(PaymentService.getInstance().getStoreAction());
                	}catch(Exception e){
                		Log.e(TAG, "Failed to init Galaxy purchase !!....", e);
                	}
                }
                //App-Gallery
                else if (StoreId.APPGALLERY.getValue().equals(CacheManager.getStoreId())) {
                    Log.d(TAG, "Initialize App-Gallery Purchase !!....");
                    try {
                        Class<?> clazz = Class.forName("com.ixrorio.hsp.payment.appgallery.AppGalleryPurchase");
                        clazz.cast(PaymentService.getInstance().getStoreAction());
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to init App-Gallery purchase !!....", e);
                    }
                }
                
            }
        });

        // These logs run on the calling thread right after the UI task is posted, so they can
        // appear before any inventory work.
        Log.d(TAG, "Start to retry addItems API to StoreGateway");
        Log.d(TAG, "CacheManager.getStoreId: " + CacheManager.getStoreId());

        //send network
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
            	List<ClientStatusData> clientStatusDataList = null;
                try {
                    // Rows with transaction id 0 are deleted first, so they are never selected for
                    // retry below.
                    PaymentDBManager.deleteRetryTarget(context, 0L, ClientStatus.RTRY_RETRY_TARGET.getValue());
                    clientStatusDataList = PaymentDBManager.selectRetryTargetList(context, HSPCore.getInstance().getMemberNo(),
                            new String[] {ClientStatus.RTRY_RETRY_TARGET.getValue()});

                    // send the addItems API
                    for (ClientStatusData clientStatusData : clientStatusDataList) {
                    	Log.d(TAG, "clientStatusDataList size: " + clientStatusDataList.size());
                        ServerRequestManager.writeLog(clientStatusData);

                        // Only an empty receipt under this store id goes to tstoreRestore and
                        // skips sendClientStatus through continue. A row that has a receipt falls
                        // through to the generic branch.
                        if(StoreId.T_STORE.getValue().equals(CacheManager.getStoreId())
                        		&& TextUtils.isEmpty(clientStatusData.getReceipt())) {
                        	TStorePurchase.tstoreRestore(context, clientStatusData);
                        	continue;
                        }
                        else if(StoreId.JIUHAO.getValue().equals(CacheManager.getStoreId()) 
                        		|| StoreId.QIHOO.getValue().equals(CacheManager.getStoreId())) {
                        	// For these two store ids addItem is attempted whatever
                        	// processCheckProceeded finds, because its result does not gate the
                        	// call.
                        	processCheckProceeded(clientStatusData);
                        	processRetryAddItem(clientStatusData);
                        }
                        else if(StoreId.NAVER_APPS.getValue().equals(CacheManager.getStoreId())){
                            processCheckProceeded(clientStatusData);
                            // For this store id a row without a receipt gets its data and receipt
                            // rebuilt from the reserved field before the add-item retry.
                            if(!TextUtils.isEmpty(clientStatusData.getReceipt())) {
                            	processRetryAddItem(clientStatusData);
							}
							else{
								// No receipt: build store info and receipt from the reserved data
                                Map<String, Object> pushJson = new HashMap<>();
                                if(HSPServiceDomain.isKakaoGame()) {
                                    pushJson.put("service_user_id", LoginService.getLoginService().getUserId());
                                }
                                else if(HSPServiceDomain.isObdaNo() && HSPCore.getInstance().loginType() == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
                                    pushJson.put("service_user_id", LoginService.getLoginService().getUserId());
                                }
                                String storeInfo = PaymentUtil.makeJSONString(pushJson);

                                JSONObject bodyJsonObj=new JSONObject();
                                // getReserved() must hold a JSON object. Otherwise the
                                // JSONException reaches the outer catch and ends the loop.
                                bodyJsonObj.put("receipt", new JSONObject(clientStatusData.getReserved()));

                                Map<String, Object> pushJson2 = new HashMap<>();
                                pushJson2.put("signature", "");
                                // The receipt value is a string, not a nested object. For example,
                                // reserved {"a":1} gives the receipt string {"receipt":{"a":1}}
                                // next to an empty signature.
                                pushJson2.put("receipt", bodyJsonObj.toString());

                                String receiptInfo = PaymentUtil.makeJSONString(pushJson2);

                                clientStatusData.setData(storeInfo);
                                clientStatusData.setReceipt(receiptInfo);
								Log.d(TAG, "clientStatusDat: " + clientStatusData);

                                processRetryAddItem(clientStatusData);
                            }
                        }
                        else{
                        	
                            // Generic branch: rows with a receipt are checked and retried. Rows
                            // without one are deleted locally, and only their detail message
                            // records why.
                            if(!TextUtils.isEmpty(clientStatusData.getReceipt())) {
                            	processCheckProceeded(clientStatusData);
                                processRetryAddItem(clientStatusData);
                            }
                            else {
                            	PaymentDBManager.deleteRetryTarget(context, clientStatusData.getHeader().getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                            	clientStatusData.setDetailMessage("No Receipt!! Restore transaction end!!!");
                            }
                        }

                        // Every path except the empty-receipt branch that continues reaches this
                        // report, including rows that were just deleted.
                        sendClientStatus(clientStatusData);
                    }
                }
                catch (Exception exception){
                    Log.e(TAG, "sendClientStateList Exception", exception);
                }
            }

            // Never changes clientStatusData. Code 528389 only logs. Code 0 with status "G"
            // deletes the retry-target row. Any other result only logs.
            private void processCheckProceeded(ClientStatusData clientStatusData){
                //!!!!!!!CheckForcedProcessing and delete!!!!!!!
                PaymentHeader header = clientStatusData.getHeader();

                HSPPaymentResult result = ServerRequestManager.checkTx(header);
                String status = result.getPaymentStatus();
                int code = result.getCode();
                String message = result.getMessage();
                Log.d(TAG, "status : " + status);
                Log.d(TAG, "code : " + code);
                Log.d(TAG, "message : " + message);

                if(code == 528389){
                    Log.d(TAG, "requestCheckProceeded response is fail.");
                }else{
                	if("G".equals(status) && code == 0) {
                		PaymentDBManager.deleteRetryTarget(context, header.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                	}else {
                		Log.d(TAG, "CheckForcedProcessingResponse response null");
	                }
                }
            }

            // Exceptions from the report are caught and logged, so one failed send does not stop
            // the loop.
            private void sendClientStatus(ClientStatusData clientStatusData){
                Log.d(TAG, "Send the ClientStatusData List");
                try {
                	// The rewrite applies only to rows still in CL100, CL200 or CL300.
                	// processRetryAddItem resets status to RTRY_RETRY_TARGET, so retried rows
                	// never reach it.
                	if(ClientStatus.CL200_PREPARE_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
									|| ClientStatus.CL100_START_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())
									|| ClientStatus.CL300_REQUEST_PURCHASE.getValue().equals(clientStatusData.getHeader().getStatus())) {
                		
                		// Example: a row in CL100 with detail "d" is sent with data "Not any more
                		// progress on the previous state [<CL100 value>::d]" and a fixed detail
                		// message.
                		clientStatusData.setData("Not any more progress on the previous state ["+clientStatusData.getHeader().getStatus()+"::" + clientStatusData.getDetailMessage() + "]");
                		clientStatusData.setDetailMessage("Ongoing status of the client reprocessing");
                	}
                	ServerRequestManager.sendClientStatus(clientStatusData);
                    
                } catch (Exception exception) {
                    Log.e(TAG, "sendClientStateList Exception", exception);
                }
            }

            // Sends the stored data and receipt to requestAddItem. The response code, the message
            // and the RTRY_RETRY_TARGET status are written into the record before branching, so
            // the later client-status report carries them.
            private void processRetryAddItem(ClientStatusData clientStatusData){
                //retry target addItem API
                //!!!!!!!add item 실패시 데이터삭제!!!!!!!
                PaymentHeader header = clientStatusData.getHeader();
                // memberNo is read only for the retry-count update below.
                long memberNo = HSPCore.getInstance().getMemberNo();
                Log.d(TAG, "storeAddInfo : " + clientStatusData.getData());
                Log.d(TAG, "receiptInfo : " + clientStatusData.getReceipt());

                HSPPaymentResult result = ServerRequestManager.requestAddItem(header, clientStatusData.getData(), clientStatusData.getReceipt());
                String status = result.getPaymentStatus();
                int code = result.getCode();
                String message = result.getMessage();
                Log.d(TAG, "status : " + status);
                Log.d(TAG, "code : " + code);
                Log.d(TAG, "message : " + message);
                clientStatusData.getHeader().setCode(code);
                clientStatusData.setDetailMessage(message);
                clientStatusData.getHeader().setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
                // Example: code 528389, or any code of 716800 or more, increments the retry count
                // and keeps the row for a later run. Code 0 records CL500_ADD_ITEM SUCCESS. Any
                // other code, such as 1 or a negative value, deletes the row.
                if (code == 528389 || code >= 716800 ) {
					Log.d(TAG, "processRetryAddItem retry !!");
					PaymentDBManager.updateRetryTargetRetryCount(context,
                            header.getTxId(), memberNo, ClientStatus.RTRY_RETRY_TARGET.getValue());
                }
                else {
                	if (code == 0) {
                		clientStatusData.setDetailMessage("addItem [success]");
						PaymentUtil.updateClientStatus(
								context,
								clientStatusData,
								ClientStatus.CL500_ADD_ITEM,
								ClientStatusCode.SUCCESS);
					}
                	else {
                		PaymentDBManager.deleteRetryTarget(context, header.getTxId(), ClientStatus.RTRY_RETRY_TARGET.getValue());
                	}

				}
            }
        });
        return true;
    }

    /**
     * Starts a new thread per call with no ordering between calls, so two statuses sent this way
     * may arrive in either order. The thread reads the passed object when it runs, so the caller
     * must not change it afterwards.
     */
    public static void sendLogAsync(final ClientStatusData data) {
        new Thread(){
            @Override
            public void run() {
                ServerRequestManager.sendClientStatus(data);
            }
        }.start();
    }
}
