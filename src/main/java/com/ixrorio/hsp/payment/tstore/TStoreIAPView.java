/*
 * A translucent content view that drives a T store in-app purchase. It takes the app id and
 * product name from its URI and the product id and txId from the current payment header, then in
 * onCreate passes them to the T store plugin held by the current store action. The plugin callback
 * may report a failure and close the view, or only log code 9100. On success it records the
 * receipt, writes a log on a pool thread, locks the internal state and starts TStoreAddItemCommand
 * on the pool. closeTStoreIAPView undoes the lock and dialogs and closes all views. onClose then
 * reports a user cancel if no purchase result was set, and clears the current header.
 */
package com.ixrorio.hsp.payment.tstore;

import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View that sends a T store purchase request and handles its result. <br>
 * 
 */
public class TStoreIAPView extends ContentViewContainer {

    /** Log tag */
    private static final String TAG = "TStoreIAPView";

    /** Product ID */
    private String mProductId = null;

    /** T Store App ID */
    private String mAppId = null;

    /** Product name */
    private String mProductName = null;

    /**
     * Transaction id kept as decimal text, copied from the header at construction; it is what the
     * plugin receives as the request's txId.
     */
    private String mTxId = null;

    /**
     * Constructor for Processing Purchase<br>
     * 
     * @param uri view uri carrying the app id and product name
     */
    public TStoreIAPView(HSPUiUri uri) {
        super(uri);
        // The view needs a current payment header before it is built, because the product id and
        // txId are read from it here.
        setView(ResourceUtil.getLayout("hsp_payment_translucent"));
        // appid and product_name come only from the URI, not from the header.
        this.mAppId = uri.getParameter("appid");
        this.mProductName = uri.getParameter("product_name");
        this.mProductId = PaymentStateManager.getCurrentPaymentHeader().getProductId();
        this.mTxId = String.valueOf(PaymentStateManager.getCurrentPaymentHeader().getTxId());
        PaymentStateManager.getCurrentPaymentHeader().getProductId();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate called.");

        // This parameter string only feeds the log line below; the plugin call uses the fields
        // directly.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", mAppId);
        params.put("product_id", mProductId);

        String parameters = StringUtil.makeParamString(params);
        ((TStorePurchase)PaymentService.getInstance().getStoreAction()).setPlugin(HSPCore.getInstance().getGameActivity());
        

        Log.d(TAG, "TStorePurchase sendPaymentRequest called. parameter : " + parameters);

        // setPlugin must run first so getPlugin returns a plugin bound to the game activity. The
        // store action must be a TStorePurchase, or these casts throw ClassCastException. The
        // fifth argument is passed as null.
        Bundle req = ((TStorePurchase)PaymentService.getInstance().getStoreAction()).getPlugin().sendPaymentRequest(mAppId,
                mProductId,
                mProductName,
                mTxId,
                null,
                new IapPlugin.RequestCallback() {

                    @Override
                    public void onError(String identifier, String code, String message) {
                        // The header is read when the callback fires, not when the request was
                        // sent.
                        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                        ClientStatusData statusData = new ClientStatusData(header);
                        try {
                            // Whatever code the plugin gives, the callback always reports 528387.
                            // The plugin's identifier, code and message survive only in the detail
                            // text.
                            Log.d(TAG, "onError() identifier:" + identifier + " code:" + code + " msg:" + message);
                            statusData.setDetailMessage("TStore onError identifier:" + identifier + " code:" + code + " msg:" + message);
                            PaymentUtil.runPurchaseCallback(statusData,
                                    header.getProductId(),
                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                    ClientStatusCode.RESPONSE_FAIL,
                                    528387,
                                    statusData.getDetailMessage(),
                                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                                    null);
                        } catch (Exception e) {
                            // This catch reports the same stage as a LIBRARY_EXCEPTION with the
                            // exception attached, in place of the failed report.
                            Log.e(TAG, "onError Exception", e);
                            statusData.setDetailMessage("TStoreView exception");
                            PaymentUtil.runPurchaseCallback(statusData,
                                    header.getProductId(),
                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                    ClientStatusCode.LIBRARY_EXCEPTION,
                                    528387,
                                    statusData.getDetailMessage(),
                                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                                    e);
                        }
                        // Runs on both the normal and the exception path, so an error always
                        // unlocks and closes every view.
                        closeTStoreIAPView();
                    }

                    @Override
                    public void onResponse(IapResponse response) {

                        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                        ClientStatusData statusData = new ClientStatusData(header);

                        // The progress dialog is closed before any branch, so none of the outcomes
                        // below leaves it open.
                        DialogManager.closeProgressDialog();
                        PaymentStateManager.setShowingProgressDialog(false);

                        // A null response or a content length of zero or less counts as a failure
                        // before any JSON parsing is tried.
                        if (response == null || response.getContentLength() <= 0) {
                            statusData.setDetailMessage("TStore onResponse() response data is null");
                            PaymentUtil.runPurchaseCallback(statusData,
                                    header.getProductId(),
                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                    ClientStatusCode.RESPONSE_FAIL,
                                    528387,
                                    statusData.getDetailMessage(),
                                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                                    null);
                            closeTStoreIAPView();
                            return;
                        }

                        try {
                            // Missing "result", "code" or later keys make these calls throw
                            // JSONException, which is handled at the bottom.
                            final JSONObject jsonResponse = new JSONObject(response.getContentToString());
                            JSONObject result = jsonResponse.getJSONObject("result");

                            String code = result.getString("code"); // 0000 success, 9100 USER CANCEL

                            if (code.equals("0000")) {

                                String receipt = result.getString("receipt");
                                // The key read is the lowercase "txid". This txid comes from the
                                // store response and, not the header, is what both the add-info
                                // string and the add-item command use.
                                String txid = result.getString("txId".toLowerCase());
                                String appId = mAppId;
                                String reserved = header.getReserved();

                                // The add-info string combines the response txid, this view's app
                                // id and the header's reserved value.
                                String data = ((TStorePurchase)PaymentService.getInstance().getStoreAction()).getStoreAddInfo(txid, appId, reserved);

                                statusData.setDetailMessage("TStore purchase success.");
                                statusData.setData(data);
                                statusData.setReceipt(receipt);

                                // The purchase is marked CL410 finished before the grant starts,
                                // so the status shows the store step done even if adding the item
                                // later fails.
                                PaymentUtil.updateClientStatus(ResourceUtil.getContext(), statusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);

                                // The log write runs on the thread pool and does not hold up this
                                // callback.
                                Runnable r = new Runnable() {
                                        @Override
                                        public void run() {
                                            ServerRequestManager.writeLog(statusData);
                                        }
                                    };
                                    HSPThreadPoolManager.execute(r);

                                    Log.d(TAG, statusData.getDetailMessage());
                                    try {
                                        // The state is locked before the add-item command is
                                        // queued. This path does not close the view, so the lock
                                        // stays held after this callback returns.
                                        HSPInternalState.lock();
                                        PaymentUtil.showProgressDialog(ResourceUtil.getActivity() ,ResourceUtil.getString("hsp.payment.msg.processing"));
                                        HSPThreadPoolManager.execute(new TStoreAddItemCommand(mAppId, receipt, txid));
                                    } catch (Exception e) {
                                        // If the grant cannot be started, the data is replaced by
                                        // the MD5 key of member number, fixed string and header
                                        // txid. This is the same form as the test store's add-item
                                        // key, and the failure is reported at the CL500 stage.
                                        statusData.setData(SecurityUtil.makeMD5(header.getMemberNo() + "SALT_PLACEHOLDER" + header.getTxId()));
                                        statusData.setDetailMessage("Cannot start addItem");
                                        PaymentUtil.runPurchaseCallback(statusData,
                                                header.getProductId(),
                                                ClientStatus.CL500_ADD_ITEM,
                                                ClientStatusCode.LIBRARY_EXCEPTION,
                                                528387,
                                                statusData.getDetailMessage(),
                                                ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                                                e);
                                        TStoreIAPView.closeTStoreIAPView();
                                    }
                            } else {
                                Log.d(TAG, "TStore onResponse code:" + code + " msg:" + result.getString("message"));
                                // Code 9100 only logs and sends no callback here. onClose later
                                // reports a user cancel if the purchase result is still NONE.
                                if (code.equals("9100")) {
                                    Log.d(TAG, "user canceled purchase : product ID " + header.getProductId());
                                } else {
                                    statusData.setDetailMessage("TStore onResponse code:" + code + " msg:" + result.getString("message"));
                                    PaymentUtil.runPurchaseCallback(statusData,
                                            header.getProductId(),
                                            ClientStatus.CL400_PREPAY_PURCHASE,
                                            ClientStatusCode.RESPONSE_FAIL,
                                            528387,
                                            statusData.getDetailMessage(),
                                            ResourceUtil.getString("hsp.payment.err.msg.exception"),
                                            null);
                                }
                                // Both non-success codes close the view, which also unlocks the
                                // state.
                                closeTStoreIAPView();
                            }
                        } catch (JSONException e) {
                            // A malformed response sends no purchase callback from here; the stack
                            // trace is printed and the view is closed.
                            e.printStackTrace();
                            closeTStoreIAPView();
                        }
                    }
                });

        // A null request Bundle means the plugin did not accept the request. It is reported at
        // once, and the return skips the request id check.
        if (req == null) {
            PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
            ClientStatusData statusData = new ClientStatusData(header);
            statusData.setDetailMessage("TStore req is null!!");
            PaymentUtil.runPurchaseCallback(statusData,
                    header.getProductId(),
                    ClientStatus.CL400_PREPAY_PURCHASE,
                    ClientStatusCode.RESPONSE_FAIL,
                    528387,
                    statusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    null);
            closeTStoreIAPView();
            return;
        }

        String requestId = req.getString("req.id");
        // A null or empty "req.id" is treated the same way as a null Bundle.
        if (requestId == null || requestId.length() == 0) {
            PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
            ClientStatusData statusData = new ClientStatusData(header);
            statusData.setDetailMessage("TStore requestId is empty!!");
            PaymentUtil.runPurchaseCallback(statusData,
                    header.getProductId(),
                    ClientStatus.CL400_PREPAY_PURCHASE,
                    ClientStatusCode.RESPONSE_FAIL,
                    528387,
                    statusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    null);
            closeTStoreIAPView();
        }
    }

