/*
 * Runs on a pool thread and asks the server to prepare the current payment, then picks one outcome
 * from the result code. A zero code with a nonzero txId and a non-empty billingPaymentSequence
 * records CL200 success and launches the registered purchase UI with that sequence. Two agreement
 * codes report DISAGREEMENT and open the returned URL in a web view. Every other result, and any
 * exception, is reported through runPurchaseCallback with a stage, a status code and a numeric
 * code.
 */
package com.ixrorio.hsp.payment.kakao.command;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

public class KakaoPrepareCommand implements Runnable {

    private final String TAG = "KakaoPrepareCommand";
    /**
     * The activity is used only for its application context in the success status update.
     */
    final private Activity mActivity;

    public KakaoPrepareCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        // Reads the same shared payment header that the caller's purchase flow set up.
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData data = new ClientStatusData(header);
        try {
            HSPPaymentResult result = ServerRequestManager.requestPrepare(header, "");
            // This server code is reported as NO_RESPONSE with the network-timeout message, using
            // its own numeric code, 528384, rather than the server's.
            if (result.getCode() == 528389) {
                data.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.NO_RESPONSE,
                        528384, data.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
            } else if (result.getCode() == 0) {
                long txId = result.getTxId();
                // Even with a zero result code, a txId of zero is treated as failure, and the
                // method returns before the header is changed.
                if (txId == 0) {
                    data.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            524289, data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    return;
                } else {
                    // The txId is set before the status update below, so the CL200 success record
                    // carries it.
                    header.setTxId(txId);
                    Log.d(TAG, "Prepare success txId:" + txId);
                }
                
                data.setHeader(header);
                data.setDetailMessage("Prepare success");
                PaymentUtil.updateClientStatus(mActivity.getApplicationContext(),
                        data, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                // This is the route registered by KakaoPurchase's constructor. If it is missing,
                // the failure is reported at CL300 rather than CL200, because preparation already
                // succeeded.
                HSPUiUri kakaoPurchase = HSPUiFactory.getUiUri("payment.kakao.purchase");
                if (kakaoPurchase == null) {
                    data.setDetailMessage("HSP UiUri not registered");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                            ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            528387, data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
                    return;
                }
                // A value that is not a String throws ClassCastException, which is handled by the
                // catch below. TextUtils.isEmpty treats both null and "" as missing.
                String paySeq = (String) result.getJsonInfos("billingPaymentSequence");
                if (TextUtils.isEmpty(paySeq)) {
                    Log.d(TAG, "paySeq is null");
                    data.setDetailMessage("paySeq is null");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                            ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                            528389, data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.purchase.failed"), null);
                    return;
                } else {
                    Log.d(TAG, "paySeq is " + paySeq);
                    HSPBip.setPaySeq(paySeq);
                }
                // The view receives the sequence under the parameter name "paymentseq".
                kakaoPurchase.setParameter("paymentseq", paySeq);
                HSPUiLauncher.getInstance().launch(kakaoPurchase);
            } else if ((result.getCode() == 655618)
                    || (result.getCode() == 655619)) {
                // The user has to accept the payment agreement first
                String url = result.getReturnUrl();
                // The callback receives the server's own code with no user message. The web view
                // is opened only after the callback has run.
                data.setDetailMessage("Needs Payment Agreement");
                PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.DISAGREEMENT,
                        result.getCode(), data.getDetailMessage(),
                        null, null);
                PaymentUtil.showWebView(url);
            } else {
                // For any other code, the server's message serves as both the detail message and
                // the user message, and the server's code is passed through.
                data.setDetailMessage(result.getMessage());
                PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
                        result.getCode(), data.getDetailMessage(),
                        data.getDetailMessage(), null);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by the callbacks, the status update and the
            // launch inside the try block.
            data.setDetailMessage("KakaoPrepareCommand exception");
            PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
                    528387, data.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
        }
    }
}
