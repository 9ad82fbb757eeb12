// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, no purchase taken). Only the members that the project
// calls.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The receipt of a purchase; the stand-in store takes none, so none is made. */
public final class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("receiptId", receiptId).put("sku", sku);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
