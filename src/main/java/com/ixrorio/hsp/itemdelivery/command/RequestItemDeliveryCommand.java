/*
 * Runnable that asks the server for undelivered items: it builds a ReqRequestItemDelivery2 and
 * hands it, with a RequestItemDeliveryResponseHandler, to MashupMessageUtil.request, and that
 * handler invokes the caller's callback when the response is handled. If building or sending
 * throws, run calls the callback itself with a 4097 failure.
 */
package com.ixrorio.hsp.itemdelivery.command;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.command.handler.RequestItemDeliveryResponseHandler;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.itemdelivery.util.ItemDeliveryUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRequestItemDelivery2;

import java.util.ArrayList;

/**
 * 미전달된 아이템을 요청하고 콜백을 호출한다.
 */
public class RequestItemDeliveryCommand implements Runnable {

    private final String TAG = "RequestItemDeliveryCommand";

    private final HSPItemDelivery.RequestItemDeliveryCallback mCallback;

    public RequestItemDeliveryCommand(HSPItemDelivery.RequestItemDeliveryCallback callback) {
        super();
        mCallback = callback;
    }

    @Override
    public void run() {
        // With no callback nothing is sent, since no one could receive the items or the failure.
        if( mCallback == null ){
        	Log.e(TAG, "RequestItemDelivery : callback is null.");
        	return;
        }
        
        Log.d(TAG, "Request to the server");
        try {
            ReqRequestItemDelivery2 reqRequestItemDelivery = new ReqRequestItemDelivery2();
            MashupMessageUtil.makeHeader(reqRequestItemDelivery.header);
            reqRequestItemDelivery.deliveryHeader = ItemDeliveryUtil.createDeliveryHeader();
            // Reads header.transactionId only after makeHeader has run on that header, and reuses
            // the same id as the delivery transaction id and for the log header below.
            reqRequestItemDelivery.deliveryHeader.deliveryTxId = reqRequestItemDelivery.header.transactionId;

            DeliveryLogHeader logHeader = ItemDeliveryUtil.createDeliveryLogHeader(reqRequestItemDelivery.header.transactionId);

            RequestItemDeliveryResponseHandler responseHandler = new RequestItemDeliveryResponseHandler(mCallback, logHeader);
            MashupMessageUtil.request(reqRequestItemDelivery, 15000L, responseHandler);
        } catch (Exception e) {
            Log.e(TAG, "RequestItemDeliveryCommand exception.", e);
            HSPResult result = HSPResult.getResult("HSPItemDelivery", 4097, "RequestItemDeliveryCommand exception.");
            // Gives the caller a failure with transaction id 0, an empty list and an empty receipt
            // rather than nulls, so the callback can iterate the list without null checks.
            mCallback.onRequestItemDelivery(result, 0L, new ArrayList<HSPItemInfo>(), "");
        }
    }

}
