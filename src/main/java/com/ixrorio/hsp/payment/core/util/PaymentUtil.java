/*
 * Provides static helpers for the payment flow: a single shared progress dialog, request and
 * payload maps built from a PaymentHeader, and the recording of client purchase status in the
 * cache, PaymentStateManager and the payment database. Status writes go through insertClientStatus
 * or updateClientStatus, which hand a Runnable to HSPThreadPoolManager and wait on a private lock
 * for up to five seconds. The update Runnable also adds or removes retry-target rows according to
 * store id, status and code. runPurchaseCallback is the common exit for a purchase attempt: it
 * reports a stability index, records the final status, then dispatches the callback through
 * CallbackManager. checkStatusAvailable and checkLoginSession run before a purchase, and on
 * failure they end it through the same callback.
 */
package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientApiType;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.CallbackManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.CallbackObject;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Utility class for payment module.
 * 
 */
public class PaymentUtil {

	private static final String TAG = "PaymentUtil";

	/**
	 * The one dialog shared by showProgressDialog and stopProgressDialog, which read and replace
	 * it inside UI-thread runnables; the getter and setter expose the same static reference.
	 */
	private static ProgressDialog progressDialog;

	public static ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public static void setProgressDialog(ProgressDialog progressDialog) {
		PaymentUtil.progressDialog = progressDialog;
	}

