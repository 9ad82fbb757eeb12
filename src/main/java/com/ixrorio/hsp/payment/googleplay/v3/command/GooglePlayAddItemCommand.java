/*
 * Carries out the AddItem step after a Google Play purchase. run() picks a payment header, asks
 * GooglePlayPurchase to register the item with the server, and branches on the result code. On
 * success it records CL500. For a one-time ("inapp") item it then posts a consume to the UI
 * thread; for a subscription ("subs") it finishes the transaction at once. The consume result
 * arrives in mConsumeFinishedListener, which reports completion or failure and closes the Google
 * Play view. Both the consume runnable and the listener read payloadHeader, so run() must have set
 * it first.
 */
package com.ixrorio.hsp.payment.googleplay.v3.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.db.PaymentDBManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayView;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.service.IabHelper;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Client가 AddItem Server로부터 정상적인 응답을 수신했을 경우 AddItem API를 처리한다.
 * 결과에 대하여 Public SDK에 알리고 트랜잭션 상태를 저장한다.
 */
public class GooglePlayAddItemCommand implements Runnable {
    private final String TAG = "GooglePlayAddItemCommand";
    /**
     * The purchase this command handles; it supplies the item type that drives every branch, and
     * it is passed to consumeAsync and used to build receipts.
     */
    private final Purchase mPurchase;
    private GooglePlayPurchase mGooglePlayPurchase = null;
    private IabHelper mIabHelper = null;
    /**
     * Both headers belong to this instance; the consume runnable and the consume
     * listener read payloadHeader later, after run() has set it.
     */
    private PaymentHeader prepareHeader, payloadHeader;

    /**
     * コストラクタ
     *
     * @param purchase Google构买品信息（Product ID、Transaction ID）
     */
    public GooglePlayAddItemCommand(final Purchase purchase) {
        this.mPurchase = purchase;
        // The cast throws ClassCastException if the store action registered with PaymentService is
        // not a GooglePlayPurchase.
        this.mGooglePlayPurchase = (GooglePlayPurchase) PaymentService.getInstance().getStoreAction();
        // The helper is captured once here and reused by the consume runnable posted from run().
        this.mIabHelper = this.mGooglePlayPurchase.getIabHelper();
    }

