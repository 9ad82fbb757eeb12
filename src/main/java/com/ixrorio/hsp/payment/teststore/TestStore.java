/*
 * Simulates a purchase with a confirmation dialog and no real payment. The header and status data
 * are captured when purchase is called and shared by both buttons. Confirming records CL400 and
 * then CL410 success, writes the log on a pool thread, and queues TestStoreAddItemCommand behind a
 * progress dialog. Declining reports USER_CANCELED at CL400. CL300 success is recorded as soon as
 * the dialog is shown, before either button is pressed.
 */
package com.ixrorio.hsp.payment.teststore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.teststore.command.TestStoreAddItemCommand;
import com.ixrorio.hsp.ui.ResourceUtil;

public class TestStore {
    /**
     * This is a test store view for purchase action.
     * 
     * @param activity
     *            This activity will be used as parent UI.
     */
    public static void purchase(final Activity activity) {
        // Both values are read on the calling thread and declared final so the listeners can use
        // them. Both listeners change the same data object, so a detail message set in one step is
        // carried by every later status update and log write.
        final PaymentHeader header = PaymentStateManager.getCurrentPaymentHeader();
        final ClientStatusData data = new ClientStatusData(header);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlgPurchase = new AlertDialog.Builder(activity)
                        .setTitle(ResourceUtil.getString("hsp.payment.title.dialog.purchase"))
                        .setMessage("This is a test purchase. This purchase is not related on real payment.\nDo you want to buy this product?")
                        .setPositiveButton(ResourceUtil.getString("hsp.payment.btn.confirm"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // CL400 is recorded with whatever detail message data
                                            // already holds. The success message is set only
                                            // afterwards, so only the CL410 record carries it.
                                            PaymentUtil.updateClientStatus(
                                                    activity.getApplicationContext(), data,
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.SUCCESS);
                                            data.setDetailMessage("TestStore purchase success.");
                                            PaymentUtil.updateClientStatus(
                                                    ResourceUtil.getContext(), data,
                                                    ClientStatus.CL410_FINISH_PURCHASE,
                                                    ClientStatusCode.SUCCESS);
                                            // The log is written off the UI thread so the click
                                            // handler does not wait for the server request. It
                                            // sends data as left by the two status updates.
                                            HSPThreadPoolManager.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ServerRequestManager.writeLog(data);
                                                }
                                            });
                                        } catch (Exception e) {
                                            // Any failure in the status updates is reported at
                                            // CL400 as LIBRARY_EXCEPTION. The return skips the
                                            // progress dialog and the item command.
                                            data.setDetailMessage("TestStore error");
                                            PaymentUtil.runPurchaseCallback(data,
                                                    header.getProductId(),
                                                    ClientStatus.CL400_PREPAY_PURCHASE,
                                                    ClientStatusCode.LIBRARY_EXCEPTION,
                                                    528387,
                                                    data.getDetailMessage(),
                                                    ResourceUtil
                                                            .getString("hsp.payment.err.msg.exception"),
                                                    e);
                                            return;
                                        }

                                        // The confirmation dialog closes and a progress dialog
                                        // covers the time TestStoreAddItemCommand runs on the
                                        // pool.
                                        dialog.dismiss();
                                        PaymentUtil.showProgressDialog(activity, ResourceUtil
                                                .getString("hsp.payment.msg.processing"));
                                        try {
                                            HSPThreadPoolManager
                                                    .execute(new TestStoreAddItemCommand());
                                        } catch (Exception e) {
                                        }
                                    }
                                })
                        .setNegativeButton(ResourceUtil.getString("hsp.payment.btn.no"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining sets the "user canceled" message and reports
                                        // USER_CANCELED with the numeric code 524296 and the
                                        // canceled message.
                                        dialog.dismiss();
                                        data.setDetailMessage("user canceled");
                                        PaymentUtil.runPurchaseCallback(data,
                                                header.getProductId(),
                                                ClientStatus.CL400_PREPAY_PURCHASE,
                                                ClientStatusCode.USER_CANCELED,
                                                524296,
                                                data.getDetailMessage(),
                                                ResourceUtil
                                                        .getString("hsp.payment.err.msg.purchase.canceled"),
                                                null);
                                    }
                                })
                        .setCancelable(false);

                // Clears a progress dialog that may still be showing before the confirmation
                // appears.
                PaymentUtil.stopProgressDialog(activity);
                dlgPurchase.show();
                // Recorded right after the dialog is shown, so CL300 comes before the CL400 and
                // CL410 records written by the confirm button.
                PaymentUtil.updateClientStatus(activity.getApplicationContext(), data,
                        ClientStatus.CL300_REQUEST_PURCHASE, ClientStatusCode.SUCCESS);
            }
        });
    }
}
