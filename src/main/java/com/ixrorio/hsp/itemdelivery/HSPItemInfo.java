/*
 * Mutable holder for one undelivered item, filled by RequestItemDeliveryResponseHandler from
 * parallel response lists and handed to the caller's callback.
 */
package com.ixrorio.hsp.itemdelivery;

public class HSPItemInfo {
    private String itemId;
    /**
     * Comes from the response's itemDeliverySequences; FinishItemDeliveryCommand sends a list of
     * Long under the same field name.
     */
    private long itemSequence;
    private int quantity;
    /**
     * storeId and sentMemberNo come from the optional JSON give info; the response handler leaves
     * storeId null and sentMemberNo at -1 when that info is absent or unreadable.
     */
    private String storeId;
    private long sentMemberNo;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getItemSequence() {
        return itemSequence;
    }

    public void setItemSequence(long itemSequence) {
        this.itemSequence = itemSequence;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public long getSentMemberNo() {
        return sentMemberNo;
    }

    public void setSentMemberNo(long sentMemberNo) {
        this.sentMemberNo = sentMemberNo;
    }

    public HSPItemInfo(String itemId, long itemSequence, int quantity, String storeId, long sentMemberNo) {
        super();
        this.itemId = itemId;
        this.itemSequence = itemSequence;
        this.quantity = quantity;
        this.storeId = storeId;
        this.sentMemberNo = sentMemberNo;
    }

    @Override
    public String toString() {
        // Used by the handler's debug log of the item list; the key printed here is itemSeq, not
        // itemSequence.
        return "ItemInfo [itemId=" + itemId + ", itemSeq=" + itemSequence + ", quantity=" + quantity + ", storeId=" + storeId + ", sentMemberNo=" + sentMemberNo + "]";
    }
}
