/*
 * Handles the server's reply to a finish-delivery request: it marks the log header as responded,
 * decodes the body only when the transport result succeeded, and records SUCCESS, RESPONSE_FAIL or
 * NO_RESPONSE as the log code. The HSPResult it builds is only logged, because no callback is
 * attached to this handler.
 */
package com.ixrorio.hsp.itemdelivery.command.handler;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.response.AnsFinishItemDelivery;

public class FinishItemDeliveryResponseHandler implements HSPResHandler {

    private final String TAG = "FinishItemDeliveryResponseHandler";

    private final DeliveryLogHeader mLogHeader;

    public FinishItemDeliveryResponseHandler(DeliveryLogHeader logHeader) {
        super();
        mLogHeader = logHeader;
    }

    @Override
    public void onReceive(Object sender, HSPResult result, byte[] responseBody) {
        Log.d(TAG, "***********     FinishItemDeliveryResponseHandler onReceive    ************");
        try {
        	// Any exception, for example while decoding the body, is only logged; the log header
        	// then keeps the DL300 status but may lack a code.
        	result = this.processConfirmItemsResponse(result, responseBody);
            Log.d(TAG, "HSP Result : " + result.toString());
        } catch (Exception e) {
            Log.e(TAG, "FinishItemDeliveryResponseHandler onReceive exception occured.", e);
        }
    }

    private HSPResult processConfirmItemsResponse(HSPResult result, byte[] responseBody) {

        // Set before any check, so that every reply, failed or not, records the responded status.
        mLogHeader.setStatus(ClientStatus.DL300_RESPONDED_FINISH_ITEM_DELIVERY.getValue());

        if (result.isSuccess()) {
            AnsFinishItemDelivery ansConfirmItems = new AnsFinishItemDelivery();
            MashupMessageUtil.load(ansConfirmItems, responseBody);
            // code가 0이 아니면 실패인것으로 보고, 이런 경우 재시도 할만한 사유인지 판별하지 않는다.
            if (ansConfirmItems.deliveryResponse.code == 0) {
                mLogHeader.setCode(ClientStatusCode.SUCCESS.getValue());
                result = HSPResult.getResult("HSPItemDelivery", 0, "");
            } else {
                mLogHeader.setCode(ClientStatusCode.RESPONSE_FAIL.getValue());
                // The server's nonzero code becomes the result code, so a code of 7 yields an
                // HSPItemDelivery result with code 7 in the log.
                result = HSPResult.getResult("HSPItemDelivery", ansConfirmItems.deliveryResponse.code, "Fail to deliver items.");
            }
        } else {
            // The transport failure result is returned unchanged and the body is never decoded.
            mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
        }
        return result;
    }
}
