/*
 * Starts a test purchase by showing a progress dialog on the UI thread and queuing
 * TestStorePrepareCommand on the thread pool. If queuing fails, the failure is reported at CL200
 * as LIBRARY_EXCEPTION. The class keeps one shared instance through getInstance and
 * releaseInstance.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.StoreAction;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStorePrepareCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class TestStorePurchase extends StoreAction {

    private static TestStorePurchase instance;

    @Override
    public boolean purchase(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header is read on the UI thread and used only to report a failed submission.
                final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
                PaymentUtil.showProgressDialog(activity,
                        ResourceUtil.getString("hsp.payment.msg.processing"));
                try {
                    HSPThreadPoolManager.execute(new TestStorePrepareCommand(activity));
                } catch (Exception e) {
                    ClientStatusData data = new ClientStatusData(header);
                    data.setDetailMessage("Fail to start Test Store View.");
                    PaymentUtil.runPurchaseCallback(data, header.getProductId(),
                            ClientStatus.CL200_PREPARE_PURCHASE,
                            ClientStatusCode.LIBRARY_EXCEPTION,
                            528387,
                            data.getDetailMessage(),
                            ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
                }
            }
        });

        // Returns true before preparation runs, and the outcome is delivered through the purchase
        // callback.
        return true;
    }

    @Override
    public synchronized StoreAction getInstance() {
        if (instance == null) {
            instance = new TestStorePurchase();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    @Override
    public boolean closePaymentService() {
        // Does no work and always reports true.
        return true;
    }
}
