/*
 * Returns the account's activated purchases after first bringing across any Google Play
 * subscription purchases that the remote list lacks. call() queries SUBS purchases from Play and
 * then the activated purchases. It keeps the Play purchases whose product ID matches none of the
 * activated ones and runs each through processPurchase, ignoring failures. If any purchase was
 * processed, the activated list is fetched again, and a non-empty result is recorded as an audit
 * event before it is returned.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.audit.AuditData;

import java.util.ArrayList;
import java.util.List;

class QueryActivatedPurchasesTask extends ProductReprocessTask<List<IapPurchase>> {

    private final boolean includeInactive;

    /**
     * Matches by product ID only and keeps Play's order. For example, Play purchases for A and B
     * checked against a remote purchase for A give [B], and an empty remote list returns every
     * Play purchase.
     */
    @NonNull
    @VisibleForTesting
    List<Purchase> filterNewPurchases(
            @NonNull List<Purchase> googlePurchases,
            @NonNull List<IapPurchase> remotePurchases) {
        List<Purchase> newPurchases = new ArrayList<>();
        for (Purchase googlePurchase : googlePurchases) {
            boolean found = false;
            for (IapPurchase remotePurchase : remotePurchases) {
                String productId = findProductId(googlePurchase);
                if (remotePurchase.getProductId().equals(productId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                newPurchases.add(googlePurchase);
            }
        }
        return newPurchases;
    }

    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.d("GoogleBaseIapTask", "Execute the activated purchase query task.");

        // The user ID is validated before any query, so an invalid user stops the task before Play
        // is queried.
        validateUserId();

        List<Purchase> googleSubsPurchases = queryPurchases(BillingClient.ProductType.SUBS);

        List<IapPurchase> remotePurchases = queryActivatedPurchases(includeInactive);

        List<Purchase> newPurchases = filterNewPurchases(googleSubsPurchases, remotePurchases);

        for (Purchase newPurchase : newPurchases) {
            try {
                // A null transaction makes processPurchase build one from the purchase itself.
                processPurchase(newPurchase, null);
            } catch (IapException e) {
                // Allow purchase failure.
            }
        }

        // The list is fetched again whenever a purchase was attempted, even if every
        // processPurchase failed, so the result reflects any purchase that succeeded.
        if (!newPurchases.isEmpty()) {
            remotePurchases = queryActivatedPurchases(includeInactive);
        }

        IapLog.d("GoogleBaseIapTask", "Activated purchases query was successful: " + remotePurchases);

        // No event is recorded for an empty result.
        if (!remotePurchases.isEmpty()) {
            AuditData auditContext = AuditData
                    .builder()
                    .purchases(remotePurchases)
                    .build();
            String message = "Activated purchases query was successful(" + remotePurchases.size() + " purchases).";
            recordEvent("QUERY_ACTIVATED_PURCHASES", message, auditContext);
        }

        return remotePurchases;
    }

    /**
     * Activated purchase query task.
     *
     * @param googleIap       Google Play Billing service
     * @param authResult      Authentication result
     * @param includeInactive Whether to include information of expired subscriptions in the result
     */
    QueryActivatedPurchasesTask(@NonNull GoogleIapClient googleIap,
                                @NonNull IapAccount authResult,
                                boolean includeInactive) {
        super(googleIap, "QUERY_ACTIVATED_PURCHASES", authResult);
        this.includeInactive = includeInactive;
    }

    /**
     * Activated purchase query task.
     *
     * @param googleIap       Google Play Billing service
     * @param authResult      Authentication result
     * @param includeInactive Whether to include information of expired subscriptions in the result
     * @param auditContext    Purchase audit information
     */
    @VisibleForTesting
    QueryActivatedPurchasesTask(@NonNull GoogleIapClient googleIap,
                                @NonNull IapAccount authResult,
                                boolean includeInactive,
                                @NonNull GoogleAudit auditContext) {
        super(googleIap, "QUERY_ACTIVATED_PURCHASES", authResult, auditContext);
        this.includeInactive = includeInactive;
    }

}
