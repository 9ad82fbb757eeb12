/*
 * Asks the payment server to prepare a purchase for the current payment header. When that succeeds
 * with a nonzero transaction id, it stores the id on the header, records the prepare step as
 * successful and starts the test store purchase on the given activity. Every other outcome ends in
 * a purchase callback at the CL200 prepare stage. Those outcomes are a no-response code, a zero
 * txId, a payment-agreement code (which also opens the returned page in a web view), any other
 * server failure, or an exception. Unlike the add-item command, this one leaves the current header
 * set when it finishes.
 */
package com.ixrorio.hsp.payment.teststore.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.TestStore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Requests purchase preparation from the payment server and starts the test store purchase
 *
 */
public class TestStorePrepareCommand implements Runnable {
    /** Log tag */
    private final String TAG = "TestStorePrepareTask";

    /** Activity used to start the purchase */
    private final Activity mActivity;

    /**
     * The activity supplies the application context for the status update and is handed to
     * TestStore.purchase on success.
     */
    public TestStorePrepareCommand(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData statusData = new ClientStatusData(header);

        try {
            // The second argument is passed as an empty string.
            HSPPaymentResult prepareResult = ServerRequestManager.requestPrepare(header, "");

            // Code 528389 is reported as NO_RESPONSE with code 528384. Without the return, control
            // would reach the else branch below and send a second, RESPONSE_FAIL callback.
            if (prepareResult.getCode() == 528389) {
                statusData.setDetailMessage("payment server requestPrepare timeout.");
                PaymentUtil.runPurchaseCallback(statusData,
                        header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.NO_RESPONSE,
                        528384,
                        statusData.getDetailMessage(),
                        ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
                return;
            }
            if (prepareResult.getCode() == 0) {
                long txId = prepareResult.getTxId();
                // A zero txId counts as a failure even though the code was 0. It is reported as
                // RESPONSE_FAIL with code 524289, and the return ends the run.
                if (txId == 0L) {
                    statusData.setDetailMessage("prepareResponse txId is zero.");
                    PaymentUtil.runPurchaseCallback(statusData,
                            header.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.RESPONSE_FAIL,
                            524289,
                            statusData.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
                    return;
                } else {
                    // Stores the server-issued id on the header, which TestStoreAddItemCommand
                    // later reads back with getTxId to build its key.
                    header.setTxId(txId);
                    Log.d(TAG, "Prepare success txId:" + txId);

                    // Record prepare success
                    statusData.setHeader(header);
                    // The status is recorded as a prepare success before the purchase starts, and
                    // this path sends no purchase callback.
                    statusData.setDetailMessage("requestPrepare success");
                    PaymentUtil.updateClientStatus(mActivity.getApplicationContext(), statusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

                    TestStore.purchase(mActivity);

                }
            } else if (prepareResult.getCode() == 655618 || prepareResult.getCode() == 655619) {
                // Codes 655618 and 655619 share this path. The callback reports DISAGREEMENT with
                // the received code and no user message, and only then is the return page shown.
                String returnPage = prepareResult.getReturnUrl();

                statusData.setDetailMessage("Needs Payment Agreement");
                PaymentUtil.runPurchaseCallback(statusData,
                        header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.DISAGREEMENT,
                        prepareResult.getCode(),
                        statusData.getDetailMessage(),
                        null,
                        null); // e

                PaymentUtil.showWebView(returnPage);
            } else {
                // For any other code, the server message serves as detail, callback message and
                // user-facing message, and the received code is passed through.
                String msg = prepareResult.getMessage();
                Log.d(TAG, "result:" + msg);
                statusData.setDetailMessage(msg);
                PaymentUtil.runPurchaseCallback(statusData,
                        header.getProductId(),
                        ClientStatus.CL200_PREPARE_PURCHASE,
                        ClientStatusCode.RESPONSE_FAIL,
                        prepareResult.getCode(),
                        msg,
                        msg,
                        null);
            }
        } catch (Exception e) {
            // Any exception, including from requestPrepare or TestStore.purchase, ends in a
            // LIBRARY_EXCEPTION callback with code 528387 and the exception attached.
            statusData.setDetailMessage("TestStorePrepareTask exception");
            PaymentUtil.runPurchaseCallback(statusData,
                    header.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE,
                    ClientStatusCode.LIBRARY_EXCEPTION,
                    528387,
                    statusData.getDetailMessage(),
                    ResourceUtil.getString("hsp.payment.err.msg.exception"),
                    e);
        }
    }

}
