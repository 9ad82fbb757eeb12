package com.pridalio.android.gamebase.base.purchase;

/**
 * A subscription's receipt with the store's status of it; its fields are its JSON form.
 */
public final class PurchasableSubscriptionStatus extends PurchasableReceipt {
    /**
     * Gson also writes the inherited receipt fields, so these two add to the receipt's JSON.
     */
    public int statusCode;
    public String statusDescription;
}