    @Override
    public void run() {

        // prepareHeader comes from the prepare step in progress, while payloadHeader is rebuilt
        // from the purchase itself and is null when that parsing fails.
        prepareHeader = PaymentStateManager.getCurrentPaymentHeader();
        payloadHeader = mGooglePlayPurchase.getPaymentHeader(mPurchase);

        // When the header of a one-time product can't be parsed, the failure callback fires and
        // run() returns without calling googlePlayAddItem; a subscription uses the prepare header.
        if (payloadHeader == null && !mPurchase.getItemType().equals("subs")) {
            // prepareHeader is used here because payloadHeader is null on this path; the callback
            // is given 528386 as its code.
            ClientStatusData data = new ClientStatusData(prepareHeader);
            data.setDetailMessage("additem [failed] - PaymentHeader parsing is failed");
            PaymentUtil.runPurchaseCallback(
                    data,
                    prepareHeader.getProductId(),
                    ClientStatus.CL509_FAILED_ADDITEM,
                    ClientStatusCode.RESPONSE_FAIL,
                    528386,
                    data.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                    null);
            return;
        }

        // 商品要求后、トランザクション情報をServerに送信する。
        final ClientStatusData data;

        // 定期的支払いの場合、ここでPrepareの返却値を使う
        if (mPurchase.getItemType().equals("subs")) {
            data = new ClientStatusData(prepareHeader);
            // Even when parsing succeeded, a subscription has payloadHeader replaced by
            // prepareHeader, so the AddItem request, the consume data and every later product ID
            // use the prepare values.
            payloadHeader = prepareHeader;
        } else {
            data = new ClientStatusData(payloadHeader);
        }

        // data gets the store data and receipt before the branch, so every status update, log and
        // callback below carries them.
        HSPPaymentResult result = mGooglePlayPurchase.googlePlayAddItem(mPurchase, payloadHeader);
        data.setData(mGooglePlayPurchase.getData());
        data.setReceipt(mGooglePlayPurchase.getReceipt(mPurchase));

        final String status = result.getPaymentStatus();
        final int code = result.getCode();
        final String message = result.getMessage();

        Log.d(TAG, "status : " + status + ", code : " + code + ", message : " + message);

        // Code 0 is success, 656263 and 656264 go to the abuse branch, and any other code is a
        // plain AddItem failure reported with the server's code.
        switch (code) {
            case 0 : {
                // CL500 success is recorded before any consume starts. An item type that is
                // neither "inapp" nor "subs" stops after this record and log, with no callback and
                // the view left open.
                PaymentUtil.updateClientStatus(
                        ResourceUtil.getContext(),
                        data,
                        ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.SUCCESS);
                data.setDetailMessage("additem [success]");
                mGooglePlayPurchase.sendLogAsync(data);

                // 一回限りの支払いの場合、Consume処理が必要
                if (mPurchase.getItemType().equals("inapp")) {
                    Log.d(TAG, "Purchase item is started consumption.");

                    // consumeAsync is posted to the UI thread, so run() returns before consumption
                    // ends and the outcome is handled in mConsumeFinishedListener.
                    Runnable consumeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // This object is separate from the outer data and is built from
                            // payloadHeader, which run() fixed before posting this runnable.
                            final ClientStatusData data = new ClientStatusData(payloadHeader);
                            data.setData(mGooglePlayPurchase.getData());
                            data.setReceipt(mGooglePlayPurchase.getReceipt(mPurchase));
                            // CL510 is recorded and logged before consumeAsync is called.
                            PaymentUtil.updateClientStatus(
                                    ResourceUtil.getContext(),
                                    data,
                                    ClientStatus.CL510_REQUEST_CONSUME,
                                    ClientStatusCode.SUCCESS);
                            data.setDetailMessage("consume [start]");
                            mGooglePlayPurchase.sendLogAsync(data);
                            mIabHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
                        }
                    };
                    UiThreadUtil.runOnUiThread(consumeRunnable);

                // 定期的支払いの場合、ここで完了
                } else if (mPurchase.getItemType().equals("subs")) {
                    // A subscription needs no consume, so it is finished here with CL600 and code
                    // 0, and no user-facing error message is given.
                    PaymentUtil.runPurchaseCallback(
                            data,
                            payloadHeader.getProductId(), 
                            ClientStatus.CL600_FINISH_PURCHASE,
                            ClientStatusCode.SUCCESS,
                            0,
                            "transaction [complete]", 
                            null, 
                            null);
                    GooglePlayView.closeGooglePlayView();
                }
                break;
            }
            // Abuse Detectの場合エラーで処理する。
            case 656263 :
            case 656264 : {
                Log.w(TAG, "Abusive behavior detected. Try to delete this transaction that is stored at local db.");
                data.setDetailMessage("[Abusing Detected] additem [failed] - status : " + status + ", code : " + code + ", message : " + message);
                // The local retry record is deleted, keyed by this client transaction number and
                // the retry-target status, so the flagged transaction is not picked up again from
                // the local db.
                PaymentDBManager.deleteRetryTarget(
                        ResourceUtil.getContext(),
                        data.getHeader().getClientTxNo(),
                        ClientStatus.RTRY_RETRY_TARGET.getValue());
                // The server's abuse code is passed through unchanged, together with the generic
                // give-item failure text for the user.
                PaymentUtil.runPurchaseCallback(
                        data,
                        payloadHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.RESPONSE_FAIL,
                        code,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                        null);
                GooglePlayView.closeGooglePlayView();
                break;
            }
            default :
            {
                // The detail message carries status, code and message so the callback and log show
                // the server's reason.
                data.setDetailMessage("additem [failed] - status : " + status + ", code : " + code + ", message : " + message);
                PaymentUtil.runPurchaseCallback(
                        data,
                        payloadHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM,
                        ClientStatusCode.RESPONSE_FAIL,
                        code,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"),
                        null);
                GooglePlayView.closeGooglePlayView();
                break;
            }

        }
    }

    /**
     * Google Playへのconsumeコマンド実行後にコールバックされるイベントリスナー
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // payloadHeader is the header run() settled on before posting the consume; the receipt
            // is built from the purchase given to this listener.
            final ClientStatusData data = new ClientStatusData(payloadHeader);
            data.setData(mGooglePlayPurchase.getData());
            data.setReceipt(mGooglePlayPurchase.getReceipt(purchase));

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

                // The success log is built on the current header from PaymentStateManager, not on
                // payloadHeader. Time, CL511 status and success code are set directly on that
                // header before sending.
                final ClientStatusData statusData = new ClientStatusData(PaymentStateManager.getCurrentPaymentHeader());
                statusData.setDetailMessage("consume [success]");
                statusData.getHeader().setCurrentTime(System.currentTimeMillis());
                statusData.getHeader().setStatus(ClientStatus.CL511_RESPONSE_CONSUME.getValue());
                statusData.getHeader().setCode(ClientStatusCode.SUCCESS.getValue());
                mGooglePlayPurchase.sendLogAsync(statusData);

                // A consumed one-time item completes the transaction with CL600 and code 0.
                PaymentUtil.runPurchaseCallback(
                        data,
                        payloadHeader.getProductId(), 
                        ClientStatus.CL600_FINISH_PURCHASE,
                        ClientStatusCode.SUCCESS,
                        0,
                        "transaction [complete]", 
                        null, 
                        null);

            } else {
                Log.e(TAG, "Error while consuming: " + result);
                // A failed consume is logged with Google's message and response code, then
                // reported as CL519 with 528389 as the code.
                data.setDetailMessage("cosume [failed] - " + result.getMessage() + "(" + result.getResponse() + ")");
                mGooglePlayPurchase.sendLogAsync(data);
                PaymentUtil.runPurchaseCallback(
                        data,
                        payloadHeader.getProductId(),
                        ClientStatus.CL519_FAILED_CONSUME,
                        ClientStatusCode.RESPONSE_FAIL,
                        528389,
                        data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.exception"),
                        null);
            }
            // The view is closed after both success and failure.
            GooglePlayView.closeGooglePlayView();
        }
    };
}
