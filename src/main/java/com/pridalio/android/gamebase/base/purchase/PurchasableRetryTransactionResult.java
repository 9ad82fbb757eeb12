package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * The receipts that a retry of unfinished transactions completed, and those it could not.
 */
public final class PurchasableRetryTransactionResult extends ValueObject {
    /**
     * Either list is null when the JSON leaves it out.
     */
    public List<PurchasableReceipt> successList;
    public List<PurchasableReceipt> failList;
}
