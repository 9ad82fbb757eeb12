/*
 * Verifies a purchase in fixed steps that subclasses fill in through acquirePurchase. call first
 * rejects payloads whose product type GalaxyIapClient.isConsumable refuses, then verifies through
 * the subclass, then marks the purchase "VERIFY_COMPLETED", and last consumes it if its type is
 * "CONSUMABLE". Each step writes an audit entry under its own status name with the stored purchase
 * and user id. Result codes 105 and 106 from verification still lead to consumption, and code 104
 * from the status change is tolerated.
 */
package com.cynovio.android.iap.galaxy;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;

abstract class VerifyPurchaseTask<T extends ProductType> extends IapTask<IapPurchase> {
    private final static String TAG = "VerifyPurchaseTask";

    private final GalaxyIapClient service;
    private final GalaxyPurchase storedPurchase;
    private final String userId;
    private final T payload;


    VerifyPurchaseTask(GalaxyIapClient service, GalaxyPurchase storedPurchase, String userId, T payload) {
        this.service = service;
        this.storedPurchase = storedPurchase;
        this.userId = userId;
        this.payload = payload;
    }

    private void checkProductType() throws IapException {
        String productType = payload.getProductType();
        // The check runs before acquirePurchase, so a refused type never reaches server
        // verification.
        if (!GalaxyIapClient.isConsumable(productType)) {
            IapException exception = IapExceptions.newProductTypeNotSupported(productType);
            reportError("VERIFY_PURCHASE", exception);
            throw exception;
        }
    }

    /**
     * Implementations do the ownership check and the server call, and must signal failure with
     * IapException so verify can audit it and call can read its result code.
     */
    abstract IapPurchase acquirePurchase(GalaxyIapClient service, GalaxyPurchase storedPurchase, String userId, T payload) throws IapException;

    private void consumeIfConsumable() {
        // Case-insensitive match on the payload's type; any other type skips consumption.
        if ("CONSUMABLE".equalsIgnoreCase(payload.getProductType())) {
            try {
                service.consumePurchase(storedPurchase);
                IapLog.d(TAG, "Purchase consumption was successful: " + storedPurchase.getProductId());
                report("CHANGE_PURCHASE_STATUS", "Purchase consumption was successful.");
            } catch (IapException e) {
                IapLog.e(TAG, "Failed to consume purchase: " + e);
                reportError("CONSUME_PURCHASE", e);
            }
        }
    }

    @NonNull
    private IapPurchase verify() throws IapException {
        try {
            IapPurchase purchase = acquirePurchase(service, storedPurchase, userId, payload);
            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            report("VERIFY_PURCHASE", "Purchase verification was successful.");
            return purchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);
            reportError("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    @NonNull
    @WorkerThread
    @Override
    public IapPurchase call() throws IapException {
        IapLog.d(TAG, "Execute the purchase verification task.\n" +
                "purchase: " + storedPurchase + "\n" +
                "developerPayload: " + payload);

        checkProductType();

        IapPurchase purchase;
        try {
            purchase = verify();
        } catch (IapException e) {
            // Result codes 105 and 106 still consume the purchase before failing.
            if (e.getResult().getCode() == 105 ||
                    e.getResult().getCode() == 106) {
                // Every other code is rethrown without consuming, leaving the purchase in place.
                consumeIfConsumable();
            }
            throw e;
        }
        // The status change comes before consumption; if it throws with any code but 104, call
        // ends and consumption is skipped.
        changePurchaseStatus(purchase);
        consumeIfConsumable();

        IapLog.d(TAG, "Purchase verification task finished.");
        return purchase;
    }

    private void changePurchaseStatus(@NonNull IapPurchase purchase) throws IapException {
        try {
            // Uses the access token of the verified purchase, not of the stored one.
            service.changePurchaseStatus(purchase.getAccessToken(), "VERIFY_COMPLETED");
            IapLog.d(TAG, "Purchase status changing was successful: " + purchase.getProductId());
            report("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.");
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to change purchase status: " + e);
            reportError("CHANGE_PURCHASE_STATUS", e);
            // Result code 104 is tolerated here.
            if (e.getResult().getCode() != 104) {
                throw e;
            }
        }
    }

    /**
     * Success entries carry no result code; reportError adds the exception's result and replaces a
     * null message with "".
     */
    private void report(@NonNull String status, @NonNull String message) {
        IapAuditLogger.log(service, status, message, userId, storedPurchase);
    }

    private void reportError(@NonNull String status, @NonNull IapException error) {
        String message = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(service, status, message, userId, error.getResult(), storedPurchase);
    }
}