	/**
	 * Show processing progressbar.
	 * 
	 * @param activity
	 *            Activity on the top
	 * @param message
	 *            Progress bar message
	 */
	public static void showProgressDialog(final Activity activity,
			final String message) {

		// With a null activity nothing is scheduled, so no dialog appears.
		if (activity == null) {
			return;
		}
		UiThreadUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Only one dialog is kept: while one is showing, a later call keeps the old
					// dialog and its old message text rather than replacing it.
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = ProgressDialog.show(activity, null,
								message, true);
					}

				} catch (Exception e) {
					// Any failure while creating the dialog is logged and swallowed, so the caller
					// is not told that no dialog appeared.
					Log.e(TAG, "ProgressDialog Showing Error ", e);
				}
			}

		});
	}

	/**
	 * Dismisses the shared dialog whichever activity created it; the argument serves only as a
	 * null guard, and a null activity leaves the dialog showing.
	 */
	public static void stopProgressDialog(final Activity activity) {

		if (activity == null) {
			return;
		}

		UiThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						Log.d(TAG, "ProgressDialog Stopped");
					}
				} catch (Exception e) {
					Log.e(TAG, "ProgressDialog Stopping Error ", e);
				}
			}

		});

	}

	/**
	 * Builds string request parameters from the header. productId, status, requester and op are
	 * URL-encoded with the single-argument URLEncoder.encode, while storeId and countryCode go in
	 * as they are. Every other value is turned into text with String.valueOf.
	 */
	public static Map<String, String> makeHeaderParams(PaymentHeader header){
		Map<String, String> retList = new HashMap<String, String>();
		retList.put("eventNo", String.valueOf(header.getEventNo()));
		retList.put("txId", String.valueOf(header.getTxId()));
		retList.put("requestTime", String.valueOf(header.getRequestTime()));
		retList.put("currentTime", String.valueOf(header.getCurrentTime()));
		
		long gameno = header.getGameNo();
		long memberno = header.getMemberNo();
		// A non-positive game or member number falls back to the logged-in values from HSPCore;
		// for example, a header memberNo of 0 is sent as HSPCore's current member number.
		if(gameno <= 0 ) gameno = HSPCore.getInstance().getGameNo();
		if(memberno <=0 ) memberno = HSPCore.getInstance().getMemberNo();
		
		retList.put("memberNo", String.valueOf(memberno));
		retList.put("receiver", String.valueOf(header.getReceiverMemberNo()));
		retList.put("gameNo", String.valueOf(gameno));
		retList.put("productId",
				URLEncoder.encode(header.getProductId()));
		retList.put("storeId", header.getStoreId());
		retList.put("status",
				URLEncoder.encode(header.getStatus()));
		retList.put("code",
				String.valueOf(header.getCode()));
		retList.put("requester",
				URLEncoder.encode(HSPUtil.getUniqueDeviceID()));
		retList.put("op",
				URLEncoder.encode(header.getPhoneOperator()));
		retList.put("countryCode",
				LocaleUtil.getCountry());
		return retList;
	}
	
	/**
	 * Unlike makeHeaderParams, this keeps the raw getter values instead of strings, uses short
	 * keys and applies no fallback for non-positive gameNo or memberNo, so what this map holds is
	 * exactly what the header holds.
	 */
	public static Map<String, Object> makeDeveloperPayloadMapForGoogle(PaymentHeader header){
		Map<String, Object> retList = new HashMap<String, Object>();
		retList.put("orderSeq", header.getTxId());
		retList.put("rt", header.getRequestTime());
		retList.put("memberNo", header.getMemberNo());
		retList.put("rcv", header.getReceiverMemberNo());
		retList.put("gno", header.getGameNo());
		retList.put("rqr", header.getRequester());
		retList.put("transactionId", header.getClientTxNo());
		return retList;
	}
	
	/**
	 * Caches the data, then writes it to the database on a pool thread and waits up to five
	 * seconds for that write. It returns false only when scheduling or waiting throws; a wait that
	 * times out still returns true.
	 */
	public static boolean insertClientStatus(Context context,
			ClientStatusData clientStatusData) {

		// A missing txId is only logged; the insert still goes ahead.
		if (clientStatusData.getHeader().getTxId() <= 0) {
			Log.d(TAG,
					"before getting txId status: "
							+ clientStatusData.getHeader().getStatus());
		}
		addCacheData(clientStatusData);
		try {
			// The caller holds the lock while submitting, and the worker's synchronized(lock)
			// cannot enter until wait() releases it. The worker's notify therefore always comes
			// after the caller is waiting and cannot be lost.
			Object lock = new Object();
			Runnable r = getClientStateDBInsertionCommand(context,
					clientStatusData, lock);

			synchronized (lock) {
				HSPThreadPoolManager.execute(r);
				// Bounded at 5000 ms, so a slow database write delays the caller by no more than
				// that before it continues.
				lock.wait(5000);
			}

		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
			return false;
		}
		return true;
	}

	/**
	 * Stamps the header with the current time, status and code, publishes it as the current
	 * payment header and caches it before the database write. As a result, the cache and
	 * PaymentStateManager show the new state even while the write is still running.
	 */
	public static boolean updateClientStatus(Context context,
			ClientStatusData clientStatusData, ClientStatus status,
			ClientStatusCode code) {

		if (clientStatusData.getHeader().getTxId() <= 0) {
			Log.d(TAG,
					"before getting txId status: "
							+ clientStatusData.getHeader().getStatus());
		}
		clientStatusData.getHeader().setCurrentTime(System.currentTimeMillis());
		clientStatusData.getHeader().setStatus(status.getValue());
		clientStatusData.getHeader().setCode(code.getValue());

		PaymentStateManager.setCurrentPaymentHeader(clientStatusData
				.getHeader());
		addCacheData(clientStatusData);

		Log.d(TAG, "updateClientStatus " + clientStatusData.toString());
		// Sets the purchase result only in two cases: SUCCESS for CL500 or CL600 with a SUCCESS
		// code, and FAIL for any code other than SUCCESS or USER_CANCELED. For example, CL300 with
		// SUCCESS or any status with USER_CANCELED leaves the earlier result unchanged.
		if ((status == ClientStatus.CL500_ADD_ITEM || status == ClientStatus.CL600_FINISH_PURCHASE)
				&& code == ClientStatusCode.SUCCESS) {
			PaymentStateManager
					.setPurchaseResult(PaymentStateManager.PurchaseResult.SUCCESS);
		}
		if (code != ClientStatusCode.SUCCESS
				&& code != ClientStatusCode.USER_CANCELED) {
			PaymentStateManager
					.setPurchaseResult(PaymentStateManager.PurchaseResult.FAIL);
		}
		try {
			Object lock = new Object();
			// Uses the same lock handshake and five-second bound as insertClientStatus.
			Runnable r = getClientStateDBCommand(context, clientStatusData,
					lock);

			synchronized (lock) {
				HSPThreadPoolManager.execute(r);
				lock.wait(5000);
			}
		} catch (Exception e) {
			Log.e(TAG, "Fail to execute the command.", e);
			return false;
		}
		return true;
	}

	/**
	 * Builds the Runnable that upserts the status row and then applies the per-store retry-target
	 * rules. It holds the lock from start to end so the waiting caller resumes only after both
	 * steps.
	 */
	private static Runnable getClientStateDBCommand(final Context context,
			final ClientStatusData clientStatusData, final Object lock) {

		return new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					if (context == null) {
						Log.e(TAG, "Context is null");
						return;
					}

					// With no row under this txId, the row stored under txId 0 is checked. If that
					// row has the same clientTxNo, it is updated by clientTxNo; otherwise a new
					// row is inserted. For example, a status saved before a txId was assigned and
					// later resent with txId 42 and the same clientTxNo updates that earlier row.
					if (PaymentDBManager.selectClientStatus(context,
							clientStatusData.getHeader().getTxId()) == null) {
						// TxId not exist.
						ClientStatusData clientStatusData2 = PaymentDBManager
								.selectClientStatus(context, 0);
						if (clientStatusData2 == null
								|| clientStatusData2.getHeader()
										.getClientTxNo() != clientStatusData
										.getHeader().getClientTxNo()) {
							PaymentDBManager.insertClientStatus(context,
									clientStatusData);
							Log.d(TAG, "ClientStatus inserted. "
									+ clientStatusData.toString());
						} else {
							clientStatusData.setDetailMessage(clientStatusData
									.getDetailMessage());
							clientStatusData.setData(clientStatusData
									.getData());
							clientStatusData.setReceipt(clientStatusData
									.getReceipt());

							PaymentDBManager.updateClientStatusByClientTxNo(
									context, clientStatusData);
							Log.d(TAG, "ClientStatus updated. "
									+ clientStatusData.toString());
						}
					} else {
						// TxId exist
						PaymentDBManager.updateClientStatus(context,
								clientStatusData);
						Log.d(TAG, "ClientStatus updated. "
								+ clientStatusData.toString());
					}

					// Add retry target
					try {
						// The header is cloned so that retryTarget, which overwrites the status
						// with RTRY, changes only the copy and leaves the caller's header alone.
						PaymentHeader paymentHeader = clientStatusData
								.getHeader().clone();
						Log.d(TAG, "clientStatusData "
								+ clientStatusData.toString());
						// The status is read once, before any retryTarget call, so every later
						// rule tests the original status even after the cloned header has been
						// switched to RTRY.
						String status = paymentHeader.getStatus();
						String storeId = paymentHeader.getStoreId();
						int statusCode = paymentHeader.getCode();

						// GOOGLE_CHECKOUT rules: with a SUCCESS code, any of CL400, CL410, CL500,
						// CL509, CL510, CL511 or CL519 adds a retry target; with any other code,
						// only CL500 or CL600 does.
						if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)) {
							if (statusCode == ClientStatusCode.SUCCESS
									.getValue()) {
								if (status
										.equals(ClientStatus.CL400_PREPAY_PURCHASE
												.getValue())
										|| status
												.equals(ClientStatus.CL410_FINISH_PURCHASE
														.getValue())
										|| status
												.equals(ClientStatus.CL500_ADD_ITEM
														.getValue())
										|| status
												.equals(ClientStatus.CL509_FAILED_ADDITEM
														.getValue())
										|| status
												.equals(ClientStatus.CL510_REQUEST_CONSUME
														.getValue())
										|| status
												.equals(ClientStatus.CL511_RESPONSE_CONSUME
														.getValue())
										|| status
												.equals(ClientStatus.CL519_FAILED_CONSUME
														.getValue())) {
									retryTarget(context, paymentHeader,
											clientStatusData);
								}
							} else {
								if (status
										.equals(ClientStatus.CL500_ADD_ITEM
												.getValue())
										|| status
												.equals(ClientStatus.CL600_FINISH_PURCHASE
														.getValue())) {
									retryTarget(context, paymentHeader,
											clientStatusData);
								}
							}
						} else {
							// These three rules cover every store except GOOGLE_CHECKOUT,
							// including those with their own blocks below. One update can
							// therefore call retryTarget twice; for example, JIUHAO with CL500 and
							// USER_CANCELED matches both the CL500 rule here and the cancel rule
							// below.
							if (status
									.equals(ClientStatus.CL400_PREPAY_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.SUCCESS
											.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							} else if (status
									.equals(ClientStatus.CL410_FINISH_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.SUCCESS
											.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							} else if (status
									.equals(ClientStatus.CL500_ADD_ITEM
											.getValue())
									&& statusCode != ClientStatusCode.SUCCESS
											.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							}
						}

						// JIUHAO and QIHOO: any USER_CANCELED code, whatever the status, adds a
						// retry target, and so does CL200 with SUCCESS.
						if (StoreId.JIUHAO.getValue().equals(storeId)
								|| StoreId.QIHOO.getValue().equals(storeId)) {
							// JiuHao / Qihoo case
							if (statusCode == ClientStatusCode.USER_CANCELED
									.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							} else if (status
									.equals(ClientStatus.CL200_PREPARE_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.SUCCESS
											.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							}
						}

						if (StoreId.T_STORE.getValue().equals(storeId)) {
							// T Store case
							if (status
									.equals(ClientStatus.CL200_PREPARE_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.SUCCESS
											.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							} else if (status
									.equals(ClientStatus.CL200_PREPARE_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.USER_CANCELED
											.getValue()
									|| status
											.equals(ClientStatus.CL300_REQUEST_PURCHASE
													.getValue())
									&& statusCode == ClientStatusCode.USER_CANCELED
											.getValue()) {
								PaymentDBManager
										.deleteRetryTarget(
												context,
												paymentHeader.getTxId(),
												ClientStatus.RTRY_RETRY_TARGET
														.getValue());
							}

						}

						// NAVER_APPS: CL300 with SUCCESS adds a retry target; a cancel at CL200 or
						// CL300 deletes it, grouped the same way as in the T_STORE block.
						if (StoreId.NAVER_APPS.getValue().equals(storeId)) {
							if (status
									.equals(ClientStatus.CL300_REQUEST_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.SUCCESS
											.getValue()) {
								retryTarget(context, paymentHeader,
										clientStatusData);
							} else if (status
									.equals(ClientStatus.CL200_PREPARE_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.USER_CANCELED
											.getValue()
									|| status
											.equals(ClientStatus.CL300_REQUEST_PURCHASE
													.getValue())
									&& statusCode == ClientStatusCode.USER_CANCELED
											.getValue()) {
								PaymentDBManager
										.deleteRetryTarget(
												context,
												paymentHeader.getTxId(),
												ClientStatus.RTRY_RETRY_TARGET
														.getValue());
							}
						}

						// MYCARD: for CL500 the choice follows the targetRtry flag, which
						// runPurchaseCallback sets from the result code, not the status code. A
						// cancel at CL200 deletes the target.
						if (StoreId.MYCARD.getValue().equals(storeId)) {
							if (status
									.equals(ClientStatus.CL500_ADD_ITEM
											.getValue())) {
								if (clientStatusData.isTargetRtry()) {
									Log.d(TAG, "retryTarget");
									retryTarget(context, paymentHeader,
											clientStatusData);
								} else {
									Log.d(TAG, "deleteRetryTarget");
									PaymentDBManager
											.deleteRetryTarget(
													context,
													paymentHeader.getTxId(),
													ClientStatus.RTRY_RETRY_TARGET
															.getValue());
								}
							} else if (status
									.equals(ClientStatus.CL200_PREPARE_PURCHASE
											.getValue())
									&& statusCode == ClientStatusCode.USER_CANCELED
											.getValue()) {
								Log.d(TAG, "deleteRetryTarget");
								PaymentDBManager
										.deleteRetryTarget(
												context,
												paymentHeader.getTxId(),
												ClientStatus.RTRY_RETRY_TARGET
														.getValue());
							}
						}

						// GOOGLE_CHECKOUT: a failed CL420, CL510 or CL511 deletes the retry target
						// for this txId.
						if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId)) {

							if (status
									.equals(ClientStatus.CL420_FINISH_CONSUME
											.getValue())
									&& statusCode != ClientStatusCode.SUCCESS
											.getValue()
									|| status
											.equals(ClientStatus.CL420_FINISH_CONSUME
													.getValue())
									&& statusCode != ClientStatusCode.SUCCESS
											.getValue()
									|| status
											.equals(ClientStatus.CL510_REQUEST_CONSUME
													.getValue())
									&& statusCode != ClientStatusCode.SUCCESS
											.getValue()
									|| status
											.equals(ClientStatus.CL511_RESPONSE_CONSUME
													.getValue())
									&& statusCode != ClientStatusCode.SUCCESS
											.getValue()) {
								PaymentDBManager
										.deleteRetryTarget(
												context,
												paymentHeader.getTxId(),
												ClientStatus.RTRY_RETRY_TARGET
														.getValue());
							}
						}

						// A successful add-item, consume or finish removes the retry target
						if ((status
								.equals(ClientStatus.CL500_ADD_ITEM.getValue()) && statusCode == ClientStatusCode.SUCCESS
								.getValue())
								|| (status
										.equals(ClientStatus.CL511_RESPONSE_CONSUME
												.getValue()) && statusCode == ClientStatusCode.SUCCESS
										.getValue())
								|| (status
										.equals(ClientStatus.CL510_REQUEST_CONSUME
												.getValue()) && statusCode == ClientStatusCode.SUCCESS
										.getValue())
								|| (status
										.equals(ClientStatus.CL600_FINISH_PURCHASE
												.getValue()) && statusCode == ClientStatusCode.SUCCESS
										.getValue())) {
							PaymentDBManager.deleteRetryTarget(context,
									paymentHeader.getTxId(),
									ClientStatus.RTRY_RETRY_TARGET.getValue());
						}

						// CL500 without the targetRtry flag deletes the target whatever the code.
						// For example, a failed CL500 at another store, first added by the CL500
						// rule above, ends with a delete when runPurchaseCallback cleared the
						// flag.
						if (status
								.equals(ClientStatus.CL500_ADD_ITEM.getValue())
								&& !clientStatusData.isTargetRtry()) {
							PaymentDBManager.deleteRetryTarget(context,
									paymentHeader.getTxId(),
									ClientStatus.RTRY_RETRY_TARGET.getValue());
						}

					} catch (CloneNotSupportedException e) {
					} finally {
						// Placed in finally so the waiting caller wakes even when a retry rule
						// throws.
						lock.notify();
					}
				}
			}
		};
	}

	/**
	 * Overwrites the status of the given header with RTRY and inserts a new record that shares
	 * that header and copies the message, data, receipt and reserved value. Because the header is
	 * the shared clone, later calls in the same run reuse it already in RTRY status.
	 */
	private static void retryTarget(Context context,
			PaymentHeader paymentHeader, ClientStatusData clientStatusData) {
		Log.d(TAG, "getClientStateDBCommand : Insert RTRY State. storeId : "
				+ paymentHeader.getStoreId());

		paymentHeader.setStatus(ClientStatus.RTRY_RETRY_TARGET.getValue());
		ClientStatusData rtryClientStatusData = new ClientStatusData(
				paymentHeader, clientStatusData.getDetailMessage(),
				clientStatusData.getData(), clientStatusData.getReceipt(),
				0);
		rtryClientStatusData.setReserved(clientStatusData.getReserved());

		PaymentDBManager.insertRetryTarget(context, rtryClientStatusData);
	}

	/**
	 * Builds the Runnable behind insertClientStatus: a record whose status is already RTRY goes to
	 * the retry-target store, anything else to the client-status store. It then notifies the
	 * waiting caller.
	 */
	private static Runnable getClientStateDBInsertionCommand(
			final Context context,
			final ClientStatusData clientStatusData, final Object lock) {

		return new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					if (context == null) {
						Log.e(TAG, "Context is null");
						return;
					}

					if (clientStatusData
							.getHeader()
							.getStatus()
							.equals(ClientStatus.RTRY_RETRY_TARGET.getValue())) {
						Log.d(TAG,
								"getClientStateDBInsertionCommand : Insert RTRY State. storeId");
						PaymentDBManager.insertRetryTarget(context,
								clientStatusData);
					} else {
						PaymentDBManager.insertClientStatus(context,
								clientStatusData);
					}
					Log.d(TAG,
							"ClientStatus inserted. "
									+ clientStatusData.getHeader().toString());
					lock.notify();
				}
			}
		};
	}

	/**
	 * Renders the full printed stack trace, including causes, into a String for logging or
	 * messages.
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		return writer.toString();
	}

	/**
	 * 
	 * Add clientStatusData to Cache unless it is a retry target.
	 * 
	 * @param clientStatusData
	 */
	private static void addCacheData(ClientStatusData clientStatusData) {
		// Called before each database write in insertClientStatus and updateClientStatus, so the
		// cache holds non-retry states as soon as they are set.
		if (clientStatusData.getHeader().getStatus()
				.equals(ClientStatus.RTRY_RETRY_TARGET.getValue())) {
			Log.d(TAG, "Retry targets don't use cache. Only use SQLite");
		} else {
			CacheManager.addClientStatusData(clientStatusData);
		}
	}

	/**
	 * The common exit for a purchase attempt, which works in a fixed order. It reports a failed or
	 * completed index, then for PURCHASE and REDEEM fills in the message, sets targetRtry and
	 * records the final status (blocking up to five seconds). It then builds the callback, decides
	 * whether to show an alert, and hands the callback to CallbackManager.
	 */
	public static void runPurchaseCallback(ClientStatusData clientStatusData,
			Object extraData, ClientStatus purchaseStatus,
			ClientStatusCode purchaseCode, int resultCode,
			String resultMessage, String userMessage, Throwable byThrowable) {

		Log.d(TAG,
				"data.getHeader().getStatus() = "
						+ clientStatusData.getHeader().getStatus());
		Log.d(TAG,
				"runPurchaseCallback::ClientStatus = "
						+ purchaseStatus.getValue());
		
		// to track stability index
		Map<String, String> map = new HashMap<String, String>();
		map.put("txtDebugPurchaseData", clientStatusData.toString());

		// Java's && chain binds before the final ||. Completion is reported only when purchaseCode
		// is SUCCESS and the header's stored status, read before updateClientStatus changes it, is
		// one of the seven listed. For example, a header at CL300 with a SUCCESS code is still
		// reported as failed.
		if (!(clientStatusData.getHeader().getStatus()
				.equals(ClientStatus.CL600_FINISH_PURCHASE.getValue()))
				&& !(clientStatusData.getHeader().getStatus()
						.equals(ClientStatus.CL500_ADD_ITEM.getValue()))
				&& !(clientStatusData.getHeader().getStatus()
						.equals(ClientStatus.CL400_PREPAY_PURCHASE.getValue()))
				&& !(clientStatusData.getHeader().getStatus()
						.equals(ClientStatus.CL410_FINISH_PURCHASE.getValue()))
				&& !(clientStatusData.getHeader().getStatus()
						.equals(ClientStatus.CL420_FINISH_CONSUME.getValue()))
				&& !(clientStatusData.getHeader().getStatus()
						.equals(ClientStatus.CL510_REQUEST_CONSUME.getValue()))
				&& !(clientStatusData.getHeader().getStatus()
						.equals(ClientStatus.CL511_RESPONSE_CONSUME.getValue()))
				|| !purchaseCode.equals(ClientStatusCode.SUCCESS)) {
			HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_PURCHASE_FAILED", String.valueOf(resultCode), clientStatusData.getDetailMessage()+"");
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_FAILED, map, HSPResult.getResult(
					"PAYMENTSERVICE", resultCode, resultMessage));
		} else {
			HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_PURCHASE_COMPLETE", String.valueOf(resultCode), "");
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PURCHASE_COMPLETE, map, HSPResult.getResult(
					"PAYMENTSERVICE", resultCode, resultMessage));
		}

		if (clientStatusData.getHeader() == null) {
			// should not happen
			Log.e(TAG, "PaymentHeader is null");
			PaymentStateManager.resetState();
			return;
		}
		if (clientStatusData.getHeader().getApiType() == ClientApiType.PURCHASE
				|| clientStatusData.getHeader().getApiType() == ClientApiType.REDEEM) {
			// A caller-supplied detail message is kept; resultMessage is used only when it is null
			// or empty.
			if (clientStatusData.getDetailMessage() == null
					|| clientStatusData.getDetailMessage().length() == 0) {
				clientStatusData.setDetailMessage(resultMessage);
			}
			if (clientStatusData.getHeader().getApiType() == ClientApiType.PURCHASE) {
				// Only PURCHASE calls set the flag: result code 4105 or any code of 716800 and
				// above gives true, and anything else gives false. For example, 528384 gives false
				// and 716800 gives true. The flag decides the MYCARD and CL500 retry rules in the
				// database command.
				if (resultCode != 4105
						&& resultCode < 716800) {
					clientStatusData.setTargetRtry(false);
				} else {
					// result code 4105 and codes from 716800 up are kept for retry
					clientStatusData.setTargetRtry(true);
				}
			}

			
			updateClientStatus(ResourceUtil.getContext(),
					clientStatusData, purchaseStatus, purchaseCode);
		}

		CallbackObject callbackObj = new CallbackObject(
				clientStatusData.getHeader(), extraData, resultCode,
				resultMessage, userMessage, byThrowable);

		String usePopup = HSPCore.getInstance().getConfiguration()
				.getConfigurationItem("HSP_PAYMENT_USE_ERROR_POPUP");

		// The alert is switched off when HSP_PAYMENT_USE_ERROR_POPUP is "false" in any letter
		// case, or for the three listed result codes; a missing setting leaves the alert on.
		if ((usePopup != null && usePopup.equalsIgnoreCase("false"))
				|| (resultCode == 139267)
				|| (resultCode == 655620)
				|| (resultCode == 655942)) {
			callbackObj.setShowAlert(false);
		}

		// When CallbackManager does not take the callback, the state is reset and the dialog is
		// closed here, so the flow does not stay in progress.
		if (!CallbackManager.processCallback(callbackObj)) {
			PaymentStateManager.resetState();
			stopProgressDialog(ResourceUtil.getActivity());
		}
	}

	/**
	 * Pre-purchase checks, in order: network, PaymentService initialization, then the store build
	 * check when requested. Each failure goes through runPurchaseCallback with CL100 and
	 * RESPONSE_FAIL on a cloned header and returns false. Any exception, including a failed clone,
	 * also returns false, but with no callback.
	 */
	public static boolean checkStatusAvailable(PaymentHeader header,
			Object extraData, boolean checkTstoreDeployVersion) {
		try {
			PaymentHeader clientHeader = header.clone();
			ClientStatusData clientStatusData = new ClientStatusData(
					clientHeader);

			if (!NetworkUtil.isNetworkConnected()) {
				clientStatusData.setDetailMessage("Network unavailable.");
				runPurchaseCallback(clientStatusData, extraData,
						ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL,
						528384,
						clientStatusData.getDetailMessage(), ResourceUtil
								.getString("hsp.payment.err.msg.network.timeout"),
						null);
				return false;

			}

			if (!PaymentService.isInitialized()) {
				clientStatusData
						.setDetailMessage("PaymentService has not been initialized");
				runPurchaseCallback(clientStatusData, extraData,
						ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 528387,
						clientStatusData.getDetailMessage(), ResourceUtil
								.getString("hsp.payment.err.msg.not.login"),
						null);
				return false;
			}

			// The store build check runs only when the caller asks for it and the cached store id
			// is T_STORE.
			if (checkTstoreDeployVersion
					&& CacheManager.getStoreId().equals(
							StoreId.T_STORE.getValue())) {
				PaymentConfiguration paymentConfiguration = CacheManager
						.getPaymentConfiguration();
				if (paymentConfiguration == null) {
					// should not happen
					clientStatusData
							.setDetailMessage("PaymentConfiguration is null");
					runPurchaseCallback(
							clientStatusData,
							extraData,
							ClientStatus.CL100_START_PURCHASE,
							ClientStatusCode.RESPONSE_FAIL,
							528384,
							clientStatusData.getDetailMessage(), ResourceUtil
									.getString("hsp.payment.err.msg.not.login"),
							null);
					return false;
				}

				// Gets the original header, not the clone, and makes the final result its answer.
				return checkTStoreDeployVersion(header, extraData,
						paymentConfiguration);
			}

		} catch (Exception e) {
			Log.e(TAG, "Fail to check Status Available.", e);
			return false;
		}

		return true;
	}

	/**
	 * Compares the HSP_PAYMENT_TSTORE_IS_REAL setting with the launching zone. The setting counts
	 * as real unless it is "false" in any letter case, so an absent setting is real. A real zone
	 * with the setting real, or a test zone with it false, passes; either mismatch fails with
	 * LIBRARY_EXCEPTION and 528387.
	 */
	private static boolean checkTStoreDeployVersion(PaymentHeader paymentHeader,
			Object extraData, PaymentConfiguration paymentConfiguration) {

		boolean isTStoreReal = !"false".equalsIgnoreCase(HSPCore.getInstance()
				.getConfiguration()
				.getConfigurationItem("HSP_PAYMENT_TSTORE_IS_REAL"));
		boolean isZoneReal = HSPCore.getInstance().getConfiguration()
				.isRealLaunchingZone();

		ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

		if (!isZoneReal && isTStoreReal) {
			String detailMessage = "This T-Store library is for the released service!!\n"
					+ "Change the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is false !!";

			clientStatusData.setDetailMessage(detailMessage);
			runPurchaseCallback(clientStatusData, extraData,
					ClientStatus.CL100_START_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					clientStatusData.getDetailMessage(), detailMessage, null);
			return false;
		}

		if (isZoneReal && !isTStoreReal) {
			// REAL
			String detailMessage = "This T-Store library is for the TEST!!\n"
					+ "nChange the HSPConfiguration.xml <HSP_PAYMENT_TSTORE_IS_REAL> is true or delete !!";

			clientStatusData.setDetailMessage(detailMessage);
			runPurchaseCallback(clientStatusData, extraData,
					ClientStatus.CL100_START_PURCHASE,
					ClientStatusCode.LIBRARY_EXCEPTION,
					528387,
					clientStatusData.getDetailMessage(), detailMessage, null);
			return false;
		}

		return true;
	}

	/**
	 * Passes only when HSPCore is in HSP_STATE_ONLINE. Otherwise it ends the purchase through
	 * runPurchaseCallback with CL100 and 528387, and it returns false also if cloning the header
	 * throws.
	 */
	public static boolean checkLoginSession(PaymentHeader header,
			Object extraData, boolean checkUserIdMatching) {
		try {
			PaymentHeader clientHeader = header.clone();
			ClientStatusData clientStatusData = new ClientStatusData(
					clientHeader);

			if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
				clientStatusData.setDetailMessage("Login Error");
				Log.d(TAG,
						"HSP State : " + HSPCore.getInstance().getState().name());
				runPurchaseCallback(clientStatusData, extraData,
						ClientStatus.CL100_START_PURCHASE,
						ClientStatusCode.RESPONSE_FAIL, 528387,
						clientStatusData.getDetailMessage(), ResourceUtil
								.getString("hsp.payment.err.msg.not.login"),
						null);
				return false;
			}

		} catch (Exception e) {
			Log.e(TAG, "Fail to check Login Session.", e);
			return false;
		}
		return true;
	}

	public static void finishActivity(final Activity activity) {
		// Both steps run inside one UI-thread task: the dialog is closed first and then the
		// activity is finished.
		UiThreadUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				stopProgressDialog(activity);
				activity.finish();
			}
		});
	}

	/**
	 * 
	 * Show Billing webview activity
	 * 
	 * @param mUrl
	 *            billing page url
	 */
	public static void showWebView(String mUrl) {
		// Caches the billing URL before choosing a page. Without a stored hspCookie for the
		// member, the login form on the login server is opened instead. With a cookie, the billing
		// page is opened with the cookie added as a query parameter.
		CacheManager.setBillingPageUrl(mUrl);

		HSPUiUri uiUri = HSPUiFactory.getUiUri("webview");
		String memberId = HSPCore.getInstance().getMemberID();

		Map<String, String> params = new HashMap<String, String>();

		String cookieValue = CacheManager.getHspCookie(memberId);

		if (cookieValue == null || cookieValue.length() == 0) {
			Log.d(TAG, "hspCookie not exists. call the login page");
			params.put("m", "loginform");
			// id is encoded. not the memberID
			params.put("id",
					new String(Base64.encode(memberId.getBytes(),
							Base64.NO_WRAP)));

			String mLoginUrl = HSPCore
					.getInstance()
					.getServiceProperties()
					.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LOGIN)
					+ "/hsp/authIdentity.nhn";
			uiUri.setParameter("weburl",
					StringUtil.makeRequestURLString(mLoginUrl, params));

		} else {
			Log.d(TAG, "hspCookie exists. call the billing page");
			params.put("hspCookie", cookieValue);
			uiUri.setParameter("weburl",
					StringUtil.makeRequestURLString(mUrl, params));
		}

		HSPUiLauncher.getInstance().launch(uiUri);
	}

	/**
	 * Copies each entry into a json-simple JSONObject and serializes it. A null map or any failure
	 * during serialization gives an empty string.
	 */
	public static String makeJSONString(Map<String, ?> map) {

		if (map == null) {
			return "";
		}

		Set<String> keys = map.keySet();
		JSONObject json = new JSONObject();

		try {
			for (String key : keys) {
				json.put(key, map.get(key));
			}
			return json.toString();
		} catch (Exception e) {
			Log.e(TAG, "Fail to make JSON String.", e);
			return "";
		}

	}

	/**
	 * A null input, malformed JSON or a top-level value that is not an object (which fails the Map
	 * cast) all give a new empty HashMap, so callers never receive null.
	 */
	public static Map<String, Object> parseJSONString(String string) {

		if (string == null) {
			return new HashMap<String, Object>();
		}

		JSONParser parser = new JSONParser();
		Map<String, Object> map;

		try {
			map = (Map<String, Object>) parser.parse(string);

		} catch (ParseException e) {
			map = new HashMap<String, Object>();
		} catch (Exception e) {
			map = new HashMap<String, Object>();
		}
		return map;
	}

	/**
	 * Reads a string meta-data entry declared on the application in the manifest. It returns null
	 * when there is no meta-data bundle, the key is missing or the package lookup fails.
	 */
	public static String getMetadataApplicationId(Context pContext,
			String pName) {
		try {
			ApplicationInfo applicationInfo = pContext
					.getPackageManager()
					.getApplicationInfo(pContext.getPackageName(),
							PackageManager.GET_META_DATA);

			if (applicationInfo.metaData != null) {
				return applicationInfo.metaData.getString(pName);
			}
		} catch (PackageManager.NameNotFoundException ignore) {
			Log.d(TAG, "NameNotFoundException.", ignore);
		}
		return null;
	}

	/**
	 * Get meta data from activity
	 */

	public static String getMetaDataActivityId(Activity activity, String name) {

		Bundle metaData;
		try {
			metaData = activity
					.getPackageManager()
					.getActivityInfo(activity.getComponentName(),
							PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES).metaData;
			if (metaData != null) {
				return (String) metaData.get(name);
			} else {
				Log.d(TAG,
						"metaData is null. Unable to get meta data for " + name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns at once: the detail message is set on the shared object and the log is written on a
	 * pool thread, so the caller's object changes later, asynchronously. Errors while scheduling
	 * are ignored.
	 */
	public static void sendLogToPaymentServer(final ClientStatusData clientStatusData, final String detailMessage) {

		try {
			HSPThreadPoolManager.execute(new Runnable() {

				@Override
				public void run() {
					clientStatusData.setDetailMessage(detailMessage);
					ServerRequestManager.writeLog(clientStatusData);
				}

			});
		} catch (Exception e) {
		}
	}
}
