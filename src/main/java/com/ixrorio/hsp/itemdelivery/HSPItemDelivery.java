/*
 * Static entry point for item delivery: both methods pass their arguments unchanged to the
 * ItemDeliveryService singleton and return its boolean, and the nested callback receives the
 * outcome of a delivery request.
 */
package com.ixrorio.hsp.itemdelivery;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService;

import java.util.List;

public class HSPItemDelivery {

    public interface RequestItemDeliveryCallback {
        void onRequestItemDelivery(HSPResult result, long transactionId, List<HSPItemInfo> itemInfoList, String receipt);
    }

    private HSPItemDelivery() {
    }

    public static boolean requestItemDelivery(RequestItemDeliveryCallback callback) {
        return ItemDeliveryService.getInstance().requestItemDelivery(callback);
    }

    public static boolean finishItemDelivery(long transactionId, List<Long> itemSequences) {
        return ItemDeliveryService.getInstance().finishItemDelivery(transactionId, itemSequences);
    }
}
