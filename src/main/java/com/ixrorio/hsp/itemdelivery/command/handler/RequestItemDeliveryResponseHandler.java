/*
 * Turns the server's reply to an undelivered-items request into HSPItemInfo objects and a receipt,
 * and calls the caller's callback with them. onReceive decodes the body;
 * processRequestItemDeliveryResponse checks the transport result, header status and delivery code
 * in that order, sets the log header's status and code, and then fills this instance's list and
 * receipt from parallel response lists. One handler serves one request, since the list only grows.
 */
package com.ixrorio.hsp.itemdelivery.command.handler;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRequestItemDelivery2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestItemDeliveryResponseHandler implements HSPResHandler {

    private final String TAG = "RequestItemDeliveryResponseHandler";

    private final HSPItemDelivery.RequestItemDeliveryCallback mCallback;
    private final DeliveryLogHeader mLogHeader;

    /**
     * Passed to the callback as is, not copied; on failure paths it holds whatever the loop added
     * before stopping, often nothing.
     */
    private final List<HSPItemInfo> mItemInfoList = new ArrayList<HSPItemInfo>();
    private String mReceipt = "";

    public RequestItemDeliveryResponseHandler(HSPItemDelivery.RequestItemDeliveryCallback callback, DeliveryLogHeader logHeader) {
        super();
        mCallback = callback;
        mLogHeader = logHeader;
    }

    @Override
    public void onReceive(Object sender, HSPResult result, byte[] responseBody) {
        Log.d(TAG, "***********     RequestItemDeliveryResponseHandler onReceive    ************");
        try {
        	AnsRequestItemDelivery2 ansRequestItemDelivery = new AnsRequestItemDelivery2();
            // The body is decoded before result is checked, so if decoding throws after a failed
            // transport the caller gets the 4097 result below instead of the transport failure.
            MashupMessageUtil.load(ansRequestItemDelivery, responseBody);
            result = this.processRequestItemDeliveryResponse(result, ansRequestItemDelivery);
            Log.d(TAG, "HSP Result : " + result.toString());
            Log.d(TAG, "Item Info List : " + mItemInfoList);
            Log.d(TAG, "Receipt : " + mReceipt);
            mCallback.onRequestItemDelivery(result, ansRequestItemDelivery.header.transactionId, mItemInfoList, mReceipt);
        } catch (Exception e) {
            Log.e(TAG, "RequestItemDeliveryResponseHandler onReceive exception occured.", e);
            result = HSPResult.getResult("HSPItemDelivery", 4097, "RequestItemDeliveryResponseHandler onReceive exception occured.");
            mCallback.onRequestItemDelivery(result, 0L, mItemInfoList, mReceipt);
        }
    }

    private HSPResult processRequestItemDeliveryResponse(HSPResult result, AnsRequestItemDelivery2 ansRequestItemDelivery) {

        mLogHeader.setStatus(ClientStatus.DL200_RESPONDED_REQUEST_ITEM_DELIVERY.getValue());

        // result가 실패이면 서버에서 내려온 응답이 아니므로 실패처리.
        if (!result.isSuccess()) {
            mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
            return result;
        }

        // header의 status가 0이 아니면 실패이다.
        if (ansRequestItemDelivery.header.status != 0) {
            mLogHeader.setCode(ClientStatusCode.NO_RESPONSE.getValue());
            return HSPResult.getResult("HSPItemDelivery", ansRequestItemDelivery.header.status, "MRS exception occured.");
        }

        // MRS success
        // deliveryResponse의 code가 0이 아니면 실패이다.
        if (ansRequestItemDelivery.deliveryResponse.code == 0) {
            mLogHeader.setCode(ClientStatusCode.SUCCESS.getValue());
        } else {
            mLogHeader.setCode(ClientStatusCode.RESPONSE_FAIL.getValue());
            return HSPResult.getResult("HSPItemDelivery", ansRequestItemDelivery.deliveryResponse.code, "Fail to deliver items.");
        }
        
        // 아이템을 전달할 것이 없으면 그 곳에서 끝낸다.
        List<Object> itemIds = new ArrayList<Object>(ansRequestItemDelivery.deliveryResponse.itemIds);
        List<Object> seqList = new ArrayList<Object>(ansRequestItemDelivery.deliveryResponse.itemDeliverySequences);
        List<Object> itemQuantities = new ArrayList<Object>(ansRequestItemDelivery.deliveryResponse.itemQuantities);
        List<Object> itemGiveInfos = new ArrayList<Object>(ansRequestItemDelivery.deliveryResponse.itemGiveInfos);

        if (itemIds.size() <= 0) {
            // Code 0 like the filled case below, so the caller tells the two apart by whether the
            // list is empty; mReceipt stays the empty string.
            return HSPResult.getResult("HSPItemDelivery", 0, "Not exists any undelivered items.");
        }

        // The four lists are parallel, index i of each describing the same item, and are read up
        // to seqList's size; a shorter list makes get throw and sends the caller to the 4097 path
        // with a partial list.
        for (int i = 0; i < seqList.size(); i++) {
        	String itemGiveInfo = (String)itemGiveInfos.get(i);
        	long sentMemberNo = -1l;
        	String storeId = null;
        	
        	// Empty or missing give info, or JSON that does not parse to a map, leaves storeId
        	// null and sentMemberNo -1.
        	if (!TextUtils.isEmpty(itemGiveInfo)) {
				Map<String, Object> map = SimpleJsonParser.json2Map(itemGiveInfo);
				if (map != null) {
					storeId = (String) map.get("storeId");
					try {
						// A missing key yields null, and unboxing null to long throws, as does a
						// value that is not a Long; either case is caught and gives -1.
						sentMemberNo = (Long)map.get("sentMemberNo");
					} catch (Exception e) {
						Log.w(TAG, "get SentMemberNo error!! "+e.getLocalizedMessage());
						sentMemberNo = -1l;
					}
				}
			}
        	mItemInfoList.add(new HSPItemInfo((String)itemIds.get(i),
                    ((Long)seqList.get(i)).longValue(),
                    ((Integer)itemQuantities.get(i)).intValue(), storeId, sentMemberNo
            ));
        }
        // Set only after the loop completes, so every early return leaves the receipt as the empty
        // string.
        mReceipt = ansRequestItemDelivery.deliveryResponse.deliveryReceipt;

        return HSPResult.getResult("HSPItemDelivery", 0, "Need to apply items.");
    }

}
