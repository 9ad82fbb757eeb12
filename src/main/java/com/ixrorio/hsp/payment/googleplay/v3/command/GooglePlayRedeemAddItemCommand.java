/*
 * Performs AddItem for a redeemed Google Play purchase while holding the HSPInternalState lock.
 * run() builds the header, data and receipt from the redeem information, then sends AddItem
 * through GooglePlayPurchase. On code 0 it posts a consume to the game activity's UI thread and
 * reports CL500 success at once, without waiting for the consume. The consume result reaches
 * mConsumeFinishedListener, which only writes a server log on a pool thread and sends no purchase
 * callback. Any non-zero code is reported as an AddItem failure with the server's code.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * Client가 AddItem Server로부터 정상적인 응답을 수신했을 때 AddItem API를 처리한다.
 * 결과에 대하여 Public SDK에 알리고 트랜잭션 상태를 저장한다.
 *
 */
public class GooglePlayRedeemAddItemCommand implements Runnable {
    private final String TAG = "GooglePlayRedeemAddItemCommand";
    private final Purchase mPurchase;
    private GooglePlayPurchase mGooglePlayPurchase = null;
    /**
     * Redeem parameters kept for getRedeemHeader when run() executes.
     */
    private final Map<String, Object> mRedeemInfoMap;

    /**
     * Google Playへのconsumeコマンド実行後にコールバックされるイベントリスナー
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // The listener builds its data from the current header in PaymentStateManager, not
            // from the header run() built from the redeem info.
            final PaymentHeader payloadHeader = PaymentStateManager.getCurrentPaymentHeader();
            final ClientStatusData data = new ClientStatusData(payloadHeader);
            data.setData(mGooglePlayPurchase.getRedeemData());
            data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                // The log write is handed to the thread pool rather than done on the listener's
                // thread.
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        data.setDetailMessage("Google consume success.");
                        ServerRequestManager.writeLog(data);
                    }
                });

            } else {
                Log.e(TAG, "Error while consuming: " + result);
                // The runnable overwrites this detail message before writeLog, so the server log
                // gets only the fixed failure text; the Google message appears only in the error
                // log above.
                data.setDetailMessage("Error while consuming => " + result.getMessage() + "(" + result.getResponse() + ")");
                HSPThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        data.setDetailMessage("Google consume failed.");
                        ServerRequestManager.writeLog(data);
                    }
                });
            }
        }
    };

    /**
     * コストラクタ
     *
     * @param purchase Google构买品信息（Product ID、Transaction ID）
     * @param redeemInfoMap Redeemパラメタ
     */
    public GooglePlayRedeemAddItemCommand(final Purchase purchase, final Map<String, Object> redeemInfoMap) {
        this.mRedeemInfoMap = redeemInfoMap;
        this.mPurchase = purchase;
        this.mGooglePlayPurchase = (GooglePlayPurchase)PaymentService.getInstance().getStoreAction();
    }

    @Override
    public void run() {

        // The lock is held across the blocking AddItem request; it is released at the end of
        // run(), also when anything throws before then.
        HSPInternalState.lock();
        try {
        // Header, data and receipt all come from the redeem path, and the same receipt string is
        // both stored in data and sent with AddItem.
        PaymentHeader payloadHeader = mGooglePlayPurchase.getRedeemHeader(mPurchase, mRedeemInfoMap);
        ClientStatusData data = new ClientStatusData(payloadHeader);
        data.setData(mGooglePlayPurchase.getRedeemData());
        String receipt = mGooglePlayPurchase.getRedeemReceipt(mPurchase);
        data.setReceipt(receipt);
        HSPPaymentResult hspPaymentResult = mGooglePlayPurchase.googlePlayAddItem(mPurchase, payloadHeader, receipt);

        String status = hspPaymentResult.getPaymentStatus();
        int code = hspPaymentResult.getCode();
        String message = hspPaymentResult.getMessage();
        Log.d(TAG, "status : " + status);
        Log.d(TAG, "code : " + code);
        Log.d(TAG, "message : " + message);
        
        // Only code 0 triggers a consume; any other code leaves the purchase unconsumed.
        if(code == 0) {
            Log.d(TAG, "1) consumeAsync");
            
            try {
            	// consume処理はUIスレッドで実行する
            	HSPCore.getInstance().getGameActivity().runOnUiThread( new Runnable() {
            		@Override
            		public void run() {
            			Log.d(TAG, "2) consumeAsync start");
	            		mGooglePlayPurchase.getIabHelper().consumeAsync(mPurchase, mConsumeFinishedListener);
            		}
            	});
            } catch(Exception exception) {
            	Log.e(TAG, "2) consumeAsync exceiption has occurred : ", exception);
            }

            data.setDetailMessage(message);
            // CL500 success is reported with the server's code and message before the consume has
            // finished.
            PaymentUtil.runPurchaseCallback(
            		data, 
            		payloadHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM,
                    ClientStatusCode.SUCCESS, 
                    code, 
                    message, 
                    null, 
                    null);

        } else {
            // The failure callback passes no user-facing message; the detail message carries
            // status, code and message.
            data.setDetailMessage("AddItem fail. status : " + status + ", code : " + code + ", message : " + message);
            PaymentUtil.runPurchaseCallback(
            		data, 
            		payloadHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM,
                    ClientStatusCode.RESPONSE_FAIL, 
                    code, 
                    data.getDetailMessage(), 
                    null, 
                    null);
        }

        } finally {
            HSPInternalState.unlock();
        }
    }
}
