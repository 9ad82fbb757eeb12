/*
 * Runnable that tells the server which items of a delivery transaction were applied: it builds a
 * ReqFinishItemDelivery carrying the given transaction id and sequences and passes it, with 15000L
 * and a FinishItemDeliveryResponseHandler, to MashupMessageUtil.request. No result reaches the
 * caller; outcomes appear only in logs and the log header.
 */
package com.ixrorio.hsp.itemdelivery.command;

import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.command.handler.FinishItemDeliveryResponseHandler;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.itemdelivery.util.ItemDeliveryUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqFinishItemDelivery;

import java.util.List;
import java.util.Vector;

public class FinishItemDeliveryCommand implements Runnable {

    private final String TAG = "FinishItemDeliveryCommand";

    private final long mTxId;
    /**
     * Stored as given by the constructor; run copies it into a Vector only when the request is
     * built.
     */
    private final List<Long> mItemSeqList;

    public FinishItemDeliveryCommand(long transactionId, List<Long> itemSeqList) {
        super();
        mTxId = transactionId;
        mItemSeqList = itemSeqList;
    }

    @Override
    public void run() {
        try {
            ReqFinishItemDelivery reqFinishItemDelivery = new ReqFinishItemDelivery();
            MashupMessageUtil.makeHeader(reqFinishItemDelivery.header);

            reqFinishItemDelivery.deliveryHeader = ItemDeliveryUtil.createDeliveryHeader();
            reqFinishItemDelivery.deliveryHeader.deliveryTxId = mTxId;
            // A null sequence list makes this copy throw, which the catch only logs, so nothing is
            // sent.
            reqFinishItemDelivery.itemDeliverySequences = new Vector<Long>(mItemSeqList);

            DeliveryLogHeader logHeader = ItemDeliveryUtil.createDeliveryLogHeader(mTxId);

            FinishItemDeliveryResponseHandler responseHandler = new FinishItemDeliveryResponseHandler(logHeader);
            MashupMessageUtil.request(reqFinishItemDelivery, 15000L, responseHandler);
        } catch (Exception e) {
            Log.e(TAG, "FinishItemDeliveryCommand exception.", e);
        }
    }

}
