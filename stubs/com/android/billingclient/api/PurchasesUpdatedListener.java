// Stand-in for Google Play Billing (billing service, not rebuilt): the store answers unpaid (no
// product for sale, nothing owned, no payment taken). Only the members that the project calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