    @Override
    public void onResume() {
        // Exceptions from the parent's onResume are logged and not rethrown, so resuming never
        // fails the view.
        try {
            Log.d(TAG, "onResume called.");
            super.onResume();
        } catch (Exception e) {
            Log.e(TAG, "onResume exception : ", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause Called.");
        // Pausing closes the progress dialog and cancels the payment timer, without reporting any
        // result.
        DialogManager.closeProgressDialog();
        PaymentStateManager.cancelTimer();
    }

    /**
     * Destroy callback
     */
    @Override
    public void onClose() {
        super.onClose();
        Log.d(TAG, "onClose Called.");
        // The header is read before the try so the finally block can still use it after a dialog
        // failure.
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        try {
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
        } catch (Exception e) {
            Log.e(TAG, "onDestroy Fail.", e);
        } finally {
            // The cancel is reported only if no purchase result was recorded. It is reported at
            // the stage given by the header's status, with code 524296.
            if (PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
                ClientStatusData data = new ClientStatusData(header);
                data.setDetailMessage("TStore User Canceled.");
                PaymentUtil.runPurchaseCallback(data,
                        header.getProductId(),
                        ClientStatus.getClientStatus(header.getStatus()),
                        ClientStatusCode.USER_CANCELED,
                        524296,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
                        null);
            }
            // The header is cleared after the cancel check, because that check needs the header's
            // product id and status.
            PaymentStateManager.setCurrentPaymentHeader(null);
        }
    }

    /**
     * Releases the lock, closes the progress dialog and all views.
     */
    public static void closeTStoreIAPView() {
        // This method is static so plugin callbacks and the add-item flow can close the view
        // without holding a reference to it. The unlock comes first, and any failure is logged
        // instead of thrown.
        Log.d(TAG, "closeTStoreIAPView Called.");
        try {
            HSPInternalState.unlock();
            DialogManager.closeProgressDialog();
            PaymentStateManager.setShowingProgressDialog(false);
            HSPUiLauncher.getInstance().closeAllView();
        } catch (Exception e) {
            Log.e(TAG, "onPurchaseStateChange error", e);
        }
    }
}
